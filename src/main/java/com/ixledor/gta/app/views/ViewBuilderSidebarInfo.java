/*
 * Builds the races sidebar info panel as one vertical stack inside a frame made from the native
 * view: a description/error row, a timer and restriction block, a win-streak bar and a thumbs
 * title, with the expanded flag choosing between wide and narrow variants. createView builds all
 * widgets once and caches the padding, indented width and height callback they use. Later calls to
 * setVisible and setViewProperty look widgets up by tag, show or hide their containers and end in
 * updateMainLayout. updateMainLayout re-lays the stack, resizes the root to match and reports the
 * new height. Most property updates are posted to the UI thread.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesSidebarInfo;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

public class ViewBuilderSidebarInfo extends ViewBuilder {

    /**
     * Unique tags from Tag.getNext mark the containers that later visibility and property updates
     * find with WidgetHelper.findByTag; the labels themselves are tagged with the controller's
     * label constants instead.
     */
    private static final int MAIN_LAYOUT = Tag.getNext();
    private static final int TIMER_LAYOUT = Tag.getNext();
    private static final int DESC_LAYOUT = Tag.getNext();
    private static final int ERROR_ICON = Tag.getNext();
    private static final int TIMER_AND_RESTR_INNER_LAYOUT = Tag.getNext();
    private static final int BET_LIMIT_CONTAINER = Tag.getNext();
    private static final int WIN_STREAK_CONTAINER = Tag.getNext();
    private static final int THUMBS_SEPARATOR = Tag.getNext();

    /**
     * Half the default vertical gap, used both between the stacked sections and as start/end
     * padding of the win-streak block.
     */
    private static final double VERT_SPACING = 0.5 * Styles.getDefaultVerticalGapSize();
    /**
     * Used for the minimum-bet label and for the spins-limit label when the limit value is zero.
     */
    private static final int RED_TEXT_COLOR = 0xFFFF8080;
    private static final int GREEN_TEXT_COLOR = 0xFF29F36D;
    private static final boolean SHOW_BOUNDS = false;

    /**
     * Fixed per instance; selects the timer layout, the description layout, text sizes and whether
     * the thumbs title can be shown.
     */
    private final boolean _expanded;
    /**
     * Root width minus padding on both sides, truncated to a whole number: for example 300 - 2 *
     * 12 = 276.
     */
    private double _indentedWidth;
    /**
     * Taken from the view's "property_update_callback" property and called with the new stack
     * height each time updateMainLayout runs; cleared on release.
     */
    private Callback<Double> _onListHeightChangedCallback;
    private double _padding;

    ViewBuilderSidebarInfo(boolean expanded) {
        this._expanded = expanded;
    }

    @Override
    public IViewWidget createView(Object nativeView, IView view, State viewState,
                                  IElementAnimationHolder animationHolder, WidgetRect rect) {

        IWidgetFactory f = getWidgetFactory();
        IFrameLayoutWidget mainRoot = f.createFrameLayoutFromNativeView(nativeView);

        // Only a Callback value is kept; the unchecked cast assumes it accepts a Double, since it
        // is later called with a height.
        Object cb = view.getProperty("property_update_callback");
        if (cb instanceof Callback) {
            _onListHeightChangedCallback = (Callback<Double>) cb;
        }

        double w = mainRoot.getWidth();
        _padding = ViewBuilderRacesSidebarDisplayState.HORIZONTAL_PADDING;
        // Computed before any section is added, because every section sizes its text to this
        // width.
        _indentedWidth = (int) (w - _padding * 2);

        ILinearLayoutWidget mainLayout = f.createLinearLayout(Orientation.VERTICAL);
        mainRoot.addView(mainLayout);
        mainLayout.setTag(MAIN_LAYOUT);

        mainLayout.setWidth(w);

        mainLayout.setSpacing(VERT_SPACING);
        mainLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        // The call order here is the top-to-bottom order of the sections in the stack.
        addDescViews(mainLayout);
        addTimerAndRestrictionViews(mainLayout);
        addWinStreakViews(mainLayout);
        addThumbsTitle(mainLayout);

        // Sets the root's final height after all sections exist, so the first reported height
        // already includes them.
        updateMainLayout(mainRoot);

        return mainRoot;
    }

    /**
     * Re-runs the stack layout, then copies its height onto the root so the frame grows or shrinks
     * with the visible content. The callback gets the same height. Does nothing if the main layout
     * is not found under the given root.
     */
    private void updateMainLayout(IViewWidget root) {
        ILinearLayoutWidget mainLayout = (ILinearLayoutWidget) WidgetHelper.findByTag(root, MAIN_LAYOUT);

        if (mainLayout != null) {
            mainLayout.updateLayout(true);
            root.setHeight(mainLayout.getHeight());

            if (_onListHeightChangedCallback != null) {
                _onListHeightChangedCallback.handle(mainLayout.getHeight());
            }
        }
    }

    private void addThumbsTitle(ILinearLayoutWidget mainLayout) {

        // The separator gets its own tag so setVisible can hide it together with the thumbs title.
        addSeparatorLine(mainLayout).setTag(THUMBS_SEPARATOR);

        IViewWidget title = addTextView(mainLayout, ControllerRacesSidebarInfo.LABEL_GAME_THUMBS,
                Styles.getFontColor(Styles.TextType.TEXT), Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL, 1);

        // Raises the one-line height from addTextView by half: 1.1 * lineHeight * 1.5, so 33 for a
        // line height of 20.
        title.setSize(_indentedWidth, title.getHeight() * 1.5);
    }

    private void addWinStreakViews(ILinearLayoutWidget mainLayout) {

        IWidgetFactory widgetFactory = getWidgetFactory();

        final double mainWidth = mainLayout.getWidth();

        ILinearLayoutWidget innerLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        mainLayout.addView(innerLayout);
        innerLayout.setTag(WIN_STREAK_CONTAINER);

        // Pads only the block's start and end, not the gaps between its separator, text and bar.
        innerLayout.setStartEndSpacing(VERT_SPACING, VERT_SPACING);
        innerLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        innerLayout.setWidth(mainWidth);

        addSeparatorLine(innerLayout);

        ITextViewWidget streakTxt = addTextView(innerLayout,
                ControllerRacesSidebarInfo.LABEL_WIN_STREAK_DESC, Styles.getFontColor(Styles.TextType.TEXT),
                Styles.TextSize.LARGE, Styles.TextWeight.BOLD, 1);
        streakTxt.setWidth(_indentedWidth);

        // The bar frame is 90% of the stack width and 70% as tall as the streak text, e.g. 270 by
        // 28 for a 300 wide stack and 40 high text.
        IFrameLayoutWidget barContainer = widgetFactory.createFrameLayout(mainWidth * 0.9, streakTxt.getHeight() * 0.7);
        innerLayout.addView(barContainer);

        final int numMultipliers = 5;
        // RacesUseCases.addWinStreakBar fills the frame with a bar for five multipliers, tied to
        // the controller's win-streak value selector.
        RacesUseCases.addWinStreakBar(widgetFactory, barContainer,
                ControllerRacesSidebarInfo.VALUE_SELECTOR_WIN_STREAK, numMultipliers);

        innerLayout.updateLayout(true);
    }

    /**
     * Everything in this block sits in one tagged inner layout so updatedTimerAndRestrictionViews
     * can hide it, separator included, once none of its parts is visible.
     */
    private void addTimerAndRestrictionViews(ILinearLayoutWidget mainLayout) {

        IWidgetFactory widgetFactory = getWidgetFactory();

        final double mainWidth = mainLayout.getWidth();

        ILinearLayoutWidget innerLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
        mainLayout.addView(innerLayout);
        innerLayout.setTag(TIMER_AND_RESTR_INNER_LAYOUT);

        innerLayout.setWidth(mainWidth);
        innerLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        addSeparatorLine(innerLayout);

        if (_expanded) {
            addTimerTextViewsForExpandedSidebar(innerLayout);
        } else {
            addTimerTextViewsForCollapsedSidebar(innerLayout);
        }

        ITextViewWidget limitSpinText = addAdvancedTextView(innerLayout,
                ControllerRacesSidebarInfo.LABEL_LIMIT_SPINS, Styles.getFontColor(Styles.TextType.TEXT),
                Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, 1);
        limitSpinText.setWidth(_indentedWidth);

        // Created one unit high and resized below to the minimum-bet text height, which is only
        // known after the text view is added.
        final IFrameLayoutWidget limitContainer = widgetFactory.createFrameLayout(mainWidth, 1);
        innerLayout.addView(limitContainer);
        limitContainer.setTag(BET_LIMIT_CONTAINER);

        IImageViewWidget backgroundImage = widgetFactory.createImageView("bg_limit_sidebar");
        limitContainer.addView(backgroundImage);

        backgroundImage.setContentMode(2);

        // The minimum-bet text gets three lines; its size is large in the expanded sidebar and
        // small otherwise.
        ITextViewWidget textView = addAdvancedTextView(limitContainer,
                ControllerRacesSidebarInfo.LABEL_MINIMUM_BET, RED_TEXT_COLOR,
                _expanded ? Styles.TextSize.LARGE : Styles.TextSize.SMALL, Styles.TextWeight.BOLD, 3);

        limitContainer.setHeight(textView.getHeight());
        // The background image is stretched to the full block width and the text height so it sits
        // behind the whole label.
        backgroundImage.setSize(mainWidth, textView.getHeight());

        // Left empty and one unit high here; its visibility is set by the
        // "property_show_restrictions" property.
        IFrameLayoutWidget constraintsContainer = widgetFactory.createFrameLayout(mainWidth, 1);
        innerLayout.addView(constraintsContainer);
        constraintsContainer.setTag(ComponentApp.Views.RACES_RESTRICTIONS);

        innerLayout.updateLayout(true);
    }

    private void addDescViews(ILinearLayoutWidget mainLayout) {

        IWidgetFactory widgetFactory = getWidgetFactory();
        double mainWidth = mainLayout.getWidth();

        // A frame rather than a linear layout, because the icon and texts are placed by explicit
        // positions.
        IFrameLayoutWidget descLayout = widgetFactory.createFrameLayout(mainWidth, 1);
        mainLayout.addView(descLayout);
        descLayout.setTag(DESC_LAYOUT);

        // The separator lies at the top of the frame, so its height serves as the top offset for
        // the texts.
        double topMargin = addSeparatorLine(descLayout).getHeight();

        IImageViewWidget icon = widgetFactory.createImageView("ic_error");
        descLayout.addView(icon);
        icon.setTag(ERROR_ICON);

        icon.setX(_padding);
        icon.setContentMode(2);

        // The icon's starting width-to-height ratio, kept when it is resized so the image is not
        // distorted.
        double iconRatio = icon.getWidth() / icon.getHeight();

        double height;

        if (_expanded) {
            ITextViewWidget desc = addTextView(descLayout, ControllerRacesSidebarInfo.LABEL_DESC,
                    Styles.getFontColor(Styles.TextType.TEXT), Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, 4);
            desc.setPosition(_padding, topMargin);
            desc.setWidth(_indentedWidth);

            ITextViewWidget error = addTextView(descLayout, ControllerRacesSidebarInfo.LABEL_ERROR,
                    Styles.getFontColor(Styles.TextType.TEXT), Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL, 4);

            // Expanded: the row is as tall as the taller of the two four-line texts plus the
            // separator. With a line height of 20 each text is 88 high, so the row is 89 and the
            // icon 44 high.
            height = Math.max(desc.getHeight(), error.getHeight()) + topMargin;
            double size = error.getHeight() * 0.5;
            icon.setSize(size * iconRatio, size);

            // The error text starts at the icon's right edge and gives up the icon's width, so
            // both stay within the indented width.
            error.setPosition(icon.getRight(), topMargin);
            error.setWidth(_indentedWidth - icon.getWidth());
        } else {
            // Collapsed: only the icon shows, at 60% of the width; for width 100 and ratio 1.5 it
            // is 60 by 40, and the row height becomes 1 + 40 + the default gap.
            double size = mainWidth * 0.6;
            icon.setSize(size, size / iconRatio);
            height = topMargin + (icon.getHeight() + Styles.getDefaultVerticalGapSize());
            icon.centerHorizontal();
        }

        descLayout.setHeight(height);
        // Must follow setHeight so the icon is centred in the final row height.
        icon.centerVertical();
    }

    private void addTimerTextViewsForExpandedSidebar(ILinearLayoutWidget innerLayout) {

        double mainWidth = innerLayout.getWidth();

        // Two side-by-side halves sharing half a horizontal gap, e.g. (300 - 10 * 0.5) / 2 = 147.5
        // each.
        double timerWidth = (mainWidth - Styles.getDefaultHorizontalGapSize() * 0.5) / 2;

        IFrameLayoutWidget timerLayout = getWidgetFactory().createFrameLayout(_indentedWidth, 1);
        innerLayout.addView(timerLayout);
        timerLayout.setTag(TIMER_LAYOUT);

        ITextViewWidget timerDesc = addTextView(timerLayout, ControllerRacesSidebarInfo.LABEL_TIMER_DESC,
                Styles.getFontColor(Styles.TextType.TEXT), Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, 1);
        timerDesc.setWidth(timerWidth);
        // The description is right-aligned and the time left-aligned, so the two texts meet near
        // the middle.
        timerDesc.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);

        ITextViewWidget timeLeft = addTextView(timerLayout, ControllerRacesSidebarInfo.LABEL_TIME_LEFT,
                GREEN_TEXT_COLOR, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, 1);

        timeLeft.setWidth(timerWidth);

        timeLeft.alignAround(mainWidth, 0, 2);
        timeLeft.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);

        // The row is 40% taller than the taller label; both labels are then centred vertically in
        // it, which needs the height set first.
        double height = Math.max(timerDesc.getHeight(), timeLeft.getHeight()) * 1.4;
        timerLayout.setHeight(height);

        timerDesc.centerVertical();
        timeLeft.centerVertical();
    }

    /**
     * In the collapsed sidebar the two labels are stacked in the inner layout instead of sharing a
     * row, and the time gets three lines.
     */
    private void addTimerTextViewsForCollapsedSidebar(ILinearLayoutWidget innerLayout) {

        addTextView(innerLayout, ControllerRacesSidebarInfo.LABEL_TIMER_DESC,
                Styles.getFontColor(Styles.TextType.TEXT), Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, 1);

        addTextView(innerLayout, ControllerRacesSidebarInfo.LABEL_TIME_LEFT,
                GREEN_TEXT_COLOR, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, 3);
    }

    /**
     * Creates a text view tagged with the given label constant, styles and colours it, and sizes
     * it to the parent's full width and 1.1 * numLines * lineHeight. For example 3 lines of height
     * 20 give 66. Callers narrow the width afterwards where needed.
     */
    private ITextViewWidget addTextView(ILayoutWidget parent, int labelTag, int textColor,
                                        Styles.TextSize textSize, Styles.TextWeight textWeight, int numLines) {

        IWidgetFactory widgetFactory = getWidgetFactory();
        ITextViewWidget txt = widgetFactory.createTextView();
        parent.addView(txt);
        txt.setTag(labelTag);

        Styles.styleText(txt, textSize, textWeight);
        txt.setTextColor(textColor);

        // height for the given number of lines, with some extra room
        final double lineHeight = txt.getLineHeight();
        final double mult = 1.1;
        txt.setSize(parent.getWidth(), mult * numLines * lineHeight);
        txt.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        txt.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

        return txt;
    }

    /**
     * Same sizing and alignment as addTextView, but creates the factory's advanced text view and
     * returns that type.
     */
    private IAdvancedTextViewWidget addAdvancedTextView(ILayoutWidget parent, int labelTag, int textColor,
                                        Styles.TextSize textSize, Styles.TextWeight textWeight, int numLines) {

        IWidgetFactory widgetFactory = getWidgetFactory();
        IAdvancedTextViewWidget txt = widgetFactory.createAdvancedTextView();
        parent.addView(txt);
        txt.setTag(labelTag);

        Styles.styleText(txt, textSize, textWeight);
        txt.setTextColor(textColor);

        // height for the given number of lines, with some extra room
        final double lineHeight = txt.getLineHeight();
        final double mult = 1.1;
        txt.setSize(parent.getWidth(), mult * numLines * lineHeight);
        txt.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        txt.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

        return txt;
    }

    private IViewWidget addSeparatorLine(ILayoutWidget parent) {
        // A thin full-width coloured strip, one unit high, used to divide the sections.
        IViewWidget widget = getWidgetFactory().createColoredRect(0x40FFFFFF);
        parent.addView(widget);
        widget.setSize(parent.getWidth(), 1);
        return widget;
    }

    private void updatedTimerAndRestrictionViews() {

        // Posted to the UI thread because it reads and changes widget visibility and layout.
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {

                // The expanded sidebar checks the shared timer row; the collapsed sidebar has no
                // such row, so either stacked label counts.
                boolean timerOrLimitGreenVisible = _expanded
                        ? WidgetHelper.isVisible(getRoot(), TIMER_LAYOUT)
                        : WidgetHelper.isVisible(getRoot(), ControllerRacesSidebarInfo.LABEL_TIMER_DESC)
                        || WidgetHelper.isVisible(getRoot(), ControllerRacesSidebarInfo.LABEL_TIME_LEFT);

                // The non-short-circuit | evaluates every visibility check; the block is shown if
                // any one of its parts is visible.
                final boolean isAtLeastOneVisible = timerOrLimitGreenVisible
                        |   WidgetHelper.isVisible(getRoot(), ControllerRacesSidebarInfo.LABEL_LIMIT_SPINS)
                        |   WidgetHelper.isVisible(getRoot(), BET_LIMIT_CONTAINER)
                        |   WidgetHelper.isVisible(getRoot(), ComponentApp.Views.RACES_RESTRICTIONS);

                ILayoutWidget layout = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), TIMER_AND_RESTR_INNER_LAYOUT);

                if (layout != null) {
                    layout.setVisible(isAtLeastOneVisible);
                    layout.updateLayout(true);
                    // The block's height change only reaches the root and the callback through
                    // updateMainLayout.
                    updateMainLayout(getRoot());
                }
            }
        });
    }

    /**
     * For the description/error and timer tags the result comes from the widgets' current
     * visibility, not from the visible argument; the remaining tags use the argument directly.
     * Returns early before the view is built.
     */
    @Override
    public void setVisible(IView view, int tag, boolean visible) {

        // do nothing for null
        IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        if (tag == ControllerRacesSidebarInfo.LABEL_DESC || tag == ControllerRacesSidebarInfo.LABEL_ERROR) {

            boolean descOrErrorVisible = WidgetHelper.isVisible(root, ControllerRacesSidebarInfo.LABEL_DESC)
                    || WidgetHelper.isVisible(root, ControllerRacesSidebarInfo.LABEL_ERROR);

            // The description frame stays visible while either of its texts is visible.
            WidgetHelper.setVisible(root, DESC_LAYOUT, descOrErrorVisible);

            // recalculate the label alignment after a visibility change on iOS
            if (tag == ControllerRacesSidebarInfo.LABEL_DESC
                    && getAppContext().getInfoProvider().getOS() == OS.ios) {
                ITextViewWidget descText =
                        (ITextViewWidget) root.findByTag(ControllerRacesSidebarInfo.LABEL_DESC);
                if (descText != null) {
                    descText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
                    // Setting left and then centre alignment makes the label recompute its
                    // alignment after the change.
                    descText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
                }
            }

            updateMainLayout(root);

        } else if (tag == ControllerRacesSidebarInfo.LABEL_TIME_LEFT
                || tag == ControllerRacesSidebarInfo.LABEL_TIMER_DESC) {

            // Only the expanded sidebar has the shared timer row to toggle.
            if (_expanded) {
                IViewWidget left = WidgetHelper.findByTag(root, ControllerRacesSidebarInfo.LABEL_TIME_LEFT);
                IViewWidget desc = WidgetHelper.findByTag(root, ControllerRacesSidebarInfo.LABEL_TIMER_DESC);

                boolean timeLabelsVisible = (left != null && left.isVisible()) || (desc != null && desc.isVisible());

                WidgetHelper.setVisible(root, TIMER_LAYOUT, timeLabelsVisible);
            }

            updatedTimerAndRestrictionViews();

        } else if (tag == ControllerRacesSidebarInfo.LABEL_LIMIT_SPINS) {

            updatedTimerAndRestrictionViews();

        } else if (tag == ControllerRacesSidebarInfo.LABEL_MINIMUM_BET) {

            // Hides the whole minimum-bet frame, background included, not just the text.
            IViewWidget container = WidgetHelper.findByTag(root, BET_LIMIT_CONTAINER);

            if (container != null) {
                container.setVisible(visible);
                updatedTimerAndRestrictionViews();
            }

        } else if (tag == ControllerRacesSidebarInfo.LABEL_WIN_STREAK_DESC) {

            WidgetHelper.setVisible(root, WIN_STREAK_CONTAINER, visible);
            updateMainLayout(root);

        } else if (tag == ControllerRacesSidebarInfo.LABEL_GAME_THUMBS) {

            WidgetHelper.setVisible(root, THUMBS_SEPARATOR, visible);
            // The thumbs title is only ever shown in the expanded sidebar; the separator above it
            // follows the visible argument alone.
            WidgetHelper.setVisible(root, ControllerRacesSidebarInfo.LABEL_GAME_THUMBS, visible && _expanded);

            updateMainLayout(root);
        }
    }

    @Override
    public void setViewProperty(String name, final Object value) {

        // Each branch needs the built root, and most post their work to the UI thread.
        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        if ("property_show_error_icon".equals(name) && value instanceof Boolean) {

            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {

                    WidgetHelper.setVisible(root, ERROR_ICON, Boolean.TRUE.equals(value));

                    // in collapsed mode the desc layout only holds the icon
                    if (!_expanded) {
                        WidgetHelper.setVisible(root, DESC_LAYOUT, Boolean.TRUE.equals(value));
                    }

                    updateMainLayout(root);
                }
            });
        } else if ("property_update_spins_limit_font_color".equals(name)) {

            // Only a Long equal to zero turns the spins-limit text red; any other value, including
            // an Integer zero or null, uses the default text colour.
            final int textColor = (value instanceof Long && ((Long)value) == 0) ? RED_TEXT_COLOR :
                    Styles.getFontColor(Styles.TextType.TEXT);

            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    ITextViewWidget view = (ITextViewWidget)
                            WidgetHelper.findByTag(root, ControllerRacesSidebarInfo.LABEL_LIMIT_SPINS);
                    if (view != null) {
                        view.setTextColor(textColor);
                    }
                }
            });

        } else if ("property_update_main_layout".equals(name) && value instanceof Boolean) {

            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    updateMainLayout(root);
                }
            });

        } else if ("property_show_restrictions".equals(name) && value instanceof Boolean) {

            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    WidgetHelper.setVisible(root, ComponentApp.Views.RACES_RESTRICTIONS, Boolean.TRUE.equals(value));
                    // The inner layout is re-laid first so the main layout then measures its new
                    // height.
                    ILinearLayoutWidget layout = (ILinearLayoutWidget) root.findByTag(TIMER_AND_RESTR_INNER_LAYOUT);
                    if (layout != null) {
                        layout.updateLayout(true);
                    }
                    updateMainLayout(root);
                }
            });

        } else if ("property_center_timeLabels".equals(name) && value instanceof Boolean) {

            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {

                    boolean center = (Boolean)value;

                    ITextViewWidget desc = (ITextViewWidget)
                            WidgetHelper.findByTag(root,
                                    ControllerRacesSidebarInfo.LABEL_TIMER_DESC);

                    ITextViewWidget timeLeft = (ITextViewWidget)
                            WidgetHelper.findByTag(root,
                                    ControllerRacesSidebarInfo.LABEL_TIME_LEFT);

                    ILayoutWidget timerLayout = (ILayoutWidget)
                            WidgetHelper.findByTag(root, TIMER_LAYOUT);

                    if (timerLayout != null && desc != null && timeLeft != null) {

                        double pad = Styles.getDefaultHorizontalGapSize() * 0.3;
                        // Centred mode uses the row's full width; split mode keeps a small padding
                        // free. With gap 10 the padding is 3.
                        double width = timerLayout.getWidth() - (center ? 0 : pad);

                        updateWidth(desc, center, width);
                        updateWidth(timeLeft, center, width);

                        // The pair is centred as a group. Split mode with width 276: both labels
                        // are (276 - 3) / 2 = 136.5 wide, desc at 0 and the time at 139.5. Centred
                        // mode with texts 80 and 60 wide: desc at 68 and the time at 151.
                        desc.setX((width - desc.getWidth() - timeLeft.getWidth()) / 2);
                        timeLeft.setX(desc.getRight() + pad);
                    }
                }
            });
        }
    }

    /**
     * Fits the width to the measured text, keeping the current width if nothing was measured;
     * otherwise gives half the supplied width.
     */
    private void updateWidth(ITextViewWidget view, boolean fitToLabel, double wholeWidth) {
        if (view != null) {
            if (fitToLabel) {
                DSize size = view.measureText(getWidgetFactory());
                view.setWidth(size != null ? size.width : view.getWidth());
            } else {
                view.setWidth(wholeWidth / 2.0);
            }
        }
    }


    @Override
    public void onReleaseView() {
        // Cleared before the base release so the builder no longer reports heights.
        _onListHeightChangedCallback = null;
        super.onReleaseView();
    }
}
