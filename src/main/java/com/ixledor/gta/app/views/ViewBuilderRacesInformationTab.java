/*
 * Builds the widget tree for a races information tab: a full-size scroll view over a race-type
 * background, holding one vertical layout with, from top to bottom, a header (timer, rules button,
 * title with icon, description), a limits row, a restrictions frame, a ranks frame, a
 * game-thumbnail strip, and upcoming/completed tabs with their two race lists. Widgets are found
 * again through integer tags, either local ones from Tag.getNext() or ones defined by
 * ControllerRacesInformationTab and ComponentApp.Views, so the builder keeps few widget
 * references. The overrides of setVisible, setFormattedText and setViewProperty re-measure text,
 * toggle sections and re-run layout after the controller changes content. Nearly every change that
 * alters height ends with updateContentSize, so the scroll view's content size tracks what is
 * visible. Most property changes are posted with Threads.onUiThread.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesInformationTab;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

/**
 * The builder's numeric fields are set while the tree is built and are read later by the property
 * and text hooks, so they describe only the most recently built tree.
 */
public class ViewBuilderRacesInformationTab extends ViewBuilder
{
    private static final boolean SHOW_BOUNDS = false;

    /**
     * Each Tag.getNext() call gives these containers their own tag when the class is initialised;
     * WidgetHelper.findByTag looks them up from the root after the build.
     */
    private static final int CONTAINER_SCROLLVIEW = Tag.getNext();
    private static final int CONTAINER_MAIN_LAYOUT = Tag.getNext();
    private static final int CONTAINER_LIMITS = Tag.getNext();
    private static final int CONTAINER_LIMITS_LAYOUT = Tag.getNext();
    private static final int CONTAINER_TITLE_LAYOUT = Tag.getNext();
    private static final int CONTAINER_DESC_LAYOUT = Tag.getNext();
    private static final int CONTAINER_GAME_THUMBS = Tag.getNext();
    private static final int CONTAINER_UPCOMING_COMPLETED_TABS = Tag.getNext();
    private static final int CONTAINER_HEADER = Tag.getNext();
    private static final int VERTICAL_SEPARATOR = Tag.getNext();
    private static final int CONTAINER_TIMER = Tag.getNext();
    private static final int LIST_LAYOUT_COMPLETED = Tag.getNext();
    private static final int LIST_LAYOUT_UPCOMING = Tag.getNext();
    private static final int ICON_TITLE = Tag.getNext();
    private static final int CONTAINER_COMPLETED = Tag.getNext();
    private static final int CONTAINER_UPCOMING = Tag.getNext();

    /**
     * The taller of the timer frame and the rules button, stored so a later description change can
     * recompute the header height without measuring those widgets again.
     */
    private double _headerMaxButtonHeight;
    private double _horizontalSpacing;
    private double _verticalSpacing;
    /**
     * The gap between the timer's right edge and the rules button, less two spacings; the
     * description layout uses this width, and property_no_race widens it or restores it.
     */
    private double _headerWidth;
    /**
     * The scroll view width minus the spacing on both sides. For example, a reference size of 800
     * gives a spacing of 20, so a 1000-wide scroll view leaves 960.
     */
    private double _paddedContentWidth;

    /**
     * addHeaderElements reads this to choose the diamond icon, so it must be set before
     * createTabContents runs.
     */
    private Race.RaceType _raceType;

    @Override
    public IViewWidget createView(Object container, final IView view, State state, IElementAnimationHolder animationHolder, WidgetRect insets)
    {
        // create a frame layout
        IFrameLayoutWidget root = getWidgetFactory().createFrameLayoutFromNativeView(container);

        // The cast accepts null, but any value that is not a RaceType throws ClassCastException
        // here.
        _raceType = (Race.RaceType)view.getProperty("propertyRaceType");

        createTabContents(root, _raceType);

        return root;
    }

    /**
     * The spacing fields are set in this method before any add* helper runs, because every helper
     * sizes and places its widgets from them. Sections appear in the order they are added to
     * mainLayout.
     */
    private void createTabContents(ILayoutWidget layoutWidget, Race.RaceType raceType)
    {
        final IWidgetFactory widgetFactory = getWidgetFactory();
        final ILayoutWidget root = layoutWidget;

        final double w = root.getWidth();
        final double h = root.getHeight();

        // The race-type background goes onto the root before the scroll view, so the scroll view
        // is the later child of the root.
        RacesUseCases.createRaceTypeBackgroundImage(widgetFactory, root, raceType);

        // scroll view holding all the tab contents
        final IScrollViewWidget scrollView = widgetFactory.createScrollView(false);
        root.addView(scrollView);
        scrollView.setTag(CONTAINER_SCROLLVIEW);
        // The scroll view takes the root's full size, and its width sets the width of every
        // section below it.
        scrollView.setSize(w, h);
        scrollView.addScrollIndicators(widgetFactory);

        // Both spacings are 2.5% of the reference screen size, so the whole layout scales with it
        // rather than with the root size.
        _verticalSpacing = Styles.getReferenceScreenSize() * 0.025;

        _horizontalSpacing = Styles.getReferenceScreenSize() * 0.025;
        _paddedContentWidth = scrollView.getWidth() - _horizontalSpacing * 2;

        // this layout organizes all the sections vertically
        final ILinearLayoutWidget mainLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        scrollView.addView(mainLayout);
        mainLayout.setTag(CONTAINER_MAIN_LAYOUT);
        mainLayout.setWidth(scrollView.getWidth());
        mainLayout.setSpacing(_verticalSpacing * 0.3); // the frames inside do have padding
        mainLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER); // To center the tabsFrame
        // Only the end of the vertical run gets the vertical spacing, so the header sits flush
        // with the top of the scroll content.
        mainLayout.setStartEndSpacing(0, _verticalSpacing);

