/*
 * Builds a races sidebar from a native view: a trophy header, a vertical scroll area holding an
 * info area, game list and ranks list, and a bottom page-indicator strip with arrow buttons and,
 * when expanded, one button per races tab. createView creates every widget, tags it, and stores
 * the measured heights and the page visibility array in fields. Property updates arrive through
 * setViewProperty and are posted to the main thread, where widgets are found again by tag and
 * their images, texts, sizes and visibility are changed. Scroll events and size updates both feed
 * updateScrollviewShades, which fades the top and bottom overlays by scroll position.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesSidebarDisplayState;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The constructor flag _expanded chooses between two layouts: a wide one with race labels and
 * per-tab indicator buttons, or a narrow one with only the trophy and a single full-width
 * next-page arrow.
 */
public class ViewBuilderRacesSidebarDisplayState extends ViewBuilder implements IScrollViewWidgetListener {

	/**
	 * Shared by the top border of the page-indicator strip and the vertical separators beside the
	 * arrows.
	 */
	private static final int SEPERATOR_LINE_COLOR = 0x40FFFFFF;

    /**
     * Tags are drawn once at class initialisation and used by findByTag in the update methods to
     * reach widgets created in createView.
     */
    private static final int IMAGE_TROPHY = Tag.getNext();
    private static final int LABEL_RACE_EVENT_TYPE = Tag.getNext();
    private static final int LABEL_RACE_WIN_TYPE = Tag.getNext();
    private static final int IMAGE_SCROLL_VIEW_SHADING_TOP = Tag.getNext();
    private static final int IMAGE_SCROLL_VIEW_SHADING_BOTTOM = Tag.getNext();
    private static final int SCROLL_VIEW_MAIN_AREA = Tag.getNext();
    private static final int LINEAR_LAYOUT_MAIN_AREA = Tag.getNext();
    private static final int CONTAINER_GAME_LIST_PADDING =  Tag.getNext();

    private static final int CONTAINER_PAGE_INDICATOR_AREA = Tag.getNext();

    private static final int LINEAR_LAYOUT_PAGE_INDICATORS = Tag.getNext();
    /**
     * Holds one tag per entry of RACES_TABS; entry i tags the indicator container for page i, and
     * its size fixes how many indicator buttons are built and the length of _pageIndicatorVisible.
     */
    private static final List<Integer> CONTAINER_PAGE_INDICATOR = new Vector<Integer>() {
        {
            for(int i=0; i<ComponentApp.Views.RACES_TABS.size(); ++i) {
                add(Tag.getNext());
            }
        }
    };
    /**
     * One tag shared by the icons in every indicator container, so lookups always go through a
     * container first to get the right icon.
     */
    private static final int IMAGE_PAGE_INDICATOR = Tag.getNext();

    /**
     * One percent of the reference screen size, truncated to an int, used as left and right inset.
     */
    public static final int HORIZONTAL_PADDING = (int) (Styles.getReferenceScreenSize() * 0.01);
    private final boolean _expanded;
    /**
     * Scroll view height used when more than one page is visible; it leaves room for the indicator
     * strip.
     */
    private double _scrollableHeightAvoidingPageIndicatorArea;
    /**
     * Scroll view height used when at most one page is visible; it reaches the bottom of the view,
     * over the hidden strip.
     */
    private double _scrollableHeightOverlappingPageIndicatorArea;
    /**
     * The three list heights stay 0 until their properties arrive, and updateMainAreaSizes applies
     * them.
     */
    private double _infoAreaHeight;
    private double _rankListHeight;
    private double _gameListHeight;
    /**
     * Stays Flash until a propertyTypeAndRace update sets it.
     */
    private Race.RaceType _raceType = Race.RaceType.Flash;
    private boolean _raceIsActive;
    private boolean _gameListVisible = true;
    private boolean _rankListVisible = true;
    /**
     * Allocated and filled with true only in createView, so later updates read it after the view
     * has been built.
     */
    private boolean[] _pageIndicatorVisible;
    private double _indentedWidth;

    /**
     * c'tor
     */
    ViewBuilderRacesSidebarDisplayState(final boolean expanded) {
        _expanded = expanded;
    }

