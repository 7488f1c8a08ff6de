/*
 * Builds the game's bottom action bar: a full-screen background, the bar image, and up to three
 * buttons on each side of the centre. Each button is a stack of widgets: a label, a static icon or
 * animation view, badge backgrounds and counters, and a button on top. createView sets the layout
 * limits. It then hands off to distributeActionButtons, getOrder and createOneActionButtonSide,
 * and createActionButton dispatches to one add method per slot. After the build, setVisible,
 * setText and setViewProperty find widgets by tag to keep badges in step with their labels and to
 * swap static icons for animations. The two animation collections are filled while building and
 * emptied in onReleaseView.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extends ViewBuilder, whose getRoot, getAppContext, getResources and base property setters this
 * class relies on. Its state is only meaningful between createView and onReleaseView. Every widget
 * is added straight to the root frame layout, so all frames and alignAround points are in root
 * coordinates.
 */
public class ViewBuilderActionBar extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;
    /**
     * Tag.getNext() hands out a distinct id each time this class initialises. These ids mark
     * helper widgets that only this builder looks up: backgrounds, static icons, animation views
     * and the lock image. Labels and buttons carry tags taken from ControllerActionBar or from the
     * slot.
     */
    private static final int BG_MAILBOX_ACTIVE = Tag.getNext();
    private static final int ANIM_MAILBOX = Tag.getNext();
    private static final int BUTTON_MAILBOX_STATIC = Tag.getNext();
    private static final int BG_MAILBOX_UNREAD = Tag.getNext();
    private static final int BG_RACES_ACTIVE = Tag.getNext();
    private static final int BUTTON_RACES_STATIC = Tag.getNext();
    private static final int ANIM_RACES = Tag.getNext();
    private static final int BG_CHALLENGES_TIME_LEFT = Tag.getNext();
    private static final int BUTTON_CHALLENGES_STATIC = Tag.getNext();
    private static final int ANIM_CHALLENGES = Tag.getNext();
    private static final int BG_CHALLENGES_MILESTONE = Tag.getNext();
    private static final int BG_VIDEO_ADS_BONUS = Tag.getNext();
    private static final int BG_VIDEO_ADS_COUNTER = Tag.getNext();
    private static final int BUTTON_VIDEO_ADS_STATIC = Tag.getNext();
    private static final int ANIM_VIDEO_ADS = Tag.getNext();
    private static final int ANIM_CAMPAIGN_EVENT = Tag.getNext();
    private static final int LOCK_IMAGE = Tag.getNext();

    /**
     * Holds the handles returned by startSegmentedAnimation, one per animation started through it.
     * onReleaseView cancels them all so no periodic restart outlives the view. Null entries are
     * tolerated there.
     */
    private final List<ICancelable> _animCancelables = new ArrayList<>();
    /**
     * Filled in createView with every ActionBarSlot in declaration order. distributeActionButtons
     * walks it, so that order decides where each button sits within its side.
     */
    private List<ControllerActionBar.ActionBarSlot> _buttonOrder;
    /**
     * Half-bar width available to one side's buttons, measured outward from the centre. It stays 0
     * until createView sets it, and every add*Button method reads it to compute its horizontal
     * range, so those methods must run after it is set.
     */
    private double _maxButtonAreaWidth = 0;
    /**
     * Keyed by the tag of the animation view a ButtonAnim belongs to. Each add method that creates
     * an animation view puts one entry here. A slot that was not built has no entry, so the
     * property handlers get null and skip starting the animation.
     */
    private final Map<Integer, ButtonAnim> _buttonAnims = new HashMap<>();

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect selectionFrame) {
        final IWidgetFactory widgetFactory = getWidgetFactory();

        // Every later widget is added to this root, so getRoot() in the update methods finds them
        // by tag.
        final IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(nativeView);

        // Only the sign of this inset matters here: whether it is above zero is passed on to
        // getActionBar.
        final double safeAreaInsetsBottom = getAppContext().getSafeAreaInsets().getSafeAreaBottom();

        // add full screen view as background
        FullScreenViewBuilderHelper.SubArea fullScreenSubArea = FullScreenViewBuilderHelper.getFullScreen(widgetFactory, getAppContext(), root);
        // Derived from the background image size and the root, then passed to both the action bar
        // and the user bar helpers so both are scaled with the same factor.
        final double heightAdjustmentFactor = FullScreenViewBuilderHelper.getHeightAdjustmentFactor(fullScreenSubArea.getBackground().getImageSize(), root);

        // add the action bar to the root widget
        FullScreenViewBuilderHelper.SubArea subActionBar = FullScreenViewBuilderHelper.getActionBar(widgetFactory, getAppContext(), fullScreenSubArea.getArea(), root, heightAdjustmentFactor, safeAreaInsetsBottom > 0);
        // This frame is the reference for button layout: labels sit relative to its bottom, and
        // horizontal positions are offsets from half its width.
        WidgetRect actionBarBottomButtonFrame = FullScreenViewBuilderHelper.getActionBarBottomButtonFrame(subActionBar.getArea());

        {
            // The block scopes the bar background: it is added to root and given the bottom-button
            // frame.
            final IImageViewWidget bgWidget = subActionBar.getBackground();
            root.addView(bgWidget);
            bgWidget.setFrame(actionBarBottomButtonFrame);
            bgWidget.setContentMode(3);
        }
        // Only the area of the user bar sub-area is used here, and of that only its height enters
        // the width calculation below.
        final WidgetRect userBarFrame = FullScreenViewBuilderHelper.getUserBar(widgetFactory, getAppContext(), fullScreenSubArea.getArea(), root, heightAdjustmentFactor).getArea();
        double userBarContentHeight = userBarFrame.height;
        // The space for one side is half the bar width less the left safe inset and less the user
        // bar height. Example: bar width 2000, left inset 40, user bar height 120 gives 1000 - 40
        // - 120 = 840.
        _maxButtonAreaWidth = 0.5 * actionBarBottomButtonFrame.width - getAppContext().getSafeAreaInsets().getSafeAreaLeft() - userBarContentHeight;

        // The enum values are copied into a fresh list, so the declaration order of ActionBarSlot
        // sets the order of buttons within each side.
        _buttonOrder = new Vector<>(Arrays.asList(ControllerActionBar.ActionBarSlot.values()));

        // The action bar area's height becomes actionBarHeight, from which every button's icon,
        // label and badge sizes are derived.
        distributeActionButtons(widgetFactory, root, actionBarBottomButtonFrame, subActionBar.getArea().height);

        // Added after all buttons, so it is the last child of root. It spans the root's full size
        // and is tagged ComponentApp.Views.TIME_BONUS so it can be found by that tag.
        addTimeBonusContainer(widgetFactory, root);
        return root;
    }

    /**
     * Splits the slots by side and gives each supported slot a position index within its side.
     * Both sides then share one slot count, the larger of the two, so the columns line up
     * symmetrically. Example: left has one supported slot and right has three, so both sides use
     * the three-position layout and the lone left button takes position 0.0.
     */
    private void distributeActionButtons(IWidgetFactory widgetFactory, IFrameLayoutWidget root, WidgetRect rect, double actionBarHeight) {
        List<ControllerActionBar.ActionBarSlot> leftButtonList = new ArrayList<>();
        List<Boolean> leftButtonIsSupportedList = new ArrayList<>();
        int nrOfLeftButtons = 0;
        List<ControllerActionBar.ActionBarSlot> rightButtonList = new ArrayList<>();
        List<Boolean> rightButtonIsSupportedList = new ArrayList<>();
        int nrOfRightButtons = 0;

        // doing one loop over the buttons, collect them, including in how many slots we have to arrange them.
        for (ControllerActionBar.ActionBarSlot slot : _buttonOrder) {
            boolean isSupported = slot.isSupportEnabled();

            // A negative side value means the left side; zero or positive means the right side.
            if (slot.getSide() < 0) {
                leftButtonList.add(slot);
                leftButtonIsSupportedList.add(isSupported);
                if (isSupported) {
                    nrOfLeftButtons++;
                }
            } else {
                rightButtonList.add(slot);
                rightButtonIsSupportedList.add(isSupported);
                if (isSupported) {
                    nrOfRightButtons++;
                }
            }
        }
        // The slot and flag lists are built in step, so their sizes always match and getOrder
        // returns a map rather than null here.
        Map<ControllerActionBar.ActionBarSlot, Integer> leftMap = getOrder(leftButtonList, leftButtonIsSupportedList);
        Map<ControllerActionBar.ActionBarSlot, Integer> rightMap = getOrder(rightButtonList, rightButtonIsSupportedList);
        // The larger count is used for both sides. Example: counts 2 and 1 give 2, so the single
        // button on the sparser side is placed at normalized position 0.0 of a two-position
        // layout.
        int actionButtonSlots = Math.max(nrOfLeftButtons, nrOfRightButtons);
        createOneActionButtonSide(true, actionButtonSlots, leftMap, widgetFactory, root, rect, actionBarHeight);
        createOneActionButtonSide(false, actionButtonSlots, rightMap, widgetFactory, root, rect, actionBarHeight);
    }

    /**
     * Draws nothing when the slot count is 0 or above 3, because only layouts for one, two or
     * three positions are defined below.
     */
    private void createOneActionButtonSide(boolean isLeft, int actionButtonSlots, Map<ControllerActionBar.ActionBarSlot, Integer> map, IWidgetFactory widgetFactory, IFrameLayoutWidget root, WidgetRect rect, double actionBarHeight) {
        if (actionButtonSlots > 3 || actionButtonSlots <= 0) {
            return;
        }

        // When exactly two positions are needed on a non-standard aspect ratio, each button method
        // shrinks its range by a margin of 10% of _maxButtonAreaWidth at both ends.
        boolean isTwoButtonsOnNonStandardAr = (actionButtonSlots == 2 && getAppContext().getInfoProvider().getAspectRatioType() != DeviceInformation.AspectRatioType.STANDARD);
        // Normalized positions within a side: 0.0 is the innermost x nearest the centre and 1.0
        // the outermost. Three buttons use inner, middle and outer; two use inner and outer; a
        // single button sits at 0.3 of the range.
        List<Double> positionsNx = actionButtonSlots == 3 ? Arrays.asList(0.0, 0.5, 1.0) :
                actionButtonSlots == 2 ? Arrays.asList(0.0, 1.0) :
                        Collections.singletonList(0.3);
        // The map's iteration order does not matter, because each entry carries its own position
        // index.
        for (Map.Entry<ControllerActionBar.ActionBarSlot, Integer> entry : map.entrySet()) {
            ControllerActionBar.ActionBarSlot slot = entry.getKey();
            int localOrder = entry.getValue();
            // Entries with order -1 are the unsupported slots from getOrder and are skipped. The
            // value of a supported slot indexes positionsNx, so it must stay below the slot count.
            if (slot.isSupportEnabled() && localOrder >= 0) {
                // The scale 0.8 makes the icon's shorter dimension 80% of the bar height for every
                // slot.
                createActionButton(slot, widgetFactory, root, rect, actionBarHeight, 0.8, positionsNx.get(localOrder), isLeft, isTwoButtonsOnNonStandardAr);
            }

        }
    }

    /**
     * Dispatches to the builder method for the slot. A slot with no case here gets no widgets, and
     * its property updates then find nothing by tag and do nothing.
     */
    private void createActionButton(ControllerActionBar.ActionBarSlot slot, IWidgetFactory widgetFactory, IFrameLayoutWidget root, WidgetRect rect, double actionBarHeight, double scale, double xNormalized, boolean isLeft, boolean isTwoButtonsOnNonStandardAr) {
        switch (slot) {
            case Mailbox:
                addMailboxButton(widgetFactory, root, slot, rect, actionBarHeight, scale, xNormalized, isLeft, isTwoButtonsOnNonStandardAr);
                break;
            case Races:
                addRacesButton(widgetFactory, root, slot, rect, actionBarHeight, scale, xNormalized, isLeft, isTwoButtonsOnNonStandardAr);
                break;
            case SeasonalEvent:
                addCampaignEventButton(widgetFactory, root, slot, rect, actionBarHeight, scale, xNormalized, isLeft, isTwoButtonsOnNonStandardAr);
                break;
            case Challenges:
                addChallengesButton(widgetFactory, root, slot, rect, actionBarHeight, scale, xNormalized, isLeft, isTwoButtonsOnNonStandardAr);
                break;
            case WatchVideo:
                addVideoAdsButton(widgetFactory, root, slot, rect, actionBarHeight, scale, xNormalized, isLeft, isTwoButtonsOnNonStandardAr);
                break;

        }
    }


    /**
     * Adds an empty frame layout the size of root. It holds no children here and is only made
     * findable through its tag.
     */
    private void addTimeBonusContainer(IWidgetFactory widgetFactory, IFrameLayoutWidget root) {
        IFrameLayoutWidget timeBonusContainer = widgetFactory.createFrameLayout(root.getWidth(), root.getHeight());
        root.addView(timeBonusContainer);
        timeBonusContainer.setTag(ComponentApp.Views.TIME_BONUS);
    }

    /**
     * Builds the mailbox stack. The label is placed first, then the other widgets are positioned
     * relative to it. Example with actionBarHeight 100: width = 80, height = 80 × 1.6 = 128, and
     * labelBottom = rect bottom - 30.
     */
    private void addMailboxButton(IWidgetFactory widgetFactory, IFrameLayoutWidget root, ControllerActionBar.ActionBarSlot slot, WidgetRect rect, double actionBarHeight, double scale, double xNormalized, boolean isLeft, boolean isTwoButtonsOnNonStandardAr) {
        // Only the ratio of this size is used: 400 / 250 = 1.6 turns width into height.
        DSize imgSize = new DSize(400, 250);
        double width = actionBarHeight * scale;
        double height = width * (imgSize.width / imgSize.height);
        // Label bottoms sit 30% of the bar height above the bottom of the button frame, the same
        // for every slot type.
        double labelBottom = rect.getBottom() - (actionBarHeight * 0.3);

        final IAdvancedTextViewWidget mailboxLabel = widgetFactory.createAdvancedTextView();
        root.addView(mailboxLabel);
        // The label is 5% wider than the icon's larger dimension and 30% of width tall.
        mailboxLabel.setSize(height * 1.05, width * 0.3);
        // The margin is non-zero only in the two-button, non-standard aspect ratio case chosen in
        // createOneActionButtonSide.
        final double margin = isTwoButtonsOnNonStandardAr ? _maxButtonAreaWidth * 0.1 : 0;
        // Offset range from the centre. The outer limit keeps 35% of height from the edge of the
        // side's area; the inner limit keeps 1.25 × height clear of the centre.
        final double highestX = _maxButtonAreaWidth - (height * 0.35) - margin;
        final double lowestX = (height * 1.25) + margin;
        // Signed offset from the bar centre, negative on the left. Example: _maxButtonAreaWidth
        // 840, height 128, margin 0 gives highestX 795.2 and lowestX 160. With xNormalized 0.5 the
        // offset is 160 + 635.2 × 0.5 = 477.6, or -477.6 on the left.
        double willNeverBeUsed = (lowestX + (highestX - lowestX) * xNormalized) * (isLeft ? -1 : 1);
        // The label is aligned around the point at the offset x and labelBottom. The other widgets
        // then read the label's resulting y, so the label must be positioned before them.
        mailboxLabel.alignAround(rect.width / 2 + willNeverBeUsed, labelBottom, 51);
        mailboxLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        mailboxLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(mailboxLabel, Styles.TextEffect.GREY);
        mailboxLabel.setTag(slot.getLabelTag());
        mailboxLabel.setHorizontalAlignment(3);
        mailboxLabel.setVerticalAlignment(32);
        mailboxLabel.setMaxNumberOfLines(1);

        // The static icon stands for the inactive state. The mailbox property handler shows it
        // only when the state is inactive.
        final IViewWidget iconMailboxStatic = widgetFactory.createImageView("icon_mailbox");
        root.addView(iconMailboxStatic);
        iconMailboxStatic.setFrame(new WidgetRect(0, 0, height, width));
        // The x is shifted left by height / 2 and the y taken from just above the label's top, 10%
        // of the label's height higher, so the icon sits over the label.
        iconMailboxStatic.alignAround(rect.width / 2 + willNeverBeUsed - (height / 2), mailboxLabel.getY() - (mailboxLabel.getHeight() * 0.1), 49);
        iconMailboxStatic.setTag(BUTTON_MAILBOX_STATIC);

        // Hidden until the mailbox property reports the active state. It starts with the static
        // icon's frame, and the handler resizes it to the animation's designed aspect ratio.
        final IAnimationViewWidget animationView = widgetFactory.createAnimationView();
        root.addView(animationView);
        animationView.setTag(ANIM_MAILBOX);
        animationView.setVisible(false);
        animationView.setFrame(iconMailboxStatic.getFrame());
        // Zero repeats: each restart plays the animation once before it settles.
        _buttonAnims.put(animationView.getTag(), new ButtonAnim(getResources(), "mailbox_anim.json", 0));

        // Badge background behind the total label. setVisible and setText on LABEL_MAILBOX_TOTAL
        // show or hide it together with that label.
        final IImageViewWidget mailboxActiveBg = widgetFactory.createImageView("action_bar_label_bg");
        mailboxActiveBg.setSize(height * 0.7, width * 0.22);
        mailboxActiveBg.setContentMode(2);
        root.addView(mailboxActiveBg);
        mailboxActiveBg.alignAround(rect.width / 2 + willNeverBeUsed, mailboxLabel.getY() - (mailboxLabel.getHeight() * 0.1), 51);
        mailboxActiveBg.setTag(BG_MAILBOX_ACTIVE);

        // Starts hidden. setText shows it only once it receives non-empty text.
        final IAdvancedTextViewWidget mailboxActiveLabel = widgetFactory.createAdvancedTextView();
        root.addView(mailboxActiveLabel);
        mailboxActiveLabel.setSize(height, width * 0.3);
        mailboxActiveLabel.alignAround(rect.width / 2 + willNeverBeUsed, mailboxActiveBg.getCenterY(), 35);
        mailboxActiveLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XSMALL));
        mailboxActiveLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(mailboxActiveLabel, Styles.TextEffect.DEFAULT);
        mailboxActiveLabel.setTag(ControllerActionBar.LABEL_MAILBOX_TOTAL);
        mailboxActiveLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        mailboxActiveLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        mailboxActiveLabel.setMaxNumberOfLines(1);
        mailboxActiveLabel.setVisible(false);

        final IImageViewWidget notificationBubble = widgetFactory.createImageView("notification_bubble_red");
        // The size is rounded down so the round bubble gets a whole-number width and height equal
        // to 1.5 times the total label's height.
        double notificationBubbleSize = Math.floor(mailboxActiveLabel.getHeight() * 1.5);
        notificationBubble.setSize(notificationBubbleSize, notificationBubbleSize);
        notificationBubble.setContentMode(3);
        root.addView(notificationBubble);
        notificationBubble.setTag(BG_MAILBOX_UNREAD);
        // Placed around a point 80% across and 23% down the animation view, near its top-right.
        notificationBubble.alignAround(animationView.getX() + (animationView.getWidth() * 0.8), animationView.getY() + (animationView.getHeight() * 0.23), 35);
        notificationBubble.setVisible(false);

        // The unread count label is the bubble's size and centre. autoReduceFontSize is applied
        // because the bubble is small, and the text starts empty and hidden.
        final IAdvancedTextViewWidget unreadLabel = widgetFactory.createAdvancedTextView();
        root.addView(unreadLabel);
        unreadLabel.setSize(notificationBubble.getWidth(), notificationBubble.getHeight());
        unreadLabel.alignAround(notificationBubble.getCenterX(), notificationBubble.getCenterY(), 35);
        unreadLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        unreadLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(unreadLabel, Styles.TextEffect.DEFAULT);
        unreadLabel.setTag(ControllerActionBar.LABEL_MAILBOX_UNREAD);
        unreadLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        unreadLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        unreadLabel.setMaxNumberOfLines(1);
        unreadLabel.autoReduceFontSize();
        unreadLabel.setText("");
        unreadLabel.setVisible(false);

        // Added last, so it is the top child of this stack. It takes the icon's frame and is then
        // stretched down to the label's bottom, covering both icon and label.
        final IButtonWidget mainButton = widgetFactory.createButton();
        root.addView(mainButton);
        mainButton.setFrame(iconMailboxStatic.getFrame());
        mainButton.setHeight(mailboxLabel.getBottom() - iconMailboxStatic.getY());
        mainButton.setTag(slot.getButtonTag());
    }

    /**
     * Builds the races stack with the same geometry as the mailbox. The static icon is created and
     * added first, so it lies below the label in z-order, and it starts visible at half opacity.
     */
    private void addRacesButton(IWidgetFactory widgetFactory, IFrameLayoutWidget root, ControllerActionBar.ActionBarSlot slot, WidgetRect rect, double actionBarHeight, double scale, double xNormalized, boolean isLeft, boolean isTwoButtonsOnNonStandardAr) {
        final IImageViewWidget iconRacesStatic = widgetFactory.createImageView("leaderboard_static_button_icon");
        root.addView(iconRacesStatic);
        DSize imgSize = new DSize(400, 250);
        double width = actionBarHeight * scale;
        double height = width * (imgSize.width / imgSize.height);
        double labelBottom = rect.getBottom() - (actionBarHeight * 0.3);

        final IAdvancedTextViewWidget raceLabel = widgetFactory.createAdvancedTextView();
        root.addView(raceLabel);
        raceLabel.setSize(height * 1.05, width * 0.3);
        final double margin = isTwoButtonsOnNonStandardAr ? _maxButtonAreaWidth * 0.1 : 0;
        final double highestX = _maxButtonAreaWidth - (height * 0.35) - margin;
        final double lowestX = (height * 1.25) + margin;
        double willNeverBeUsed = (lowestX + (highestX - lowestX) * xNormalized) * (isLeft ? -1 : 1);
        raceLabel.alignAround(rect.width / 2 + willNeverBeUsed, labelBottom, 51);
        raceLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        raceLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(raceLabel, Styles.TextEffect.GREY);
        raceLabel.setTag(slot.getLabelTag());
        raceLabel.setHorizontalAlignment(3);
        raceLabel.setVerticalAlignment(32);
        raceLabel.setMaxNumberOfLines(1);

        iconRacesStatic.setFrame(new WidgetRect(0, 0, height, width));
        iconRacesStatic.alignAround(rect.width / 2 + willNeverBeUsed - (height / 2), raceLabel.getY() - (raceLabel.getHeight() * 0.1), 49);
        iconRacesStatic.setTag(BUTTON_RACES_STATIC);
        // Half opacity for the static icon; the label's opacity is set separately by
        // updateButtonLabelVisibility.
        iconRacesStatic.setAlpha(0.5f);
        iconRacesStatic.setVisible(true);

        final IAnimationViewWidget animationView = widgetFactory.createAnimationView();
        root.addView(animationView);
        animationView.setTag(ANIM_RACES);
        animationView.setVisible(false);
        animationView.setFrame(iconRacesStatic.getFrame());
        // Zero repeats: the leaderboard animation plays once each time its periodic restart fires.
        _buttonAnims.put(animationView.getTag(), new ButtonAnim(getResources(), "leaderboards_button.json", 0));

        // Shown and hidden together with LABEL_RACES_ACTIVE in setVisible and setText. The races
        // handler also hides it whenever the state is not active.
        final IImageViewWidget raceActiveBg = widgetFactory.createImageView("action_bar_label_bg");
        raceActiveBg.setSize(height * 0.7, width * 0.22);
        raceActiveBg.setContentMode(2);
        root.addView(raceActiveBg);
        raceActiveBg.alignAround(rect.width / 2 + willNeverBeUsed, raceLabel.getY() - (raceLabel.getHeight() * 0.1), 51);
        raceActiveBg.setTag(BG_RACES_ACTIVE);

        // Starts hidden. setText makes it visible only for non-empty text.
        final IAdvancedTextViewWidget raceActiveLabel = widgetFactory.createAdvancedTextView();
        root.addView(raceActiveLabel);
        raceActiveLabel.setSize(height, width * 0.3);
        raceActiveLabel.alignAround(rect.width / 2 + willNeverBeUsed, raceActiveBg.getCenterY(), 35);
        raceActiveLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XSMALL));
        raceActiveLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(raceActiveLabel, Styles.TextEffect.DEFAULT);
        raceActiveLabel.setTag(ControllerActionBar.LABEL_RACES_ACTIVE);
        raceActiveLabel.setHorizontalAlignment(3);
        raceActiveLabel.setVerticalAlignment(32);
        raceActiveLabel.setMaxNumberOfLines(1);
        raceActiveLabel.setVisible(false);

        // The button spans from the icon's top to the label's bottom, as for the other slots.
        final IButtonWidget mainButton = widgetFactory.createButton();
        root.addView(mainButton);
        mainButton.setFrame(iconRacesStatic.getFrame());
        mainButton.setHeight(raceLabel.getBottom() - iconRacesStatic.getY());
        mainButton.setTag(slot.getButtonTag());
    }

    /**
     * Builds the challenges stack. Unlike the races stack, the label, static icon and time-left
     * background all start hidden until the challenges property arrives. Its ButtonAnim has one
     * repeat, so each restart plays the animation twice before it settles.
     */
    private void addChallengesButton(IWidgetFactory widgetFactory, IFrameLayoutWidget root, ControllerActionBar.ActionBarSlot slot, WidgetRect rect, double actionBarHeight, double scale, double xNormalized, boolean isLeft, boolean isTwoButtonsOnNonStandardAr) {
        final IImageViewWidget iconChallengesStatic = widgetFactory.createImageView("challenges_game_icon");
        root.addView(iconChallengesStatic);
        DSize imgSize = new DSize(400, 250);
        double width = actionBarHeight * scale;
        double height = width * (imgSize.width / imgSize.height);
        double labelBottom = rect.getBottom() - (actionBarHeight * 0.3);

        final IAdvancedTextViewWidget challengesLabel = widgetFactory.createAdvancedTextView();
        root.addView(challengesLabel);
        challengesLabel.setSize(height * 1.05, width * 0.3);
        final double margin = isTwoButtonsOnNonStandardAr ? _maxButtonAreaWidth * 0.1 : 0;
        final double highestX = _maxButtonAreaWidth - (height * 0.35) - margin;
        final double lowestX = (height * 1.25) + margin;
        double willNeverBeUsed = (lowestX + (highestX - lowestX) * xNormalized) * (isLeft ? -1 : 1);
        challengesLabel.alignAround(rect.width / 2 + willNeverBeUsed, labelBottom, 51);
        challengesLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        challengesLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(challengesLabel, Styles.TextEffect.GREY);
        challengesLabel.setTag(slot.getLabelTag());
        challengesLabel.setHorizontalAlignment(3);
        challengesLabel.setVerticalAlignment(32);
        challengesLabel.setMaxNumberOfLines(1);
        challengesLabel.setVisible(false);

        iconChallengesStatic.setFrame(new WidgetRect(0, 0, height, width));
        iconChallengesStatic.alignAround(rect.width / 2 + willNeverBeUsed - (height / 2), challengesLabel.getY() - (challengesLabel.getHeight() * 0.1), 49);
        iconChallengesStatic.setTag(BUTTON_CHALLENGES_STATIC);
        iconChallengesStatic.setAlpha(0.5f);
        iconChallengesStatic.setVisible(false);

        final IAnimationViewWidget animationView = widgetFactory.createAnimationView();
        root.addView(animationView);
        animationView.setTag(ANIM_CHALLENGES);
        animationView.setVisible(false);
        animationView.setFrame(iconChallengesStatic.getFrame());
        _buttonAnims.put(animationView.getTag(), new ButtonAnim(getResources(), "icon_challenges_anim.json", 1));

        // Badge shared by two labels drawn at the same centre: time-left and progress. The
        // property for switching animations cross-fades between them.
        final IImageViewWidget challengesTimeLeftBg = widgetFactory.createImageView("action_bar_label_bg_blue");
        challengesTimeLeftBg.setSize(height * 0.7, width * 0.22);
        challengesTimeLeftBg.setContentMode(2);
        root.addView(challengesTimeLeftBg);
        challengesTimeLeftBg.alignAround(rect.width / 2 + willNeverBeUsed, challengesLabel.getY() - (challengesLabel.getHeight() * 0.1), 51);
        challengesTimeLeftBg.setTag(BG_CHALLENGES_TIME_LEFT);
        challengesTimeLeftBg.setVisible(false);

        // The time-left and progress labels have identical size and centre, so only one should be
        // visible at a time; animCrossFade handles that.
        final IAdvancedTextViewWidget challengesTimeLeftLabel = widgetFactory.createAdvancedTextView();
        root.addView(challengesTimeLeftLabel);
        challengesTimeLeftLabel.setSize(height, width * 0.3);
        challengesTimeLeftLabel.alignAround(rect.width / 2 + willNeverBeUsed, challengesTimeLeftBg.getCenterY(), 35);
        challengesTimeLeftLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XSMALL));
        challengesTimeLeftLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(challengesTimeLeftLabel, Styles.TextEffect.DEFAULT);
        challengesTimeLeftLabel.setTag(ControllerActionBar.LABEL_CHALLENGES_TIME_LEFT);
        challengesTimeLeftLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        challengesTimeLeftLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        challengesTimeLeftLabel.setMaxNumberOfLines(1);

        final IAdvancedTextViewWidget challengesProgressLabel = widgetFactory.createAdvancedTextView();
        root.addView(challengesProgressLabel);
        challengesProgressLabel.setSize(height, width * 0.3);
        challengesProgressLabel.alignAround(rect.width / 2 + willNeverBeUsed, challengesTimeLeftBg.getCenterY(), 35);
        challengesProgressLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XSMALL));
        challengesProgressLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(challengesProgressLabel, Styles.TextEffect.DEFAULT);
        challengesProgressLabel.setTag(ControllerActionBar.LABEL_CHALLENGES_PROGRESS);
        challengesProgressLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        challengesProgressLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        challengesProgressLabel.setMaxNumberOfLines(1);

        // The milestone bubble is square at 1.5 times the time-left badge's height, centred on
        // that badge's right edge.
        final IImageViewWidget challengesMilestoneBg = widgetFactory.createImageView("challenge_milestone_game_bg");
        double challengeMilestoneSize = challengesTimeLeftBg.getHeight() * 1.5;
        challengesMilestoneBg.setSize(challengeMilestoneSize, challengeMilestoneSize);
        root.addView(challengesMilestoneBg);
        challengesMilestoneBg.setTag(BG_CHALLENGES_MILESTONE);
        challengesMilestoneBg.alignAround(challengesTimeLeftBg.getRight(), challengesTimeLeftBg.getCenterY(), 35);
        challengesMilestoneBg.setVisible(false);

        // Same size and centre as the milestone bubble. Its text starts empty and it starts
        // hidden.
        final IAdvancedTextViewWidget challengesMilestoneLabel = widgetFactory.createAdvancedTextView();
        root.addView(challengesMilestoneLabel);
        challengesMilestoneLabel.setSize(challengesMilestoneBg.getWidth(), challengesMilestoneBg.getHeight());
        challengesMilestoneLabel.alignAround(challengesTimeLeftBg.getRight(), challengesTimeLeftBg.getCenterY(), 35);
        challengesMilestoneLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        challengesMilestoneLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(challengesMilestoneLabel, Styles.TextEffect.DEFAULT);
        challengesMilestoneLabel.setTag(ControllerActionBar.LABEL_MILESTONES);
        challengesMilestoneLabel.setHorizontalAlignment(3);
        challengesMilestoneLabel.setVerticalAlignment(32);
        challengesMilestoneLabel.setMaxNumberOfLines(1);
        challengesMilestoneLabel.setText("");
        challengesMilestoneLabel.setVisible(false);



        // Same stretch as the other buttons: icon frame top to the bottom of the challenges label.
        final IButtonWidget mainButton = widgetFactory.createButton();
        root.addView(mainButton);
        mainButton.setFrame(iconChallengesStatic.getFrame());
        mainButton.setHeight(challengesLabel.getBottom() - iconChallengesStatic.getY());
        mainButton.setTag(slot.getButtonTag());
    }

    /**
     * Builds the video ads stack. The image ratio is 300 / 250 = 1.2, so for width 80 the height
     * is 96. The label is 1.3 times that wide, 124.8, to fit longer text.
     */
    private void addVideoAdsButton(IWidgetFactory widgetFactory, IFrameLayoutWidget root, ControllerActionBar.ActionBarSlot slot, WidgetRect rect, double actionBarHeight, double scale, double xNormalized, boolean isLeft, boolean isTwoButtonsOnNonStandardAr) {
        final IImageViewWidget videoIconStatic = widgetFactory.createImageView("video_icon_inactive");
        root.addView(videoIconStatic);
        DSize imgSize = new DSize(300, 250);
        double width = actionBarHeight * scale;
        double height = width * (imgSize.width / imgSize.height);
        double labelBottom = rect.getBottom() - (actionBarHeight * 0.3);

        final IAdvancedTextViewWidget videoLabel = widgetFactory.createAdvancedTextView();
        root.addView(videoLabel);
        videoLabel.setSize(height * 1.3, width * 0.3);
        final double margin = isTwoButtonsOnNonStandardAr ? _maxButtonAreaWidth * 0.1 : 0;
        final double highestX = _maxButtonAreaWidth - (height * 0.35) - margin;
        final double lowestX = (height * 1.25) + margin;
        double willNeverBeUsed = (lowestX + (highestX - lowestX) * xNormalized) * (isLeft ? -1 : 1);
        videoLabel.alignAround(rect.width / 2 + willNeverBeUsed, labelBottom, 51);
        videoLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        videoLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(videoLabel, Styles.TextEffect.GREY);
        videoLabel.setTag(slot.getLabelTag());
        videoLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        videoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        videoLabel.setMaxNumberOfLines(1);

        // The static icon starts visible at half opacity. Its handler keeps it visible for both
        // inactive and locked states.
        videoIconStatic.setFrame(new WidgetRect(0, 0, height, width));
        videoIconStatic.alignAround(rect.width / 2 + willNeverBeUsed - (height / 2), videoLabel.getY() - (videoLabel.getHeight() * 0.1), 49);
        videoIconStatic.setTag(BUTTON_VIDEO_ADS_STATIC);
        videoIconStatic.setAlpha(0.5f);
        videoIconStatic.setVisible(true);

        // Sized like the static icon and centred 10% of its height above the icon's centre. The
        // handler later resizes it to the animation's aspect ratio.
        final IAnimationViewWidget videoIconActive = widgetFactory.createAnimationView();
        root.addView(videoIconActive);
        videoIconActive.setTag(ANIM_VIDEO_ADS);
        videoIconActive.setVisible(false);
        videoIconActive.setSize(videoIconStatic.getWidth(), videoIconStatic.getHeight());
        videoIconActive.alignAround(videoIconStatic.getCenterX(), videoIconStatic.getCenterY() - (videoIconStatic.getHeight() * 0.1), 35);
        _buttonAnims.put(videoIconActive.getTag(), new ButtonAnim(getResources(), "video_anim.json", 0));

        // This badge is 1.1 times height wide, wider than the 0.7 used by the other slots, to fit
        // the info text.
        final IImageViewWidget videoActiveBg = widgetFactory.createImageView("action_bar_label_bg");
        videoActiveBg.setSize(height * 1.1, width * 0.22);
        videoActiveBg.setContentMode(2);
        root.addView(videoActiveBg);
        videoActiveBg.alignAround(rect.width / 2 + willNeverBeUsed, videoLabel.getY() - (videoLabel.getHeight() * 0.1), 51);
        videoActiveBg.setTag(BG_VIDEO_ADS_BONUS);

        final IAdvancedTextViewWidget videoActiveLabel = widgetFactory.createAdvancedTextView();
        root.addView(videoActiveLabel);
        videoActiveLabel.setSize(height * 1.1, width * 0.3);
        videoActiveLabel.alignAround(rect.width / 2 + willNeverBeUsed, videoActiveBg.getCenterY(), 35);
        videoActiveLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XSMALL));
        videoActiveLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(videoActiveLabel, Styles.TextEffect.DEFAULT);
        videoActiveLabel.setTag(ControllerActionBar.LABEL_VIDEO_ADS_INFO);
        videoActiveLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        videoActiveLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        videoActiveLabel.setMaxNumberOfLines(1);
        videoActiveLabel.setVisible(false);

        final IImageViewWidget videoCounterBackground = widgetFactory.createImageView("notification_bubble_red");
        // The bubble size derives from the info badge's height, 1.5 times rounded down, and it is
        // placed near the active animation's top-right like the mailbox bubble.
        double notificationBubbleSize = Math.floor(videoActiveBg.getHeight() * 1.5);
        videoCounterBackground.setSize(notificationBubbleSize, notificationBubbleSize);
        videoCounterBackground.setContentMode(3);
        root.addView(videoCounterBackground);
        videoCounterBackground.setTag(BG_VIDEO_ADS_COUNTER);
        videoCounterBackground.alignAround(videoIconActive.getX() + (videoIconActive.getWidth() * 0.8), videoIconActive.getY() + (videoIconActive.getHeight() * 0.23), 35);
        videoCounterBackground.setVisible(false);

        // Counter text fills the bubble, shrinks to fit, and starts empty and hidden until
        // LABEL_VIDEO_ADS_COUNTER is set.
        final IAdvancedTextViewWidget videoCounterLabel = widgetFactory.createAdvancedTextView();
        root.addView(videoCounterLabel);
        videoCounterLabel.setSize(videoCounterBackground.getWidth(), videoCounterBackground.getHeight());
        videoCounterLabel.alignAround(videoCounterBackground.getCenterX(), videoCounterBackground.getCenterY(), 35);
        videoCounterLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        videoCounterLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(videoCounterLabel, Styles.TextEffect.DEFAULT);
        videoCounterLabel.setTag(ControllerActionBar.LABEL_VIDEO_ADS_COUNTER);
        videoCounterLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        videoCounterLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        videoCounterLabel.setMaxNumberOfLines(1);
        videoCounterLabel.autoReduceFontSize();
        videoCounterLabel.setText("");
        videoCounterLabel.setVisible(false);

        // Stretched from the static icon's top to the label's bottom.
        final IButtonWidget mainButton = widgetFactory.createButton();
        root.addView(mainButton);
        mainButton.setFrame(videoIconStatic.getFrame());
        mainButton.setHeight(videoLabel.getBottom() - videoIconStatic.getY());
        mainButton.setTag(slot.getButtonTag());
    }

    /**
     * Builds the seasonal event stack without a static icon: only an animation view marks the
     * button. The image ratio is 364 / 258 ≈ 1.411, so for width 80 the height is about 112.9.
     */
    private void addCampaignEventButton(IWidgetFactory widgetFactory, IFrameLayoutWidget root, ControllerActionBar.ActionBarSlot slot, WidgetRect rect, double actionBarHeight, double scale, double xNormalized, boolean isLeft, boolean isTwoButtonsOnNonStandardAr) {
        DSize imgSize = new DSize(364, 258);

        double width = actionBarHeight * scale;
        double height = width * (imgSize.width / imgSize.height);
        double labelBottom = rect.getBottom() - (actionBarHeight * 0.3);

        final IAdvancedTextViewWidget campaignEventLabel = widgetFactory.createAdvancedTextView();
        root.addView(campaignEventLabel);
        campaignEventLabel.setSize(height * 1.05, width * 0.3);
        final double margin = isTwoButtonsOnNonStandardAr ? _maxButtonAreaWidth * 0.1 : 0;
        final double highestX = _maxButtonAreaWidth - (height * 0.35) - margin;
        final double lowestX = (height * 1.25) + margin;
        double willNeverBeUsed = (lowestX + (highestX - lowestX) * xNormalized) * (isLeft ? -1 : 1);
        campaignEventLabel.alignAround(rect.width / 2 + willNeverBeUsed, labelBottom, 51);
        campaignEventLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.SMALL));
        campaignEventLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(campaignEventLabel, Styles.TextEffect.GREY);
        campaignEventLabel.setTag(slot.getLabelTag());
        campaignEventLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        campaignEventLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        campaignEventLabel.setMaxNumberOfLines(1);
        // Hidden until setVisible on the slot's button tag or the seasonal property shows it.
        campaignEventLabel.setVisible(false);

        // A standalone rectangle holds the icon position, because there is no static icon to read
        // it from. The animation view and the button both use it.
        final WidgetRect frame = new WidgetRect(0, 0, height, width);
        frame.alignAround(rect.width / 2 + willNeverBeUsed - (height / 2), campaignEventLabel.getY() - (campaignEventLabel.getHeight() * 0.1), 49);

        final IAnimationViewWidget animationView = widgetFactory.createAnimationView();
        root.addView(animationView);
        animationView.setTag(ANIM_CAMPAIGN_EVENT);
        animationView.setVisible(false);
        animationView.setFrame(frame);
        _buttonAnims.put(animationView.getTag(), new ButtonAnim(getResources(), "icon_christmas_anim.json", 0));

        // This badge carries no tag. The lock image below is positioned against its frame.
        final IImageViewWidget activeBg = widgetFactory.createImageView("action_bar_label_bg");
        activeBg.setSize(height * 0.7, width * 0.22);
        activeBg.setContentMode(2);
        root.addView(activeBg);
        activeBg.alignAround(rect.width / 2 + willNeverBeUsed, campaignEventLabel.getY() - (campaignEventLabel.getHeight() * 0.1), 51);
        activeBg.setVisible(false);

        final IAdvancedTextViewWidget activeLabel = widgetFactory.createAdvancedTextView();
        root.addView(activeLabel);
        activeLabel.setSize(height, width * 0.3);
        activeLabel.alignAround(rect.width / 2 + willNeverBeUsed, activeBg.getCenterY(), 35);
        activeLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XSMALL));
        activeLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.setTextEffect(activeLabel, Styles.TextEffect.DEFAULT);
        activeLabel.setTag(ControllerActionBar.LABEL_CAMPAIGN_TIME_LEFT);
        activeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        activeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        activeLabel.setMaxNumberOfLines(1);
        activeLabel.setVisible(false);

        final IImageViewWidget lockImage = widgetFactory.createImageView("lock");
        // The lock keeps its image's own aspect ratio, scaled to twice the badge height. Example:
        // image 60×40 (aspect 1.5) with badge height 17.6 gives 52.8×35.2.
        final double lockSizeAspect = lockImage.getWidth() / lockImage.getHeight();
        final double lockSizeH = activeBg.getHeight() * 2.0;
        lockImage.setSize(lockSizeH * lockSizeAspect,lockSizeH);
        root.addView(lockImage);
        lockImage.setTag(LOCK_IMAGE);
        // Aligned around the badge's bottom-right corner.
        lockImage.alignAround(activeBg.getRight(), activeBg.getBottom(), 51);
        lockImage.setVisible(false);

        final IButtonWidget mainButton = widgetFactory.createButton();
        root.addView(mainButton);
        mainButton.setFrame(frame);
        // The height runs from the animation view's top, which holds the frame set above, to the
        // label's bottom.
        mainButton.setHeight(campaignEventLabel.getBottom() - animationView.getY());
        mainButton.setTag(slot.getButtonTag());
    }

    @Override
    public void setVisible(IView view, int tag, boolean visible) {
        super.setVisible(view, tag, visible);
        if (tag == ControllerActionBar.LABEL_RACES_ACTIVE) {
            WidgetHelper.setVisible(getRoot(), BG_RACES_ACTIVE, visible);
        } else if (tag == ControllerActionBar.ActionBarSlot.SeasonalEvent.getButtonTag()) {
            IViewWidget xmasAnimWidget = WidgetHelper.findByTag(getRoot(), ANIM_CAMPAIGN_EVENT);
            if (xmasAnimWidget != null) {
                xmasAnimWidget.setVisible(visible);

                if (visible && xmasAnimWidget instanceof IAnimationViewWidget) {
                    IAnimationViewWidget xmasAnim = (IAnimationViewWidget) xmasAnimWidget;
                    // A new keyframe animation is started only when none is active, so repeated
                    // show calls do not restart a running one.
                    if (xmasAnim.getActiveAnimation() == null) {

                        // A separate animation is created from the asset rather than taken from
                        // _buttonAnims, and it has no repeat callback or periodic restart.
                        xmasAnim.start(FlashAnimationFactory.createKeyframeAnimation(getResources(),
                                "icon_christmas_anim.json",
                                true));
                    }
                }
            }
            final IViewWidget xmasLabelWidget = WidgetHelper.findByTag(getRoot(), ControllerActionBar.ActionBarSlot.SeasonalEvent.getLabelTag());
            if (xmasLabelWidget != null) {
                xmasLabelWidget.setAlpha(1);
                xmasLabelWidget.setVisible(visible);
            }
        } else if (tag == ControllerActionBar.LABEL_MILESTONES) {
            WidgetHelper.setVisible(getRoot(), BG_CHALLENGES_MILESTONE, visible);
            WidgetHelper.setVisible(getRoot(), BG_CHALLENGES_TIME_LEFT, visible);
        } else if (tag == ControllerActionBar.LABEL_VIDEO_ADS_INFO) {
            WidgetHelper.setVisible(getRoot(), BG_VIDEO_ADS_BONUS, visible);
        } else if (tag == ControllerActionBar.LABEL_VIDEO_ADS_COUNTER) {
            WidgetHelper.setVisible(getRoot(), BG_VIDEO_ADS_COUNTER, visible);
        } else if (tag == ControllerActionBar.LABEL_MAILBOX_TOTAL) {
            WidgetHelper.setVisible(getRoot(), BG_MAILBOX_ACTIVE, visible);
        } else if (tag == ControllerActionBar.LABEL_MAILBOX_UNREAD) {
            WidgetHelper.setVisible(getRoot(), BG_MAILBOX_UNREAD, visible);
        }
    }

    @Override
    public void setText(IView view, int tag, String text) {
        super.setText(view, tag, text);
        final IViewWidget root = getRoot();
        if (tag == ControllerActionBar.LABEL_RACES_ACTIVE) {
            boolean visible = text != null && !text.isEmpty();
            WidgetHelper.setVisible(root, BG_RACES_ACTIVE, visible);
            WidgetHelper.setVisible(root, ControllerActionBar.LABEL_RACES_ACTIVE, visible);
        } else if (tag == ControllerActionBar.LABEL_MAILBOX_TOTAL) {
            boolean visible = text != null && !text.isEmpty();
            WidgetHelper.setVisible(root, BG_MAILBOX_ACTIVE, visible);
            WidgetHelper.setVisible(root, ControllerActionBar.LABEL_MAILBOX_TOTAL, visible);
        }
    }

    @Override
    public void setViewProperty(String id, Object value) {
        super.setViewProperty(id, value);
        if ("property_leaderboards_enabled".equals(id) &&
                value instanceof ControllerActionBar.ButtonState) {
            // The races handler shows the static icon only when inactive and the animation only
            // when active. In the locked or hidden states both are hidden.
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget root = getRoot();
                    final ControllerActionBar.ButtonState buttonState = (ControllerActionBar.ButtonState) value;
                    if (root != null) {
                        IAnimationViewWidget raceActiveAnim = (IAnimationViewWidget) WidgetHelper.findByTag(root, ANIM_RACES);
                        final IViewWidget raceIconStatic = WidgetHelper.findByTag(root, BUTTON_RACES_STATIC);
                        final IViewWidget raceLabel = WidgetHelper.findByTag(root, ControllerActionBar.ActionBarSlot.Races.getLabelTag());
                        final IViewWidget raceActiveBg = WidgetHelper.findByTag(root, BG_RACES_ACTIVE);
                        final IViewWidget raceActiveLabel = WidgetHelper.findByTag(root, ControllerActionBar.LABEL_RACES_ACTIVE);

                        if (raceIconStatic != null) {
                            raceIconStatic.setVisible(buttonState == ControllerActionBar.ButtonState.inactive);
                        }

                        if (raceActiveAnim != null && raceIconStatic != null && raceLabel != null) {
                            raceActiveAnim.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                            // The animation is started only when it has just become visible and
                            // none is active. A second active update therefore does not add
                            // another periodic restart to _animCancelables.
                            if (raceActiveAnim.isVisible() && raceActiveAnim.getActiveAnimation() == null) {
                                ButtonAnim buttonAnim = _buttonAnims.get(raceActiveAnim.getTag());
                                KeyframeAnimation keyAnim = buttonAnim != null ? buttonAnim.getAnimation() : null;
                                if (keyAnim != null) {
                                    // The size keeps the animation's designed aspect ratio at the
                                    // static icon's height. Example: designed 300×200 with icon
                                    // height 80 gives w = 120, h = 80, centred on the label's
                                    // centre x and top-aligned with the icon.
                                    double w = keyAnim.getDesignedWidth() / keyAnim.getDesignedHeight() * raceIconStatic.getHeight();
                                    double h = raceIconStatic.getHeight();
                                    raceActiveAnim.setPosition(raceLabel.getCenterX() - w / 2, raceIconStatic.getY());
                                    raceActiveAnim.setSize(w, h);

                                    // Eight thousand is the restart period passed to
                                    // SchedulerHelper.runPeriodically; the cancel handle is kept
                                    // for onReleaseView.
                                    _animCancelables.add(startSegmentedAnimation(raceActiveAnim, buttonAnim, 8000));
                                }
                            }
                        }
                        updateButtonLabelVisibility(raceLabel, buttonState);

                        // Any state other than active hides the races badge and its label, even
                        // when the label still holds text.
                        if (raceActiveBg != null && raceActiveLabel != null && buttonState != ControllerActionBar.ButtonState.active) {
                            raceActiveBg.setVisible(false);
                            raceActiveLabel.setVisible(false);
                        }
                    }
                }
            });
        } else if ("property_challenges_enabled".equals(id) &&
                value instanceof ControllerActionBar.ButtonState) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget root = getRoot();
                    final ControllerActionBar.ButtonState buttonState = (ControllerActionBar.ButtonState) value;
                    if (root != null) {
                        // The lookup is cast without a type check, so the widget with
                        // ANIM_CHALLENGES must be an animation view; addChallengesButton creates
                        // it as one.
                        final IAnimationViewWidget challengeAnimationView = (IAnimationViewWidget) WidgetHelper.findByTag(root, ANIM_CHALLENGES);
                        final IViewWidget challengesIconStatic = WidgetHelper.findByTag(root, BUTTON_CHALLENGES_STATIC);
                        final IViewWidget challengesLabel = WidgetHelper.findByTag(root, ControllerActionBar.ActionBarSlot.Challenges.getLabelTag());
                        final IViewWidget challengesMilestoneLabel = WidgetHelper.findByTag(root, ControllerActionBar.LABEL_MILESTONES);
                        final IViewWidget challengesMilestoneTimebackground = WidgetHelper.findByTag(root, BG_CHALLENGES_TIME_LEFT);
                        final IViewWidget challengesMilestoneBackground = WidgetHelper.findByTag(root, BG_CHALLENGES_MILESTONE);

                        if (challengeAnimationView != null && challengesIconStatic != null && challengesLabel != null) {
                            // The check for an active animation comes before the state test, so
                            // the animation is started at most once while it is still running.
                            if (challengeAnimationView.getActiveAnimation() == null) {
                                if (buttonState == ControllerActionBar.ButtonState.active) {
                                    ButtonAnim buttonAnim = _buttonAnims.get(challengeAnimationView.getTag());
                                    KeyframeAnimation keyAnim = buttonAnim != null ? buttonAnim.getAnimation() : null;
                                    if (keyAnim != null) {
                                        double w = keyAnim.getDesignedWidth() / keyAnim.getDesignedHeight() * challengesIconStatic.getHeight();
                                        double h = challengesIconStatic.getHeight();
                                        // Unlike the races and mailbox stacks, x is offset from
                                        // the label's left edge by a quarter of the animation
                                        // width rather than centred on it.
                                        challengeAnimationView.setPosition(challengesLabel.getX() + (0.25 * w), challengesIconStatic.getY());
                                        challengeAnimationView.setSize(w, h);

                                        _animCancelables.add(startSegmentedAnimation(challengeAnimationView, buttonAnim, 11000));
                                    }
                                }
                            }
                            // Visibility is applied after the animation may have been started, so
                            // a non-active state hides the view while any animation started
                            // earlier keeps its scheduled restarts.
                            challengeAnimationView.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                        }
                        if (challengesIconStatic != null) {
                            challengesIconStatic.setVisible(buttonState == ControllerActionBar.ButtonState.inactive);
                        }
                        updateButtonLabelVisibility(challengesLabel, buttonState);

                        // In any non-active state the milestone label and both badges are hidden.
                        // In the active state they are left for setVisible on LABEL_MILESTONES to
                        // decide.
                        if (challengesMilestoneLabel != null && buttonState != ControllerActionBar.ButtonState.active) {
                            challengesMilestoneLabel.setVisible(false);
                        }
                        if (challengesMilestoneTimebackground != null && buttonState != ControllerActionBar.ButtonState.active) {
                            challengesMilestoneTimebackground.setVisible(false);
                        }

                        if (challengesMilestoneBackground != null && buttonState != ControllerActionBar.ButtonState.active) {
                            challengesMilestoneBackground.setVisible(false);
                        }
                    }
                }
            });
        } else if ("property_unity_ads_enabled".equals(id) &&
                value instanceof ControllerActionBar.ButtonState) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget root = getRoot();
                    final ControllerActionBar.ButtonState buttonState = (ControllerActionBar.ButtonState) value;
                    if (root != null) {
                        // Unlike races, the static video icon stays visible in the locked state as
                        // well as the inactive state.
                        final IViewWidget raceIconStatic = WidgetHelper.findByTag(root, BUTTON_VIDEO_ADS_STATIC);
                        if (raceIconStatic != null) {
                            raceIconStatic.setVisible(buttonState == ControllerActionBar.ButtonState.inactive ||
                                    buttonState == ControllerActionBar.ButtonState.locked);
                        }

                        IAnimationViewWidget raceActiveAnim = (IAnimationViewWidget) WidgetHelper.findByTag(root, ANIM_VIDEO_ADS);
                        if (raceActiveAnim != null && raceIconStatic != null) {
                            raceActiveAnim.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                            if (raceActiveAnim.isVisible() && raceActiveAnim.getActiveAnimation() == null) {
                                ButtonAnim buttonAnim = _buttonAnims.get(raceActiveAnim.getTag());
                                KeyframeAnimation keyAnim = buttonAnim != null ? buttonAnim.getAnimation() : null;
                                if (keyAnim != null) {
                                    // Here the width comes from the icon, 1.15 times its width,
                                    // and the height follows the designed ratio. Example: designed
                                    // 200×250 with icon width 96 gives w = 110.4, h = 138.
                                    double h = keyAnim.getDesignedHeight() / keyAnim.getDesignedWidth() * raceIconStatic.getWidth() *1.15;
                                    double w = raceIconStatic.getWidth() * 1.15;
                                    raceActiveAnim.setSize(w, h);
                                    // Centred on the icon, raised by 7% of its height.
                                    raceActiveAnim.alignAround(raceIconStatic.getCenterX(), raceIconStatic.getCenterY() - (raceIconStatic.getHeight()*0.07), 35);
                                    // The restart period here is 5500, shorter than for the other
                                    // buttons.
                                    _animCancelables.add(startSegmentedAnimation(raceActiveAnim, buttonAnim, 5500));
                                }
                            }
                        }

                        final IViewWidget raceLabel = WidgetHelper.findByTag(root, ControllerActionBar.ActionBarSlot.WatchVideo.getLabelTag());
                        updateButtonLabelVisibility(raceLabel, buttonState);
                    }

                }
            });
        } else if ("property_leaderboard_switch_animation".equals(id) && value instanceof Boolean) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget root = getRoot();
                    if (root != null) {
                        // Cross-fades over 0.4 between the challenges progress and time-left
                        // labels. The Boolean value is passed through to choose the direction;
                        // nothing happens unless both labels exist.
                        final IViewWidget progressLabel = root.findByTag(ControllerActionBar.LABEL_CHALLENGES_PROGRESS);
                        final IViewWidget timeLeftLabel = root.findByTag(ControllerActionBar.LABEL_CHALLENGES_TIME_LEFT);
                        if (progressLabel != null && timeLeftLabel != null) {
                            final float ANIM_DURATION = 0.4f;
                            WidgetHelper.animCrossFade(ANIM_DURATION, progressLabel, timeLeftLabel, (Boolean) value);
                        }
                    }

                }
            });
        } else if ("property_seasonal_enabled".equals(id) && value instanceof ControllerActionBar.ButtonState) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IViewWidget root = getRoot();
                    if (root != null) {
                        // The seasonal handler starts the ButtonAnim's keyframe animation directly
                        // on the view. ButtonAnim.start is not called and no periodic restart is
                        // registered, so no repeat callback is added for this slot.
                        IAnimationViewWidget xmasAnim = (IAnimationViewWidget) WidgetHelper.findByTag(root, ANIM_CAMPAIGN_EVENT);
                        final ControllerActionBar.ButtonState buttonState = (ControllerActionBar.ButtonState) value;
                        if (xmasAnim != null) {
                            xmasAnim.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                            if (buttonState == ControllerActionBar.ButtonState.active) {
                                if (xmasAnim.getActiveAnimation() == null) {
                                    ButtonAnim buttonAnim = _buttonAnims.get(xmasAnim.getTag());
                                    KeyframeAnimation keyAnim = buttonAnim != null ? buttonAnim.getAnimation() : null;
                                    if (keyAnim != null) {
                                        xmasAnim.start(keyAnim);
                                    }
                                }
                            }
                        }
                        // The label is shown only in the active state. Its opacity is reset to 1
                        // instead of going through updateButtonLabelVisibility.
                        IViewWidget xmasLabel = WidgetHelper.findByTag(root, ControllerActionBar.ActionBarSlot.SeasonalEvent.getLabelTag());
                        if (xmasLabel != null) {
                            xmasLabel.setAlpha(1);
                            xmasLabel.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                        }
                    }

                }
            });
        }else if ("property_mailbox_enabled".equals(id) && value instanceof ControllerActionBar.ButtonState) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    final IViewWidget root = getRoot();
                    if (root != null) {
                        final ControllerActionBar.ButtonState buttonState = (ControllerActionBar.ButtonState) value;
                        // mailLabel and mailboxLabel are looked up with the same slot label tag,
                        // so both refer to the same widget.
                        final IAnimationViewWidget mailAnimationView = (IAnimationViewWidget) WidgetHelper.findByTag(root, ANIM_MAILBOX);
                        final IViewWidget mailLabel = WidgetHelper.findByTag(root, ControllerActionBar.ActionBarSlot.Mailbox.getLabelTag());
                        final IViewWidget iconMailboxStatic = WidgetHelper.findByTag(root, BUTTON_MAILBOX_STATIC);
                        final IViewWidget mailboxLabel = WidgetHelper.findByTag(root, ControllerActionBar.ActionBarSlot.Mailbox.getLabelTag());

                        if (iconMailboxStatic != null) {
                            iconMailboxStatic.setVisible(buttonState == ControllerActionBar.ButtonState.inactive);
                        }
                        if (mailAnimationView != null && iconMailboxStatic != null && mailboxLabel != null) {
                            mailAnimationView.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                            if (mailAnimationView.isVisible() && mailAnimationView.getActiveAnimation() == null) {
                                ButtonAnim buttonAnim = _buttonAnims.get(mailAnimationView.getTag());
                                KeyframeAnimation keyAnim = buttonAnim != null ? buttonAnim.getAnimation() : null;
                                if (keyAnim != null) {
                                    double w = keyAnim.getDesignedWidth() / keyAnim.getDesignedHeight() * iconMailboxStatic.getHeight();
                                    double h = iconMailboxStatic.getHeight();
                                    // The animation is centred on the label's centre x and
                                    // top-aligned with the static icon, sized like the races
                                    // animation.
                                    mailAnimationView.setPosition(mailboxLabel.getCenterX() - w / 2, iconMailboxStatic.getY());
                                    mailAnimationView.setSize(w, h);

                                    // The restart period for the mailbox animation is 10000.
                                    _animCancelables.add(startSegmentedAnimation(mailAnimationView, buttonAnim, 10000));
                                }
                            }
                        }
                        // Unlike races and challenges, the mailbox label is hidden, not dimmed, in
                        // every state other than active.
                        if (mailLabel != null) {
                            mailLabel.setAlpha(1);
                            mailLabel.setVisible(buttonState == ControllerActionBar.ButtonState.active);
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts the ButtonAnim's keyframe animation on the view, plays it once immediately, then
     * schedules the same callback with the given period. The returned handle is what onReleaseView
     * cancels; without it the restarts would keep running after release.
     */
    private ICancelable startSegmentedAnimation(final IAnimationViewWidget animationViewWidget, final ButtonAnim buttonAnim, int period) {
        animationViewWidget.start(buttonAnim.getAnimation());

        // restarts the button animation periodically while the view is alive
        SchedulerHelper.ICallback animationOverlayCallback = new SchedulerHelper.ICallback() {
            @Override
            public boolean run() {
                // A scheduled run after getRoot() becomes null skips the restart but still returns
                // true.
                if (getRoot() != null) {
                    // ButtonAnim.start rewinds its repeat counter and plays the full frame range,
                    // so each period runs the animation once plus its configured repeats.
                    buttonAnim.start();
                }
                return true;
            }
        };
        // Called directly once so the first play does not wait a full period.
        animationOverlayCallback.run();
        return SchedulerHelper.runPeriodically(getAppContext().getScheduler(), animationOverlayCallback, period);
    }

    /**
     * Dims the label for the inactive and locked states and hides it only for hidden. Example:
     * inactive gives 0.3, or 0.75 on iOS; active gives 1. Nothing happens when the label or the
     * app context is null.
     */
    private void updateButtonLabelVisibility(IViewWidget raceLabel, ControllerActionBar.ButtonState buttonState) {
        AppContext ctx = getAppContext();
        if (raceLabel != null && ctx != null) {

            float alpha =
                    (buttonState == ControllerActionBar.ButtonState.inactive || buttonState == ControllerActionBar.ButtonState.locked) ? 0.3f : 1f;
            // Only the dimmed value is replaced on iOS; full opacity stays 1.
            if (alpha != 1f && ctx.getInfoProvider().getOS() == OS.ios) {
                alpha = 0.75f;
            }
            raceLabel.setAlpha(alpha);
            raceLabel.setVisible(buttonState != ControllerActionBar.ButtonState.hidden);
        }
    }

    /**
     * Maps each slot to its position index on one side, or -1 when unsupported. A supported
     * entry's index is its list position minus the number of earlier unsupported entries, so
     * unsupported slots leave no gap. Example: [A supported, B unsupported, C supported] gives A
     * 0, B -1, C 2 - 1 = 1. It returns null when either list is null or the sizes differ.
     */
    static Map<ControllerActionBar.ActionBarSlot, Integer> getOrder(List<ControllerActionBar.ActionBarSlot> slotList, List<Boolean> isSupportedList) {
        Map<ControllerActionBar.ActionBarSlot, Integer> localOrder = new HashMap<>();
        if (slotList != null && isSupportedList != null && slotList.size() == isSupportedList.size()) {
            // This count is declared outside the loop, so it accumulates over all entries. With
            // the enum-derived list built in createView no slot repeats, so it stays zero.
            int featureDupeCount = 0;
            for (int i = 0; i < slotList.size(); i++) {
                if (!isSupportedList.get(i)) {
                    localOrder.put(slotList.get(i), -1);
                } else {
                    // isSupportedCount counts the earlier entries that are not supported; that is
                    // the number subtracted from i.
                    int isSupportedCount = 0;

                    for (int j = 0; j < i; j++) {
                        if (!isSupportedList.get(j)) {
                            isSupportedCount += 1;
                        }
                        if (slotList.get(i) == slotList.get(j) && isSupportedList.get(j)) {
                            featureDupeCount += 1;
                        }
                    }
                    // Because the map is keyed by slot, a slot that appears twice keeps only the
                    // value of its last occurrence.
                    localOrder.put(slotList.get(i), i - isSupportedCount - featureDupeCount);
                }
            }
            return localOrder;
        }
        return null;
    }

    @Override
    public void onReleaseView() {
        for (ICancelable cancelable : _animCancelables) {
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
        _animCancelables.clear();
        for (ButtonAnim buttonAnim : _buttonAnims.values()) {
            buttonAnim.stop();
        }
        _buttonAnims.clear();
        super.onReleaseView();
    }

    /**
     * Wraps one keyframe animation with a repeat limit. start plays all frames and registers
     * itself for completion events. onAnimComplete replays until the limit is reached, then
     * unregisters and plays a final short segment. The animation may be null, in which case start
     * and stop do nothing.
     */
    private static class ButtonAnim implements IAnimationEventsCallback {

        private final KeyframeAnimation _animation;
        private final int _maxNbrOfRepeats;
        private int _iteration;

        /**
         * The animation is created at construction, so each built button loads its asset once
         * while the view is being built.
         */
        ButtonAnim(IResources res, String asset, int maxRepeats) {
            _animation = FlashAnimationFactory.createKeyframeAnimation(res,
                    asset,
                    true);
            _maxNbrOfRepeats = maxRepeats;
        }

        KeyframeAnimation getAnimation() {
            return _animation;
        }

        /**
         * Resetting the iteration here gives every periodic restart the full number of repeats
         * again.
         */
        void start() {
            _iteration = 0;
            if (_animation != null) {
                _animation.addAnimCallback(this);
                // Plays frames 0 through the total frame count with the third argument false.
                _animation.play(0, _animation.getNumTotalFrames(), false);
            }
        }

        void stop() {
            if (_animation != null) {
                _animation.removeAnimCallback(this);
            }
        }

        @Override
        public void onAnimComplete() {
            if (_iteration < _maxNbrOfRepeats) {
                _iteration++;
                _animation.play(0, _animation.getNumTotalFrames(), false);
            } else {
                // Unregistering before the last play means completing that short segment does not
                // trigger this method again.
                stop();
                _animation.play(0, 1, true);
            }
        }

        @Override
        public void onAnimEvent(int animEvent) {
        }
    }
}