        addHeaderElements(mainLayout);

        // The limits frame is built as a full section but starts hidden. The property_show_limits
        // key makes it visible.
        final ILayoutWidget limitsFrame = addLimitationElements(mainLayout);

        // This frame starts 1 tall and carries an app-wide view tag rather than a local one, so it
        // can be reached through ComponentApp.Views.RACES_RESTRICTIONS.
        IFrameLayoutWidget restrictionFrame = widgetFactory.createFrameLayout(w, 1.0);
        mainLayout.addView(restrictionFrame);
        restrictionFrame.setTag(ComponentApp.Views.RACES_RESTRICTIONS);

        final ILayoutWidget rankFrame = addCurrentGameRanks(widgetFactory, mainLayout);

        ILayoutWidget gameThumbs = addGameThumbList(widgetFactory, mainLayout);

        // The root is passed as well, because the list widgets for both race lists are added to
        // the root rather than to mainLayout.
        final ILayoutWidget upcomingAndCompletedFrame = addUpcomingAndCompletedRaces(widgetFactory, mainLayout, root);


        //Default hide limitationFrame and rank frame

        limitsFrame.setVisible(false);
        // Only the tab bar is visible at first. The restrictions, ranks, thumbnails and limits
        // sections are switched on later through setViewProperty keys.
        restrictionFrame.setVisible(false);
        rankFrame.setVisible(false);
        gameThumbs.setVisible(false);
        upcomingAndCompletedFrame.setVisible(true);

        // update the total layout, so the sizes and positions of the contents are final
        mainLayout.updateLayout(true);