    @Override
    public IViewWidget createView(final Object data, final IView view, final State currentState, final IElementAnimationHolder elementAnimationHolder, final WidgetRect windowRect) {

        // create native widget
        final IWidgetFactory widgetFactory = getWidgetFactory();
        final IFrameLayoutWidget mainLayout = widgetFactory.createFrameLayoutFromNativeView(data);

        // apply main view layout
        final double viewW = mainLayout.getWidth();
        final double viewH = mainLayout.getHeight();
        // Width inside the horizontal padding on both sides; the collapsed trophy fills it.
        _indentedWidth = viewW - HORIZONTAL_PADDING * 2;
        final double topGap = 0.02 * viewH;
        final double verticalGap = topGap * 0.5;
        // Example with viewH = 1000: topGap = 20, verticalGap = 10, topAreaHeight = 140.
        double topAreaHeight = topGap + 0.12 * viewH;

        // trophy
        final IImageViewWidget trophyView = widgetFactory.createImageView("race_trophy_daily");
        // The daily trophy is a placeholder whose image size supplies the aspect ratio;
        // updateDisplayForRaceType swaps the image later at the same widget size.
        final DSize trophySize = trophyView.getImageSize();
        final double trophyAspectRatio = trophySize.width / trophySize.height;
        double trophyW;
        double trophyH;
        // Expanded mode fits the trophy to the top area height (140 - 20 - 10 = 110 in the
        // example) and derives the width; collapsed mode fills the indented width and derives the
        // height.
        if (_expanded) {
            trophyH = topAreaHeight - topGap - verticalGap;
            trophyW = trophyH * trophyAspectRatio;
        } else {
            trophyW = _indentedWidth;
            trophyH = trophyW / trophyAspectRatio;
        }
        mainLayout.addView(trophyView);
        trophyView.setContentMode(2);
        trophyView.setTag(IMAGE_TROPHY);
        trophyView.setPosition(HORIZONTAL_PADDING, topGap);
        trophyView.setSize(trophyW, trophyH);

        // race type
        if (_expanded) {
            final ITextViewWidget raceWinText = widgetFactory.createTextView();
            mainLayout.addView(raceWinText);
            raceWinText.setTag(LABEL_RACE_WIN_TYPE);
            Styles.styleText(raceWinText, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
            raceWinText.setPosition(trophyView.getRight() + HORIZONTAL_PADDING, trophyView.getY());
            raceWinText.setSize(viewW - raceWinText.getX(), trophyView.getHeight() * 0.5);
            raceWinText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

            // race event type
            final ITextViewWidget raceTypeText = widgetFactory.createTextView();
            mainLayout.addView(raceTypeText);
            raceTypeText.setTag(LABEL_RACE_EVENT_TYPE);
            Styles.styleText(raceTypeText, Styles.TextSize.LARGE, Styles.TextWeight.ITALIC);
            raceTypeText.setPosition(raceWinText.getX(), raceWinText.getBottom());
            raceTypeText.setSize(raceWinText.getWidth(), raceWinText.getHeight());
            raceTypeText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        }

        // update main scroll view size
        _scrollableHeightOverlappingPageIndicatorArea = viewH - topAreaHeight;
        final double pageIndicatorAreaHeight = viewH * 0.08;
        _scrollableHeightAvoidingPageIndicatorArea = _scrollableHeightOverlappingPageIndicatorArea - pageIndicatorAreaHeight;

        // indicate multiple pages
        IFrameLayoutWidget pageIndicatorLayout = widgetFactory.createFrameLayout(viewW, pageIndicatorAreaHeight);
        mainLayout.addView(pageIndicatorLayout);
        pageIndicatorLayout.setTag(CONTAINER_PAGE_INDICATOR_AREA);
        // Pins the strip to the bottom of the main layout.
        pageIndicatorLayout.setY(viewH - pageIndicatorAreaHeight);
        final IViewWidget lineView = widgetFactory.createColoredRect(SEPERATOR_LINE_COLOR);
        pageIndicatorLayout.addView(lineView);
        // A one-pixel line along the top of the strip.
        lineView.setSize(viewW, 1.0);

        final int pageIndicatorCount = CONTAINER_PAGE_INDICATOR.size();
        _pageIndicatorVisible = new boolean[pageIndicatorCount];
        for (int i = 0; i < pageIndicatorCount; ++i) {
            // All pages start visible until propertyPageAvailable reports otherwise.
            _pageIndicatorVisible[i] = true;
        }

        // In expanded mode each arrow area takes a fifth of the width on its side.
        final double smallElementWidth = viewW * 0.2;
        if (_expanded) {
            // left arrow
            addScrollArrowButton(widgetFactory, pageIndicatorLayout, ControllerRacesSidebarDisplayState.BUTTON_PREVIOUS_PAGE, "arrow_left", smallElementWidth, pageIndicatorAreaHeight, 0);
            // Separator placed one pixel right of the left arrow area.
            addVerticalSeparatorLine(widgetFactory, pageIndicatorLayout, pageIndicatorAreaHeight, smallElementWidth + 1);

            ILinearLayoutWidget lastLayout;
            {
                ILinearLayoutWidget layout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
                pageIndicatorLayout.addView(layout);
                layout.setTag(LINEAR_LAYOUT_PAGE_INDICATORS);
                layout.setSize(viewW, pageIndicatorAreaHeight);
                layout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
                lastLayout = layout;
            }
            // The width between the arrows minus the two separators, scaled by 0.8 and shared by
            // the indicators. Example viewW = 400, four tabs: (400 - 160 - 2) * 0.8 / 4 = 47.6.
            final double elementW = (viewW - smallElementWidth * 2 - 2) * 0.8 / pageIndicatorCount;
            for (int i = 0; i < pageIndicatorCount; ++i) {
                // page layout
                final IFrameLayoutWidget iconLayout = widgetFactory.createFrameLayout(elementW, pageIndicatorAreaHeight);
                lastLayout.addView(iconLayout);
                iconLayout.setTag(CONTAINER_PAGE_INDICATOR.get(i));

                // page indicating icon
                final IImageViewWidget iconView = widgetFactory.createEmptyImageView(false);
                iconLayout.addView(iconView);
                iconView.setTag(IMAGE_PAGE_INDICATOR);
                // The icon side is floored to whole pixels, 20% of the strip height, placed 40% of
                // the way down and centred in its cell.
                final double iconSize = Math.floor(0.2 * pageIndicatorAreaHeight);
                iconView.setSize(iconSize, iconSize);
                iconView.setContentMode(1);
                iconView.setY(0.4 * pageIndicatorAreaHeight);
                iconView.centerHorizontal();

                // button
                final IButtonWidget button = widgetFactory.createButton();
                iconLayout.addView(button);
                // Index 0 maps to flash, 1 to daily, 2 to weekly; every higher index maps to the
                // special race button. updateDisplayForRaceType uses the same index order.
                final int buttonTag = (i == 0)
                                      ? ControllerRacesSidebarDisplayState.BUTTON_FLASH_RACE
                                      : ((i == 1)
                                         ? ControllerRacesSidebarDisplayState.BUTTON_DAILY_RACE
                                         : ((i == 2)
                                            ? ControllerRacesSidebarDisplayState.BUTTON_WEEKLY_RACE
                                            : ControllerRacesSidebarDisplayState.BUTTON_SPECIAL_RACE));
                button.setTag(buttonTag);
                button.setSize(elementW, pageIndicatorAreaHeight);
            }

            // update layout
            updatePageIndicatorSize(lastLayout);

            // right arrow
            addVerticalSeparatorLine(widgetFactory, pageIndicatorLayout, pageIndicatorAreaHeight, viewW - smallElementWidth - 1);
        }
        // Collapsed mode has only this arrow, filling the full width from x = 0; expanded mode
        // places it in the rightmost fifth.
        addScrollArrowButton(widgetFactory, pageIndicatorLayout, ControllerRacesSidebarDisplayState.BUTTON_NEXT_PAGE, "arrow_right", _expanded ? smallElementWidth : viewW, pageIndicatorAreaHeight, _expanded ? viewW - smallElementWidth : 0);

        // main scroll view
        final IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
        mainLayout.addView(scrollView);
        scrollView.setTag(SCROLL_VIEW_MAIN_AREA);
        // Starts at the overlapping height; updateMainAreaSizes picks the final height from the
        // page count.
        scrollView.setSize(viewW, _scrollableHeightOverlappingPageIndicatorArea);
        scrollView.setY(topAreaHeight);
        scrollView.setScrollbarEnabled(false);
        // Registers for scroll callbacks to drive the shading; onReleaseView removes it.
        scrollView.addListener(this);

        // linear layout inside of scroll view
        ILinearLayoutWidget linearLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        scrollView.addView(linearLayout);
        linearLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        linearLayout.setTag(LINEAR_LAYOUT_MAIN_AREA);
        linearLayout.setSize(scrollView.getWidth(), scrollView.getHeight());

        // add info area
        final double listItemHeight = 0.1 * viewH;

        final IFrameLayoutWidget infoArea = widgetFactory.createFrameLayout(viewW, listItemHeight);
        linearLayout.addView(infoArea);
        // This tag and the game list tag below depend on _expanded, and updateMainAreaSizes must
        // look them up with the same choice.
        infoArea.setTag(_expanded ? ComponentApp.Views.RACES_SIDEBAR_INFO_EXPANDED : ComponentApp.Views.RACES_SIDEBAR_INFO_COLLAPSED);

        final IFrameLayoutWidget gameListPadding = widgetFactory.createFrameLayout(viewW, topGap);
        linearLayout.addView(gameListPadding);
        gameListPadding.setTag(CONTAINER_GAME_LIST_PADDING);

        // The game list is inset by half the default horizontal gap on each side, cast to whole
        // pixels.
        final int gameListPaddingHorizontally = (int)(Styles.getDefaultHorizontalGapSize() / 2.0);
        final IFrameLayoutWidget gameList = widgetFactory.createFrameLayout((int)(viewW - gameListPaddingHorizontally * 2), listItemHeight);
        linearLayout.addView(gameList);
        gameList.setX(gameListPaddingHorizontally);
        gameList.setTag(_expanded ? ComponentApp.Views.GAME_THUMBS_GRID : ComponentApp.Views.GAME_THUMBS_VERTICAL);

        final IFrameLayoutWidget ranksList = widgetFactory.createFrameLayout(viewW, listItemHeight);
        linearLayout.addView(ranksList);
        ranksList.setTag(ComponentApp.Views.RACES_RANKS);

        // Untagged trailing spacer that keeps a default gap under the last list.
        final IFrameLayoutWidget bottomGap = widgetFactory.createFrameLayout(viewW, Styles.getDefaultVerticalGapSize());
        linearLayout.addView(bottomGap);

        // overlays (above scroll frame!)
        final IImageViewWidget topIndicator = widgetFactory.createImageView("filter_blending_layer_top");
        mainLayout.addView(topIndicator);
        topIndicator.setTag(IMAGE_SCROLL_VIEW_SHADING_TOP);
        topIndicator.setPosition(0, scrollView.getY());
        topIndicator.setContentMode(2);
        topIndicator.setWidth(mainLayout.getWidth());
        // Overlays start fully transparent; updateScrollviewShades sets their alpha.
        topIndicator.setAlpha(0.f);

        final IImageViewWidget bottomIndicator = widgetFactory.createImageView("filter_blending_layer_bottom");
        mainLayout.addView(bottomIndicator);
        bottomIndicator.setTag(IMAGE_SCROLL_VIEW_SHADING_BOTTOM);
        // Bottom overlay aligned so its lower edge meets the scroll view's bottom;
        // updateMainAreaSizes realigns it when the scroll height changes.
        bottomIndicator.setPosition(0, scrollView.getBottom() - bottomIndicator.getHeight());
        bottomIndicator.setContentMode(2);
        bottomIndicator.setWidth(mainLayout.getWidth());
        bottomIndicator.setAlpha(0.f);

        // that's it
        return mainLayout;
    }

    /**
     * Creates a w-by-h frame at x, puts the arrow image in its middle half (inset by a quarter on
     * each side), and covers the frame with a button carrying the tag. Example w = 80, h = 80:
     * image at (20, 20), 40 by 40.
     */
    private void addScrollArrowButton(IWidgetFactory widgetFactory, ILayoutWidget layout, int tag, String scrollImage, double w, double h, double x)
    {
        final IFrameLayoutWidget leftIconFrame = widgetFactory.createFrameLayout(w, h);
        layout.addView(leftIconFrame);
        leftIconFrame.setX(x);

        final IImageViewWidget scrollView = widgetFactory.createImageView(scrollImage);
        leftIconFrame.addView(scrollView);
        scrollView.setPosition(w * 0.25, 0.25 * h);
        scrollView.setSize(w * 0.5, 0.5 * h);

        final IButtonWidget button = widgetFactory.createButton();
        leftIconFrame.addView(button);
        button.setTag(tag);
        button.setSize(w, h);
    }

    /**
     * A one-pixel-wide line starting at y = 1 so it stays below the strip's top border, with
     * height reduced by one to end at the strip bottom.
     */
    private void addVerticalSeparatorLine(IWidgetFactory widgetFactory, ILayoutWidget layout, double height, double x)
    {
        final IViewWidget view = widgetFactory.createColoredRect(SEPERATOR_LINE_COLOR);
        layout.addView(view);
        view.setPosition(x, 1);
        view.setSize(1, height-1);
    }

    /**
     * Relays the row so hidden cells take no space, then recentres it in the strip.
     */
    private void updatePageIndicatorSize(ILinearLayoutWidget layoutWidget)
    {
        layoutWidget.updateLayout(true);
        layoutWidget.centerHorizontal();
    }

    @Override
    public void setViewProperty(final String propertyName, final Object propertyValue) {
        // The base class handles the property first; the three groups below then update local
        // state and post widget work to the main thread.
        super.setViewProperty(propertyName, propertyValue);

        // params[0] is the race type, written immediately on the calling thread; params[1] is the
        // Race, which may be null.
        if ("propertyTypeAndRace".equals(propertyName) && propertyValue instanceof Object[]) {
            final Object[] params = (Object[])propertyValue;
            _raceType = (Race.RaceType)params[0];
            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    final IViewWidget root = getRoot();
                    updateDisplayForRaceType(root);
                    // The type is applied first so the label text uses the new _raceType; the race
                    // sets the list visibility flags before the sizes are recomputed.
                    updateDisplayForRace((Race)params[1], root);
                    updateMainAreaSizes(root);
                }
            });
        } else if (("propertyInfoAreaHeightChanged".equals(propertyName)
                || "propertyRanksListHeightChanged".equals(propertyName)
                || "propertyGameListUpdated".equals(propertyName))
                && propertyValue instanceof Double) {
            // A repeated value leaves isUpdated false, so nothing is posted and no relayout
            // happens.
            final double value = (Double) propertyValue;
            boolean isUpdated = false;
            switch (propertyName) {
                case "propertyInfoAreaHeightChanged":
                    isUpdated = _infoAreaHeight != value;
                    _infoAreaHeight = value;
                    break;
                case "propertyRanksListHeightChanged":
                    isUpdated = _rankListHeight != value;
                    _rankListHeight = value;
                    break;
                case "propertyGameListUpdated":
                    isUpdated = _gameListHeight != value;
                    _gameListHeight = value;
                    break;
            }
            if (isUpdated) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    final IViewWidget root = getRoot();
                    updateMainAreaSizes(root);
                }
            });
            }
        } else if ("propertyPageAvailable".equals(propertyName) && propertyValue instanceof boolean[]) {
            // Only the array reference is kept; it is read later when the posted task runs.
            final boolean[] pagesAvailable = (boolean[])propertyValue;
            getAppContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    setPagesAvailable(pagesAvailable, getRoot());
                }
            });
        }
    }

    /**
     * Sets the trophy image from the enum name in lower case under Locale.ROOT, e.g. Weekly gives
     * race_trophy_weekly, and in expanded mode fills only the current type's step icon.
     */
    private void updateDisplayForRaceType(IViewWidget root) {
        if (root == null) {
            return;
        }
        final IImageViewWidget trophy = (IImageViewWidget)root.findByTag(IMAGE_TROPHY);
        if (trophy != null) {
            final String imageName = "race_trophy_" + _raceType.name().toLowerCase(Locale.ROOT);
            trophy.setImage(imageName, new DSize(trophy.getWidth(), trophy.getHeight()));
        }

        // Collapsed mode has no indicator icons to update.
        if (!_expanded) {
            return;
        }

        for (int i=0; i<CONTAINER_PAGE_INDICATOR.size(); ++i) {
            final IFrameLayoutWidget cont = (IFrameLayoutWidget)root.findByTag(CONTAINER_PAGE_INDICATOR.get(i));
            if (cont == null) {
                continue;
            }

            final IImageViewWidget imageContainer = (IImageViewWidget)cont.findByTag(IMAGE_PAGE_INDICATOR);
            if (imageContainer == null) {
                continue;
            }

            // Only the index matching the current race type gets the filled step; all others are
            // shown empty.
            final String imageName = (i == 0 && _raceType == Race.RaceType.Flash
                    || i == 1 && _raceType == Race.RaceType.Daily
                    || i == 2 && _raceType == Race.RaceType.Weekly
                    || i == 3 && _raceType == Race.RaceType.Special)
                                     ? "step_filled"
                                     : "step_empty";
            imageContainer.setImage(imageName, new DSize(imageContainer.getWidth(), imageContainer.getHeight()));
        }
    }

    /**
     * A null race clears _raceIsActive and leaves the list flags as they were; updateMainAreaSizes
     * still hides both lists because it combines them with _raceIsActive.
     */
    private void updateDisplayForRace(Race race, IViewWidget root) {
        _raceIsActive = race != null;

        if (race != null) {
            final CurrentGameModel currentGameModel = ((ComponentApp)getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getCurrentGameModel();
            // -1 stands for no current game.
            final int currentGameId = (currentGameModel != null && currentGameModel.getGame() != null) ? currentGameModel.getGame().getId() : -1;
            _gameListVisible = true;
            _rankListVisible = false;

            // The game list stays visible only if no game id matches the current game, and the
            // rank list is shown if any does. Example ids {3, 7} with current game 7: game list
            // hidden, rank list shown. Empty ids: game list shown, rank list hidden.
            for (int id : race.gameIds) {
                _gameListVisible &= (id != currentGameId);
                _rankListVisible |= (id == currentGameId);
            }
        }

        if (_expanded && root != null) {
            final ITextViewWidget eventType = (ITextViewWidget)root.findByTag(LABEL_RACE_EVENT_TYPE);
            final ITextViewWidget winType = (ITextViewWidget)root.findByTag(LABEL_RACE_WIN_TYPE);
            if (eventType != null && winType != null) {
                final boolean raceAvailable = race != null;
                // The event-type label is set from the race type even when no race is given; the
                // win-type label is hidden then and only filled when a race exists.
                eventType.setText(RacesUseCases.getTranslatedRaceType(getResources(), _raceType).toUpperCase());
                winType.setVisible(raceAvailable);
                if (raceAvailable) {
                    winType.setText(RacesUseCases.getTranslatedEventType(getResources(), race.eventType).toUpperCase());
                }
            }
        }
    }

    private void updateMainAreaSizes(IViewWidget root) {
        if (root == null) {
            return;
        }

        final IFrameLayoutWidget infoArea = (IFrameLayoutWidget)root.findByTag(_expanded ? ComponentApp.Views.RACES_SIDEBAR_INFO_EXPANDED : ComponentApp.Views.RACES_SIDEBAR_INFO_COLLAPSED);
        if (infoArea != null) {
            infoArea.setHeight(_infoAreaHeight);
            infoArea.requestLayout();
        }

        final IFrameLayoutWidget gameList = (IFrameLayoutWidget)root.findByTag(_expanded ? ComponentApp.Views.GAME_THUMBS_GRID : ComponentApp.Views.GAME_THUMBS_VERTICAL);
        final IFrameLayoutWidget gameListPadding = (IFrameLayoutWidget)root.findByTag(CONTAINER_GAME_LIST_PADDING);
        // The game list and its padding share one visibility, so hiding the list also removes its
        // gap.
        if (gameList!= null && gameListPadding != null) {
            gameList.setHeight(_gameListHeight);
            gameList.requestLayout();
            boolean visible = _gameListVisible && _raceIsActive;
            gameList.setVisible(visible);
            gameListPadding.setVisible(visible);
        }

        final IFrameLayoutWidget ranksList = (IFrameLayoutWidget)root.findByTag(ComponentApp.Views.RACES_RANKS);
        if (ranksList != null) {
            ranksList.setHeight(_rankListHeight);
            ranksList.requestLayout();
            ranksList.setVisible(_rankListVisible && _raceIsActive);
        }

        final IScrollViewWidget scrollView = (IScrollViewWidget)root.findByTag(SCROLL_VIEW_MAIN_AREA);
        final ILinearLayoutWidget linearLayout = (ILinearLayoutWidget)root.findByTag(LINEAR_LAYOUT_MAIN_AREA);
        if (scrollView != null && linearLayout != null) {
            // Counts visible pages; with more than one, the scroll view shrinks to avoid the strip
            // and the strip is shown. Example {true, false, false, false}: count 1, overlapping
            // height, strip hidden.
            int activePageCount = 0;
            for(boolean active : _pageIndicatorVisible) {
                activePageCount += active ? 1 : 0;
            }
            scrollView.setHeight(activePageCount > 1 ? _scrollableHeightAvoidingPageIndicatorArea : _scrollableHeightOverlappingPageIndicatorArea);

            final IViewWidget bottomIndicator = root.findByTag(IMAGE_SCROLL_VIEW_SHADING_BOTTOM);
            if (bottomIndicator != null) {
                bottomIndicator.setY(scrollView.getBottom() - bottomIndicator.getHeight());
            }

            IViewWidget pageIndicatorContainer = root.findByTag(CONTAINER_PAGE_INDICATOR_AREA);
            if (pageIndicatorContainer != null) {
                pageIndicatorContainer.setVisible(activePageCount > 1);
            }

            // The column is laid out first so its height is current before the scroll content size
            // is adjusted and the shades are computed from it.
            linearLayout.updateLayout(true);
            scrollView.adjustContentSize();
            scrollView.requestLayout();
            updateScrollviewShades(scrollView, linearLayout.getHeight());
        }
    }

    /**
     * Applies each flag to its indicator cell and stores it; indices past the indicator count are
     * skipped, and with a null root nothing changes. It does not resize the scroll area; the next
     * updateMainAreaSizes uses the new flags. In collapsed mode no cells exist, so only the flags
     * are stored.
     */
    private void setPagesAvailable(boolean[] pagesAvailable, IViewWidget root)
    {
        for (int i=0; i<pagesAvailable.length; ++i) {
            if (root == null || i >= _pageIndicatorVisible.length) {
                continue;
            }

            final boolean available = pagesAvailable[i];
            final ILinearLayoutWidget layout= (ILinearLayoutWidget)root.findByTag(LINEAR_LAYOUT_PAGE_INDICATORS);
            final IFrameLayoutWidget container = (IFrameLayoutWidget)root.findByTag(CONTAINER_PAGE_INDICATOR.get(i));
            if (layout != null && container != null) {
                container.setVisible(available);
                updatePageIndicatorSize(layout);
            }
            _pageIndicatorVisible[i] = available;
        }
    }

    /**
     * No reaction to scroll state changes; only scroll offsets matter.
     */
    @Override
    public void onScrollStateChanged(IScrollViewWidget scrollView, ScrollState state) {
    }

    @Override
    public void onScroll(IScrollViewWidget scrollView, double horizontalInPixel, double verticalInPixel) {
        // During scrolling, the scroll view's own content size is taken as the content height.
        updateScrollviewShades(scrollView, scrollView.getContentSize());
    }

    /**
     * Computes the scrolled fraction as offset divided by hidden height. Example: content 1000,
     * visible 800, offset 50 gives 0.25, top alpha 0.5, bottom alpha clamped from 1.5 to 1; at
     * offset 200 top is 1 and bottom 0. Content that fits, or no active race, gives both 0.
     */
    private void updateScrollviewShades(IScrollViewWidget scrollView, double contentHeight) {
        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        final IViewWidget topIndicator = root.findByTag(IMAGE_SCROLL_VIEW_SHADING_TOP);
        final IViewWidget bottomIndicator = root.findByTag(IMAGE_SCROLL_VIEW_SHADING_BOTTOM);
        if (topIndicator != null && bottomIndicator != null) {
            final double visibleHeight = scrollView.getHeight();

            final double differenceHeight = contentHeight - visibleHeight;
            final float invisibleTopRelative = (differenceHeight <= 0) ? 0.f : (float)(scrollView.getContentOffset() / (differenceHeight));

            topIndicator.setAlpha(
                    (_raceIsActive ? MathTools.clamp(2.f * invisibleTopRelative, 0.f, 1.f) : 0.f));
            bottomIndicator.setAlpha(
                    (_raceIsActive ? MathTools.clamp(((differenceHeight<=0)?0.f:((1.f - invisibleTopRelative) * 2.f)), 0.f, 1.f) : 0.f));
        }
        // Requested even when the overlays were not found.
        root.requestLayout();
    }

    /**
     * Detaches the scroll listener before the base release; the instanceof check also covers a
     * missing scroll view.
     */
    @Override
    public void onReleaseView() {
        final IViewWidget root = getRoot();
        if (root != null) {
            final IViewWidget scrollView = root.findByTag(SCROLL_VIEW_MAIN_AREA);
            if (scrollView instanceof IScrollViewWidget) {
                ((IScrollViewWidget) scrollView).removeListener(this);
            }
        }
        super.onReleaseView();
    }
}