        // adjust scrollview content size
        updateContentSize();
    }

    /**
     * Adds an empty frame the width of the padded content and 30% of the reference size tall,
     * inset by the horizontal spacing and tagged with the app-wide ranks tag. It is the frame
     * property_show_restrictions shows when the value is false.
     */
    private ILayoutWidget addCurrentGameRanks(IWidgetFactory widgetFactory, ILinearLayoutWidget mainLayout)
    {
        IFrameLayoutWidget rankingFrame = widgetFactory.createFrameLayout(_paddedContentWidth, Styles.getReferenceScreenSize() * 0.30);
        mainLayout.addView(rankingFrame);
        rankingFrame.setTag(ComponentApp.Views.RACES_RANKS);
        rankingFrame.setX(_horizontalSpacing);

        return rankingFrame;
    }

    /**
     * Re-lays out the main layout without re-centering it, then resizes the scroll view's content
     * to the result and refreshes its indicators. If the scroll view tag is not found, only the
     * layout step takes effect.
     */
    private void updateContentSize()
    {
        // update main layout
        updateLayout(CONTAINER_MAIN_LAYOUT, false);

        final IViewWidget root = getRoot();

        // The scroll view is found from the root by tag because no field keeps a reference to it.
        IScrollViewWidget scrollView = (IScrollViewWidget)WidgetHelper.findByTag(root, CONTAINER_SCROLLVIEW);
        if(scrollView != null)
        {
            scrollView.adjustContentSize();
            updateScrollviewShades(scrollView);
        }
    }

    /**
     * Refreshes the scroll indicators added in createTabContents so they match the new content
     * size.
     */
    private void updateScrollviewShades(IScrollViewWidget scroller)
    {
        scroller.updateScrollIndicator();
    }

    /**
     * Builds a strip 25% of the reference size tall: a one-line title at the top-left inset, and a
     * thumbnail container 55% of the strip's height, placed from the strip's bottom edge less the
     * vertical spacing.
     */
    private ILayoutWidget addGameThumbList(IWidgetFactory widgetFactory, ILinearLayoutWidget mainLayout)
    {
        //container
        double height = Styles.getReferenceScreenSize() * 0.25;
        IFrameLayoutWidget _gameThumbsFrame = widgetFactory.createFrameLayout(mainLayout.getWidth(), height);
        mainLayout.addView(_gameThumbsFrame);
        _gameThumbsFrame.setTag(CONTAINER_GAME_THUMBS);

        //add title label
        final IAdvancedTextViewWidget thumbsTitle = getWidgetFactory().createAdvancedTextView();
        _gameThumbsFrame.addView(thumbsTitle);
        thumbsTitle.setTag(ControllerRacesInformationTab.LABEL_GAME_THUMBS);
        thumbsTitle.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.LARGE));
        thumbsTitle.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        thumbsTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        // Fixed to one line, so a longer title does not wrap onto a second row.
        thumbsTitle.setHeight(thumbsTitle.getLineHeight());
        thumbsTitle.setDropShadow(0xEE111111, 1, 1, 4);
        thumbsTitle.setPosition(_horizontalSpacing, _verticalSpacing);
        // The width subtracts the x offset twice, so the inset is the same on both sides. For
        // example, a 1000-wide layout with x at 20 gives 960.
        thumbsTitle.setWidth(mainLayout.getWidth() - thumbsTitle.getX() *2);
        thumbsTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);

        //container for thumbnails
        IFrameLayoutWidget thumbsContainer = widgetFactory.createFrameLayout(_gameThumbsFrame.getWidth() - _horizontalSpacing * 2, _gameThumbsFrame.getHeight() * 0.55);
        _gameThumbsFrame.addView(thumbsContainer);
        thumbsContainer.alignAround(_gameThumbsFrame.getCenterX(), _gameThumbsFrame.getBottom() - _verticalSpacing, 51);
        thumbsContainer.setTag(ComponentApp.Views.GAME_THUMBS_HORIZONTAL);

        return _gameThumbsFrame;
    }

    /**
     * Builds the two-tab bar and returns it. Below the bar it adds one container per list to
     * mainLayout, each holding a "no races" label and a list layout. A list widget bound to each
     * list layout's tag is added to raceTypeLayout. The click handlers capture the final locals to
     * swap which container is shown.
     */
    private ILayoutWidget addUpcomingAndCompletedRaces(IWidgetFactory widgetFactory, ILinearLayoutWidget mainLayout, ILayoutWidget raceTypeLayout)
    {
        //create pair of tabs
        double height = Styles.getReferenceScreenSize() * 0.08;
        // The tab bar is as wide as the padded content and 8% of the reference size tall.
        IFrameLayoutWidget tabsFrame = widgetFactory.createFrameLayout(_paddedContentWidth, height);
        mainLayout.addView(tabsFrame);
        tabsFrame.setTag(CONTAINER_UPCOMING_COMPLETED_TABS);
        tabsFrame.setX(_horizontalSpacing);

        // Each tab takes half the bar. For example, 960 of padded width gives two tabs of 480.
        double tabWidth = _paddedContentWidth * 0.5;

        //upcoming background
        final IImageViewWidget upcoming = widgetFactory.createImageView("buttontab_left_active");
        tabsFrame.addView(upcoming);
        upcoming.setSize(tabWidth, height);
        upcoming.setContentMode(2);

        //create the upcoming button label

        final IButtonWidget upcomingButton = widgetFactory.createButton();
        tabsFrame.addView(upcomingButton);
        upcomingButton.setStyle(3);
        upcomingButton.setText(getResources().getString("loc_leaderboard_upcoming").toUpperCase());
        upcomingButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        upcomingButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        // The button copies the image's frame, so its label sits exactly over the tab background
        // it belongs to.
        upcomingButton.setFrame(upcoming.getFrame());
        upcomingButton.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));

        //completed background
        final IImageViewWidget completed = widgetFactory.createImageView("buttontab_right_inactive");
        tabsFrame.addView(completed);
        completed.setSize(tabWidth, height);
        // The completed tab sits directly right of the upcoming one with no gap, so the two halves
        // fill the bar.
        completed.alignRightOf(upcoming, 0, true);
        completed.setContentMode(2);

        //create the completed button label
        final IButtonWidget completedButton = widgetFactory.createButton();
        tabsFrame.addView(completedButton);
        completedButton.setStyle(3);
        completedButton.setText(getResources().getString("loc_leaderboard_completed").toUpperCase());
        completedButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        completedButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        completedButton.setFrame(completed.getFrame());
        completedButton.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));

        // create the upcoming list
        final ILinearLayoutWidget upcomingLinearLayoutWidget = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        // Added to mainLayout straight after the tab bar, so it appears directly below the tabs.
        // It starts visible because the upcoming tab starts active.
        mainLayout.addView(upcomingLinearLayoutWidget);
        upcomingLinearLayoutWidget.setTag(CONTAINER_UPCOMING);
        // The height of 100 is only a starting value; updateUpcomingCompletedSize re-lays out this
        // container once the list is filled.
        upcomingLinearLayoutWidget.setSize(_paddedContentWidth, 100);
        upcomingLinearLayoutWidget.setX(_horizontalSpacing);

        upcomingLinearLayoutWidget.setVisible(true);

        // The "no upcoming races" label is added before the list layout, so it sits above the list
        // within the container.
        final ITextViewWidget noRacesUpcoming = widgetFactory.createTextView();
        upcomingLinearLayoutWidget.addView(noRacesUpcoming);
        noRacesUpcoming.setX(_horizontalSpacing);
        noRacesUpcoming.setWidth(mainLayout.getWidth());
        noRacesUpcoming.setTag(ControllerRacesInformationTab.LABEL_NO_UPCOMING_RACES);
        noRacesUpcoming.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        noRacesUpcoming.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        noRacesUpcoming.setHeight(Styles.getReferenceScreenSize() * 0.15);
        noRacesUpcoming.setBackgroundColor(0x60000000);
        Styles.styleText(noRacesUpcoming, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);

        // Tagged LIST_LAYOUT_UPCOMING. That tag links this layout to the list widget created next,
        // and lets updateUpcomingCompletedSize find it.
        ILinearLayoutWidget upcomingListLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        upcomingLinearLayoutWidget.addView(upcomingListLayout);
        upcomingListLayout.setSize(_paddedContentWidth, 100);
        upcomingListLayout.setSpacing(Styles.getDefaultVerticalGapSize());
        upcomingListLayout.setTag(LIST_LAYOUT_UPCOMING);

        // The list widget is created for the layout's tag, with ListItemViewBuilderCollapsableRace
        // as the item builder.
        final IListWidget upcomingListWidget = widgetFactory.createListForLayout(
                ControllerRacesInformationTab.LIST_UPCOMING, upcomingListLayout.getTag(), ListItemViewBuilderCollapsableRace.class);
        raceTypeLayout.addView(upcomingListWidget);
        upcomingListWidget.setVisible(true);

        // create the completed list, start out invisible
        final ILinearLayoutWidget completedLinearLayoutWidget = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        mainLayout.addView(completedLinearLayoutWidget);
        completedLinearLayoutWidget.setTag(CONTAINER_COMPLETED);
        completedLinearLayoutWidget.setSize(_paddedContentWidth, 100);
        completedLinearLayoutWidget.setX(_horizontalSpacing);
        completedLinearLayoutWidget.setVisible(false);

        // Here the list layout is added before the "no completed races" label, which is the
        // reverse of the upcoming container.
        ILinearLayoutWidget completedListLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        completedLinearLayoutWidget.addView(completedListLayout);
        completedListLayout.setWidth(_paddedContentWidth);
        completedListLayout.setSpacing(Styles.getDefaultVerticalGapSize());
        completedListLayout.setVisible(true);
        completedListLayout.setTag(LIST_LAYOUT_COMPLETED);

        final IListWidget completedListWidget = widgetFactory.createListForLayout(
                ControllerRacesInformationTab.LIST_COMPLETED, completedListLayout.getTag(), ListItemViewBuilderCollapsableRace.class);
        raceTypeLayout.addView(completedListWidget);
        completedListWidget.setVisible(true);

        final ITextViewWidget noRacesCompleted = widgetFactory.createTextView();
        completedLinearLayoutWidget.addView(noRacesCompleted);
        noRacesCompleted.setX(_horizontalSpacing);
        noRacesCompleted.setWidth(mainLayout.getWidth());
        noRacesCompleted.setTag(ControllerRacesInformationTab.LABEL_NO_COMPLETED_RACES);
        noRacesCompleted.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        noRacesCompleted.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        noRacesCompleted.setHeight(Styles.getReferenceScreenSize() * 0.15);
        noRacesCompleted.setBackgroundColor(0x60000000);

        Styles.styleText(noRacesCompleted, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        noRacesCompleted.setVisible(true);


        // Shows the upcoming container, hides the completed one and resets both tab images at
        // their current sizes. updateContentSize then runs, because the two containers can differ
        // in height.
        upcomingButton.onClick(new Runnable()
        {
            @Override
            public void run()
            {
                upcomingLinearLayoutWidget.setVisible(true);
                completedLinearLayoutWidget.setVisible(false);
                upcoming.setImage("buttontab_left_active", upcoming.getSize());
                completed.setImage("buttontab_right_inactive", completed.getSize());
                updateContentSize();
            }
        });

        // The mirror of the upcoming handler: it shows completed, hides upcoming and swaps the
        // active and inactive images.
        completedButton.onClick(new Runnable()
        {
            @Override
            public void run()
            {
                upcomingLinearLayoutWidget.setVisible(false);
                completedLinearLayoutWidget.setVisible(true);
                upcoming.setImage("buttontab_left_inactive", upcoming.getSize());
                completed.setImage("buttontab_right_active", completed.getSize());
                updateContentSize();
            }
        });

        return tabsFrame;
    }

    /**
     * Builds a frame of the given width with a background and two stacked labels. The frame's
     * height is set only after the label heights are known, so it starts at 1.
     */
    private ILayoutWidget addTimer(ILayoutWidget headerFrame, double width)
    {
        final IWidgetFactory widgetFactory = getWidgetFactory();
        final IFrameLayoutWidget timerFrame = widgetFactory.createFrameLayout(width, 1);
        timerFrame.setTag(CONTAINER_TIMER);
        headerFrame.addView(timerFrame);
        //setup background
        final IImageViewWidget timerBackground = widgetFactory.createImageView("races_timer_bg");
        timerFrame.addView(timerBackground);
        timerBackground.setContentMode(2);

        final String fontName = Styles.getFontName(Styles.TextWeight.BOLD);
        final float fontSize = Styles.getFontSize(Styles.TextSize.NORMAL);

        //setup timer description label
        final ITextViewWidget timerDescText = widgetFactory.createTextView();
        timerFrame.addView(timerDescText);
        timerDescText.setTag(ControllerRacesInformationTab.LABEL_TIMER_DESC);
        timerDescText.setFont(fontName, fontSize);
        timerDescText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        // The description label is 95% of the frame width. The time-left label below reuses this
        // width, so the two line up.
        timerDescText.setSize(timerFrame.getWidth() * 0.95, timerDescText.getLineHeight());
        timerDescText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        timerDescText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        //setup timer label
        final ITextViewWidget timeLeftText = widgetFactory.createTextView();
        timerFrame.addView(timeLeftText);
        timeLeftText.setTag(ControllerRacesInformationTab.LABEL_TIME_LEFT);
        timeLeftText.setFont(fontName, fontSize);
        timeLeftText.setTextColor(0xFF29F36D);
        timeLeftText.setSize(timerDescText.getWidth(), timeLeftText.getLineHeight());
        timeLeftText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        timeLeftText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // The height is the sum of the two line heights, each scaled by 1.3. For example, line
        // heights of 20 give 26 + 26 = 52.
        timerFrame.setHeight(timerDescText.getHeight() * 1.3 + timeLeftText.getHeight() * 1.3 );
        // The background is sized after the height is final. With the starting height of 1 it
        // would be a thin line.
        timerBackground.setSize(timerFrame.getWidth(), timerFrame.getHeight());
        // The labels are centered at 30% and 70% of the frame height. For a height of 52 that is
        // 15.6 and 36.4.
        timerDescText.alignAround(timerFrame.getCenterX(), timerFrame.getHeight() * 0.30, 35);
        timeLeftText.alignAround(timerFrame.getCenterX(), timerFrame.getHeight() * 0.70, 35);

        return timerFrame;
    }

    /**
     * Puts the timer at the top-left and the rules button at the top-right, then fills the space
     * between them with a centered column holding the title and description. The header height is
     * set last, from whichever side is taller.
     */
    private ILayoutWidget addHeaderElements(ILinearLayoutWidget mainLayout)
    {
        final IWidgetFactory widgetFactory = getWidgetFactory();
        // The height starts at a placeholder of 1.0 and is set at the end of this method, once
        // every child has been measured.
        final IFrameLayoutWidget headerFrame = widgetFactory.createFrameLayout(mainLayout.getWidth(), 1.0);
        mainLayout.addView(headerFrame);
        headerFrame.setTag(CONTAINER_HEADER);
        final double w = mainLayout.getWidth();

        final double leftSpacing = _horizontalSpacing;
        final double topSpacing = _verticalSpacing;

        //setup timer
        ILayoutWidget timerFrame = addTimer(headerFrame, w * 0.2d);
        timerFrame.setPosition(leftSpacing, topSpacing);

        //setup Rules
        final IButtonWidget rulesButton = widgetFactory.createButton();
        headerFrame.addView(rulesButton);
        rulesButton.setTag(ControllerRacesInformationTab.BUTTON_RULES);
        Styles.styleButton(rulesButton, 12);
        // The rules button copies the timer's width, so the two side columns match and the space
        // between them is centered.
        rulesButton.setWidth(timerFrame.getWidth());
        rulesButton.setY(topSpacing);
        rulesButton.alignParentRight(leftSpacing);

        //calculate center position
        _headerWidth = rulesButton.getX() - timerFrame.getRight() - leftSpacing * 2;

        // race info
        final ILinearLayoutWidget descLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        // _headerWidth is the space left between the two side widgets. For example, with a width
        // of 1000 and a spacing of 20, the timer spans 20 to 220; if the rules button is
        // right-aligned with a margin of 20 it starts at 780, giving 780 - 220 - 40 = 520.
        headerFrame.addView(descLayout);
        descLayout.setTag(CONTAINER_DESC_LAYOUT);
        descLayout.setY(topSpacing);
        descLayout.setWidth(_headerWidth);
        descLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        // The column is centered in the whole header, which also centers it between the two side
        // widgets because they have equal widths and margins.
        descLayout.centerHorizontal();

        final ILinearLayoutWidget titleLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        descLayout.addView(titleLayout);
        titleLayout.setTag(CONTAINER_TITLE_LAYOUT);
        titleLayout.setSpacing(_horizontalSpacing * 0.5);
        final IImageViewWidget diamondImage =
                widgetFactory.createImageView(RacesUseCases.getDefaultDiamondImageName(_raceType));
        titleLayout.addView(diamondImage);
        diamondImage.setTag(ICON_TITLE);
        diamondImage.setContentMode(2);

        final IAdvancedTextViewWidget titleText = addCenteredAdvancedTextView(titleLayout,
                Styles.TextWeight.BOLD, Styles.TextSize.XLARGE, ControllerRacesInformationTab.LABEL_TITLE);
        // The title starts as wide as the header. setFormattedText later narrows it to the
        // measured text, so the icon and title can be centered together.
        titleText.setSize(w, titleText.getLineHeight());
        titleLayout.setHeight(titleText.getHeight());

        // adjust the icon size to title text height
        final double iconRatio = diamondImage.getWidth() / diamondImage.getHeight();
        final double iconHeight = titleText.getHeight();
        diamondImage.setSize(iconRatio * iconHeight, iconHeight);

        titleLayout.centerHorizontal();

        //setup description label
        final ITextViewWidget descText =
                addCenteredTextView(descLayout, Styles.TextWeight.NORMAL, Styles.TextSize.LARGE, ControllerRacesInformationTab.LABEL_DESC);
        // The description gets 3.2 line heights, which leaves room for about three lines.
        descText.setSize(descLayout.getWidth(), 3.20 * descText.getLineHeight());

        // The column is laid out before its height is read, so that height includes the title row
        // and the description.
        descLayout.updateLayout(true);
        _headerMaxButtonHeight = Math.max(timerFrame.getHeight(), rulesButton.getHeight());
        // The header adds the top spacing to the taller of the side widgets and the column. For
        // example, a timer of 52, a button of 40 and a column of 150 give 20 + 150 = 170.
        headerFrame.setHeight(topSpacing + Math.max(_headerMaxButtonHeight, descLayout.getHeight()));

        return headerFrame;
    }

    /**
     * Adds a one-line text view to the parent, tagged so the controller can fill it, and styled
     * with the text colour and a drop shadow. It is used for the title and the two limits labels,
     * whose widths setFormattedText later fits to their text.
     */
    private IAdvancedTextViewWidget addCenteredAdvancedTextView(ILayoutWidget parent, Styles.TextWeight fontWeight,
                Styles.TextSize fontSize, int tag)
    {
        final IAdvancedTextViewWidget text = getWidgetFactory().createAdvancedTextView();
        parent.addView(text);
        text.setTag(tag);
        text.setFont(Styles.getFontName(fontWeight), Styles.getFontSize(fontSize));
        text.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        text.setHorizontalAlignment(3);
        text.setVerticalAlignment(32);
        text.setHeight(text.getLineHeight());
        text.setDropShadow(0xEE111111, 1, 1, 4);

        return text;
    }

    /**
     * Creates an advanced text view but returns it as a plain text view. It uses a different
     * vertical alignment value from addCenteredAdvancedTextView and sets no drop shadow.
     */
    private ITextViewWidget addCenteredTextView(ILayoutWidget parent, Styles.TextWeight fontWeight,
            Styles.TextSize fontSize, int tag)
    {
        final ITextViewWidget text = getWidgetFactory().createAdvancedTextView();
        parent.addView(text);
        text.setTag(tag);
        text.setFont(Styles.getFontName(fontWeight), Styles.getFontSize(fontSize));
        text.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        text.setHorizontalAlignment(3);
        text.setVerticalAlignment(16);
        text.setHeight(text.getLineHeight());

        return text;
    }

    /**
     * Builds a tinted frame holding a centered horizontal row: the minimum bet label, a 1-pixel
     * separator and the limit spins label. The frame's height follows the label's line height.
     */
    private ILayoutWidget addLimitationElements(ILinearLayoutWidget mainLayout)
    {
        final IWidgetFactory widgetFactory = getWidgetFactory();
        final IFrameLayoutWidget limitsFrame = widgetFactory.createFrameLayout(mainLayout.getWidth(), 1.0);
        mainLayout.addView(limitsFrame);
        limitsFrame.setTag(CONTAINER_LIMITS);
        limitsFrame.setBackgroundColor(0x66080312);

        // this layout organizes all the columns horizontally
        final ILinearLayoutWidget limitsLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
        limitsFrame.addView(limitsLayout);
        limitsLayout.setTag(CONTAINER_LIMITS_LAYOUT);
        limitsLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        limitsLayout.setSpacing(_horizontalSpacing);
        limitsLayout.setWidth(mainLayout.getWidth());

        // setup minimum bet description
        final IAdvancedTextViewWidget minimumBetText =
                addCenteredAdvancedTextView(limitsLayout, Styles.TextWeight.NORMAL, Styles.TextSize.LARGE, ControllerRacesInformationTab.LABEL_MINIMUM_BET);
        // The frame is 1.5 times the label height. For example, a line height of 24 gives a frame
        // 36 tall.
        limitsFrame.setHeight(minimumBetText.getHeight() * 1.5);

        // vertical separator line between minimum bet and limited spins
        final IFrameLayoutWidget verticalSeparator = widgetFactory.createFrameLayout(1, minimumBetText.getHeight());
        limitsLayout.addView(verticalSeparator);
        verticalSeparator.setTag(VERTICAL_SEPARATOR);
        verticalSeparator.setBackgroundColor(0x30FFFFFF);

        // setup limit spins description
        addCenteredAdvancedTextView(limitsLayout, Styles.TextWeight.NORMAL, Styles.TextSize.LARGE, ControllerRacesInformationTab.LABEL_LIMIT_SPINS);

        // final size adjustments
        limitsLayout.setHeight(limitsFrame.getHeight());
        // The row is laid out before it is centered, so the centering uses the row's size with its
        // new children.
        limitsLayout.updateLayout(true);
        limitsLayout.centerHorizontal();

        return limitsFrame;
    }

    /**
     * Reacts to visibility requests by tag. For the time-left tag it toggles the whole timer
     * container. For the two limits tags it re-lays out and re-centers the limits row. For the
     * description tag it recomputes the header height and re-lays out the main layout. For other
     * tags the code shown does nothing, and it never calls super.
     */
    @Override
    public void setVisible(IView view, int tag, boolean visible)
    {
        if (tag == ControllerRacesInformationTab.LABEL_TIME_LEFT)
        {
            WidgetHelper.setVisible(getRoot(), CONTAINER_TIMER, visible);
        }
        else if (tag == ControllerRacesInformationTab.LABEL_MINIMUM_BET || tag == ControllerRacesInformationTab.LABEL_LIMIT_SPINS)
        {
            updateLayout(CONTAINER_LIMITS_LAYOUT, true);
        }
        else if (tag == ControllerRacesInformationTab.LABEL_DESC)
        {
            final ILayoutWidget descLayout = (ILayoutWidget)WidgetHelper.findByTag(getRoot(), CONTAINER_DESC_LAYOUT);
            final ILayoutWidget headerFrame = (ILayoutWidget)WidgetHelper.findByTag(getRoot(), CONTAINER_HEADER);
            // If the tab has not been built yet, neither container exists and the request is
            // ignored.
            if (descLayout == null || headerFrame == null)
            {
                return;
            }

            descLayout.updateLayout(true);
            // The header height follows the same rule as in addHeaderElements: the description's y
            // position (the top spacing) plus the taller of the stored side height and the column.
            headerFrame.setHeight(descLayout.getY() + Math.max(_headerMaxButtonHeight, descLayout.getHeight()));
            updateLayout(CONTAINER_MAIN_LAYOUT, true);
        }
    }

    /**
     * Finds a layout by tag, re-lays it out and can center it in its parent. If the tag is absent,
     * nothing happens.
     */
    private void updateLayout(int tag, boolean centerHorizontally)
    {
        final ILayoutWidget layout = (ILayoutWidget)WidgetHelper.findByTag(getRoot(), tag);
        if (layout == null)
        {
            return;
        }

        layout.updateLayout(true);
        if (centerHorizontally)
        {
            layout.centerHorizontal();
        }
    }

    // hook so we can update the size when the text changes
    @Override
    public boolean setFormattedText(IView view, int tag, String text)
    {
        // super runs first, so the measurement below sees the new text. For the title and limits
        // tags, the label's width is then set to the measured text width, falling back to the
        // current width when measureText returns null. The label's own row is then re-laid out and
        // re-centered, and super's result is returned unchanged.
        boolean result = super.setFormattedText(view, tag, text);

        boolean limitElement = (tag == ControllerRacesInformationTab.LABEL_MINIMUM_BET || tag == ControllerRacesInformationTab.LABEL_LIMIT_SPINS);
        if (tag == ControllerRacesInformationTab.LABEL_TITLE || limitElement)
        {
            final IAdvancedTextViewWidget textWidget = (IAdvancedTextViewWidget)WidgetHelper.findByTag(getRoot(), tag);
            if (textWidget != null)
            {
                DSize textSize = textWidget.measureText(getWidgetFactory());
                textWidget.setWidth(textSize != null ? textSize.width : textWidget.getWidth());
            }
            // Limits labels re-center the limits row; the title re-centers the title row, so the
            // icon and the title stay centered as a pair.
            final int layoutTag = limitElement ? CONTAINER_LIMITS_LAYOUT : CONTAINER_TITLE_LAYOUT;
            updateLayout(layoutTag, true);
        }
        return result;
    }



    /**
     * Each inner list layout is updated before its container, so every container is sized from a
     * list that has already been laid out.
     */
    public void updateUpcomingCompletedSize()
    {
        WidgetHelper.updateLayout(getRoot(), LIST_LAYOUT_UPCOMING, true);
        WidgetHelper.updateLayout(getRoot(), CONTAINER_UPCOMING, true);
        WidgetHelper.updateLayout(getRoot(), LIST_LAYOUT_COMPLETED, true);
        WidgetHelper.updateLayout(getRoot(), CONTAINER_COMPLETED, true);
    }

    /**
     * super runs first, then the branch is picked by the key string and the value's type; a value
     * of the wrong type matches no branch. Nothing happens if the root does not exist yet. Only
     * the "propertyCreateTabDisplay" and "update layout size" branches run on the calling thread;
     * the others are posted to the UI thread.
     */
    @Override
    public void setViewProperty(String key, final Object value)
    {
        super.setViewProperty(key, value);

        final IViewWidget root = getRoot();
        if (root == null)
        {
            return;
        }

        if ("propertyCreateTabDisplay".equals(key) && value instanceof Race.RaceType)
        {
            // The tab can only be rebuilt into a layout root, because createTabContents adds
            // children to it.
            if (root instanceof ILayoutWidget)
            {
                // The header icon comes from the _raceType field, so it is updated before building.
                _raceType = (Race.RaceType) value;
                createTabContents((ILayoutWidget) root, _raceType);
            }
        }
        else if ("property_show_limit_separator".equals(key) && value instanceof Boolean)
        {
            // Toggles the separator, then re-centers the limits row and refreshes the scroll
            // content, because the row's width changes.
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run() {
                    final IViewWidget verticalSeparator = WidgetHelper.findByTag(root, VERTICAL_SEPARATOR);
                    if (verticalSeparator != null)
                    {
                        verticalSeparator.setVisible((Boolean) value);
                        updateLayout(CONTAINER_LIMITS_LAYOUT, true);
                        updateContentSize();
                    }
                }
            });
        }
        else if ("property_show_limits".equals(key) && value instanceof Boolean)
        {
            // Shows the limits frame only when the value is TRUE, then resizes the scroll content
            // for the changed height.
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    WidgetHelper.setVisible(root, CONTAINER_LIMITS, Boolean.TRUE.equals(value));
                    updateContentSize();
                }
            });
        }
        else if ("property_show_restrictions".equals(key) && value instanceof Boolean)
        {
            // The restrictions and ranks frames are mutually exclusive: true shows restrictions
            // and hides ranks, and false does the reverse.
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    WidgetHelper.setVisible(getRoot(), ComponentApp.Views.RACES_RESTRICTIONS, Boolean.TRUE.equals(value));
                    WidgetHelper.setVisible(getRoot(), ComponentApp.Views.RACES_RANKS, Boolean.FALSE.equals(value));
                    updateContentSize();
                }
            });
        }
        else if ("update layout size".equals(key))
        {
            // This key needs no Boolean and runs on the calling thread. It re-lays out both list
            // containers and then the scroll content.
            updateUpcomingCompletedSize();
            updateContentSize();
        }
        else if ("property_update_layout".equals(key) && value instanceof Boolean)
        {
            // The value only has to be a Boolean; either value just refreshes the scroll content
            // size.
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run() {
                    updateContentSize();
                }
            });
        }
        else if ("property_show_title_icon".equals(key) && value instanceof Boolean)
        {
            // Hiding the icon re-centers the title row, so the title alone is centered.
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    WidgetHelper.setVisible(root, ICON_TITLE,Boolean.TRUE.equals(value));
                    updateLayout(CONTAINER_TITLE_LAYOUT, true);
                    updateContentSize();
                }
            });
        }
        else if ("property_hide_games".equals(key) && value instanceof Boolean)
        {
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag is inverted, so true hides the thumbnail strip.
                    final boolean shouldBeVisible = !((Boolean) value).booleanValue();

                    final IFrameLayoutWidget gameThumbsView =
                            (IFrameLayoutWidget) WidgetHelper.findByTag(getRoot(), CONTAINER_GAME_THUMBS);
                    final ILinearLayoutWidget mainLayout =
                            (ILinearLayoutWidget) WidgetHelper.findByTag(getRoot(), CONTAINER_MAIN_LAYOUT);
                    // If the strip already has the requested visibility, the method returns before
                    // any layout work is done.
                    if (gameThumbsView == null || mainLayout == null || gameThumbsView.isVisible() == shouldBeVisible)
                    {
                        return;
                    }

                    gameThumbsView.setVisible(shouldBeVisible);
                    mainLayout.updateLayout(true);
                    updateContentSize();
                }

            });
        }
        else if ("property_no_race".equals(key) && value instanceof Boolean)
        {
            // Widens the description for the no-race state, or restores the width saved from the
            // header build.
            Threads.onUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    final ITextViewWidget descText = (ITextViewWidget)WidgetHelper.findByTag(getRoot(), ControllerRacesInformationTab.LABEL_DESC);
                    final ILinearLayoutWidget descLayout = (ILinearLayoutWidget)WidgetHelper.findByTag(getRoot(), CONTAINER_DESC_LAYOUT);
                    if (descText == null || descLayout == null)
                    {
                        return;
                    }

                    if ((Boolean) value)
                    {
                        // The width grows by 21%. For example, a width of 520 becomes 629.2.
                        descLayout.setWidth(_headerWidth + _headerWidth * 0.21);
                    }
                    else
                    {
                        descLayout.setWidth(_headerWidth);
                    }

                    // The text is matched to the new column width before the column is re-centered
                    // and laid out, so its lines wrap to the new width.
                    descText.setWidth(descLayout.getWidth());
                    descLayout.centerHorizontal();
                    descLayout.updateLayout(true);
                }
            });
        }
    }

}
