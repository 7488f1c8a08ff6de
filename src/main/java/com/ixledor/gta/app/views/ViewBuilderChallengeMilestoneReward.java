/*
 * Builds a challenge milestone reward popup that plays a keyframe animation with reward text laid
 * over it. createView lays out the widgets inside the native container and hides them all. A
 * "reward_info_visible" property carrying a ChallengesRewardInfo then drives triggerUpPopup. It
 * picks the animation file, moves the container next to a user bar label, fades the inner sections
 * in at 625 ms and out at 4600 ms, and hides everything when the animation completes. It then
 * posts the "anim_finished_callback" runnable 200 ms later; onReleaseView clears that runnable
 * under the same lock.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerChallengeMilestoneReward;
import com.ixledor.gta.app.models.Challenge;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderChallengeMilestoneReward extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;

    private static final double ANIM_WIDTH = 812.0;
    private static final double ANIM_HEIGHT = 688.0;

    /**
     * Tag taken once when the class loads; setVisible uses it to find the horizontal row of
     * special reward labels again and re-lay it out.
     */
    private static final int SPECIAL_REWARDS_CONTAINER = Tag.getNext();

    private IFrameLayoutWidget _container;
    private IFrameLayoutWidget _rewardContainer;
    private IFrameLayoutWidget _milestoneNumberContainer;
    private IFrameLayoutWidget _nextMilestoneContainer;
    private IFrameLayoutWidget _contentContainer;

    private IAnimationViewWidget _animationViewWidget;
    /**
     * Set by setVisible for LABEL_CHALLENGE_NUMBER and read only by the delayed fade-in; it starts
     * false, so the number badge stays hidden unless the controller shows that label.
     */
    private boolean _challengeMilestoneVisible;

    private ICancelable _bonusCountUpCancelable;



    /**
     * Read from the view's "anim_finished_callback" property in createView and posted by
     * triggerAnimEndCallback; access goes through synchronized(this) so onReleaseView can clear
     * it.
     */
    private Runnable _animCallback;

    @Override
    public IViewWidget createView(Object uiEngineContainer, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect size) {
        IWidgetFactory factory = getWidgetFactory();

        _container = factory.createFrameLayoutFromNativeView(uiEngineContainer);

        double containerWidth = _container.getWidth();
        double containerHeight = _container.getHeight();
        // Children placed outside the container's frame still draw instead of being cut off.
        _container.setClipChildren(false);

        _animationViewWidget = factory.createAnimationView();
        _container.addView(_animationViewWidget);
        // The animation view covers the whole container, behind the content box added after it.
        _animationViewWidget.setSize(containerWidth, containerHeight);

        final double contentTopMargin = containerWidth * 0.145;
        _contentContainer = factory.createFrameLayout(containerWidth * 0.675, containerHeight * 0.89 - contentTopMargin);
        _container.addView(_contentContainer);
        _contentContainer.setPosition(containerWidth * 0.25, contentTopMargin);

        double contentContainerWidth = _contentContainer.getWidth();
        double rewardContainerHeight = _contentContainer.getHeight() * 0.37;
        _rewardContainer = addBonusInfoAndValue(_contentContainer, contentContainerWidth, rewardContainerHeight);

        double milestoneNumberContainerSize = _contentContainer.getWidth() * 0.09;
        _milestoneNumberContainer = addChallengeMilestoneNumber(_contentContainer, milestoneNumberContainerSize, milestoneNumberContainerSize, _contentContainer.getWidth() * 0.93 , _contentContainer.getWidth() * 0.2);

        final double verticalGapSize = Styles.getDefaultVerticalGapSize() * 0.50;
        // The next-milestone section takes the height left below the reward block and a half gap,
        // and starts just below them, so the two never overlap.
        double nextMilestoneContainerHeight = _contentContainer.getHeight() - rewardContainerHeight - verticalGapSize;
        _nextMilestoneContainer = addNextMilestoneInformation(_contentContainer, contentContainerWidth, nextMilestoneContainerHeight, 0.0, rewardContainerHeight + verticalGapSize);

        // Everything starts hidden; triggerElementInAnimation shows the container and later the
        // sections, so nothing is visible before a reward arrives.
        _container.setVisible(false);

        _rewardContainer.setVisible(false);
        _milestoneNumberContainer.setVisible(false);
        _nextMilestoneContainer.setVisible(false);

        _animCallback = (Runnable) view.getProperty("anim_finished_callback");
        return _container;
    }

    /**
     * Lays out a title line at the top, a play button pinned to the bottom, and a thumbnail slot
     * in the left 45% between them. A total-count text sits beside the thumbnail with an invisible
     * button over it; the controller fills each one by its tag.
     */
    private IFrameLayoutWidget addNextMilestoneInformation(IFrameLayoutWidget parent, double width, double height, double x, double y) {
        final IWidgetFactory factory = getWidgetFactory();

        final IFrameLayoutWidget container = factory.createFrameLayout(width, height);
        parent.addView(container);
        container.setPosition(x, y);

        final IAdvancedTextViewWidget nextMilestone = factory.createAdvancedTextView();
        container.addView(nextMilestone);
        Styles.styleText(nextMilestone, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
        nextMilestone.setSize(width, nextMilestone.getLineHeight());
        nextMilestone.setTag(ControllerChallengeMilestoneReward.LABEL_NEXT_MILESTONE_TITLE);
        nextMilestone.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        nextMilestone.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        nextMilestone.setMaxNumberOfLines(1);

        double verticalGapSize = Styles.getDefaultVerticalGapSize() * 0.50;

        final IButtonWidget navButton = getWidgetFactory().createButton();
        container.addView(navButton);
        Styles.styleButton(navButton, 9);
        navButton.setWidth(width);
        navButton.setTag(ControllerChallengeMilestoneReward.BUTTON_PLAY);
        // Puts the button's bottom edge one half gap above the section's bottom.
        navButton.setY(height - navButton.getHeight() - verticalGapSize);

        // This image view is created only to read the placeholder's natural size and is never
        // added to the layout.
        final DSize size = factory.createImageView("game_preview_icon_placeholder").getImageSize();

        // Example: with the title bottom at 30, a gap of 10, the button at y 200 and a width of
        // 400, the slot is x 0, y 40, 180 wide and 150 tall before it is fitted to the
        // placeholder's size.
        WidgetRect bounds = new WidgetRect(0.0, nextMilestone.getBottom() + verticalGapSize, width * 0.45, navButton.getY() - verticalGapSize - (nextMilestone.getBottom() + verticalGapSize));
        bounds = WidgetRect.fitRectInParent(bounds, size.width, size.height);
        final IFrameLayoutWidget thumbContainer = factory.createFrameLayout(bounds.width, bounds.height);
        container.addView(thumbContainer);
        thumbContainer.setTag(ComponentApp.Views.GAME_THUMBS_SINGLE);
        thumbContainer.setFrame(bounds);
        // Resets the top to just under the title, whatever vertical offset the fitted frame had.
        thumbContainer.setY(nextMilestone.getBottom() + verticalGapSize);

        final IAdvancedTextViewWidget totalCount = factory.createAdvancedTextView();
        container.addView(totalCount);
        totalCount.setTag(ControllerChallengeMilestoneReward.LABEL_TOTAL_COUNT);
        Styles.styleText(totalCount, Styles.TextSize.SMALL);
        totalCount.setPosition(thumbContainer.getRight() + verticalGapSize, thumbContainer.getY());
        // A height of 4.3 lines leaves room for the four-line maximum set below.
        totalCount.setSize(width - (thumbContainer.getRight() + verticalGapSize), totalCount.getLineHeight() * 4.3);
        totalCount.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        totalCount.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        totalCount.setMaxNumberOfLines(4);
        totalCount.setLinkStyle(Styles.getFontColor(Styles.TextType.LINK), false);

        final IButtonWidget button = factory.createButton();
        container.addView(button);
        button.setTag(ControllerChallengeMilestoneReward.BUTTON_TITLE);
        // Shares the label's frame so taps on the count text reach BUTTON_TITLE; it is added after
        // the label, so it comes later in child order.
        button.setFrame(totalCount.getFrame());

        return container;
    }

    /**
     * Builds a square badge: a background image with a centred one-line number label tagged
     * LABEL_CHALLENGE_NUMBER, anchored around the point (x, y).
     */
    private IFrameLayoutWidget addChallengeMilestoneNumber(IFrameLayoutWidget parent, double width, double height, double x, double y) {
        IWidgetFactory factory = getWidgetFactory();

        final IFrameLayoutWidget numberContainer = factory.createFrameLayout(width, height);
        parent.addView(numberContainer);
        numberContainer.alignAround(x, y, 35);

        final IImageViewWidget imageWidget = factory.createImageView("challenge_milestone_game_bg");
        numberContainer.addView(imageWidget);
        imageWidget.setSize(width, height);
        imageWidget.setContentMode(1);

        final IAdvancedTextViewWidget milestoneNumber = factory.createAdvancedTextView();
        numberContainer.addView(milestoneNumber);
        milestoneNumber.setSize(width, height);
        Styles.styleText(milestoneNumber, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, Styles.TextEffect.DEFAULT);
        milestoneNumber.setTag(ControllerChallengeMilestoneReward.LABEL_CHALLENGE_NUMBER);
        milestoneNumber.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        milestoneNumber.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        milestoneNumber.setMaxNumberOfLines(1);

        return numberContainer;
    }

    /**
     * Adds a tagged, empty frame for this popup to another view. Example: a parent 500 tall gives
     * a frame 300 tall and about 354 wide (ratio ≈ 1.18), placed at 10% of the parent's width and
     * height.
     */
    static void addChallengesMilestoneRewardContainer(IWidgetFactory factory, ILayoutWidget parent) {
        double size = parent.getHeight() * 0.6;
        IFrameLayoutWidget container = factory.createFrameLayout(size * 1.180232558139535, size);

        parent.addView(container);
        container.setPosition(parent.getWidth() * 0.1, parent.getHeight() * 0.1);
        container.setTag(ComponentApp.Views.CHALLENGES_MILESTONE_REWARD);
    }

    /**
     * Stacks a two-line header in 70% of the width, then the reward value, then a horizontal row
     * of three special-reward labels that fills the remaining height.
     */
    private IFrameLayoutWidget addBonusInfoAndValue(IFrameLayoutWidget parent, double width, double height) {
        IWidgetFactory factory = getWidgetFactory();

        final IFrameLayoutWidget rewardContainer = factory.createFrameLayout(width, height);
        parent.addView(rewardContainer);

        // Title
        final IAdvancedTextViewWidget rewardHeaderText = factory.createAdvancedTextView();
        rewardContainer.addView(rewardHeaderText);
        Styles.styleText(rewardHeaderText, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
        rewardHeaderText.setSize(0.7 * width, rewardHeaderText.getLineHeight() * 2.10);
        rewardHeaderText.setTag(ControllerChallengeMilestoneReward.LABEL_CHALLENGE_REWARD_HEADER);
        rewardHeaderText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        rewardHeaderText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        rewardHeaderText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        rewardHeaderText.setMaxNumberOfLines(2);

        // Reward Value
        final IAdvancedTextViewWidget rewardValueText = factory.createAdvancedTextView();
        rewardContainer.addView(rewardValueText);
        rewardValueText.setTag(ControllerChallengeMilestoneReward.LABEL_CHALLENGE_REWARD_VALUE);
        rewardValueText.alignBelow(rewardHeaderText, 0.0, true);
        Styles.styleText(rewardValueText, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
        rewardValueText.setSize(width, rewardValueText.getLineHeight());
        rewardValueText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        rewardValueText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        rewardValueText.setMaxNumberOfLines(1);

        // Container for various reward stat labels
        ILinearLayoutWidget specialRewardsContainer =
                factory.createLinearLayout(Orientation.HORIZONTAL);
        rewardContainer.addView(specialRewardsContainer);
        specialRewardsContainer.setTag(SPECIAL_REWARDS_CONTAINER);
        // The row's size must be set before its labels are added, because addSpecialRewardLabel
        // sizes each label from it.
        specialRewardsContainer.setSize(width, height - rewardValueText.getBottom());
        specialRewardsContainer.alignBelow(rewardValueText, 0.0, true);

        addSpecialRewardLabel(specialRewardsContainer, ControllerChallengeMilestoneReward.LABEL_VIP_POINTS);
        addSpecialRewardLabel(specialRewardsContainer, ControllerChallengeMilestoneReward.LABEL_FREESPINS);
        addSpecialRewardLabel(specialRewardsContainer, ControllerChallengeMilestoneReward.LABEL_BOOSTER_DURATION);

        // Lets the linear layout place the three labels side by side.
        specialRewardsContainer.updateLayout(true);
        return rewardContainer;
    }

    /**
     * Each label is one third of the parent's width and its full height, so three labels fill the
     * row exactly.
     */
    private void addSpecialRewardLabel(ILayoutWidget parent, int tag) {
        IAdvancedTextViewWidget rewardText = getWidgetFactory().createAdvancedTextView();
        parent.addView(rewardText);
        rewardText.setTag(tag);
        rewardText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        Styles.styleText(rewardText, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        rewardText.setSize(parent.getWidth() / 3.0, parent.getHeight());
        rewardText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        rewardText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        rewardText.setMaxNumberOfLines(1);
    }

    @Override
    public void setViewProperty(String key, Object value) {
        super.setViewProperty(key, value);
        if (getRoot() != null) {
            if ("reward_info_visible".equals(key)) {
                if (value instanceof ControllerChallengeMilestoneReward.ChallengesRewardInfo) {
                    final ControllerChallengeMilestoneReward.ChallengesRewardInfo rewardInfo = (ControllerChallengeMilestoneReward.ChallengesRewardInfo) value;
                    triggerUpPopup(rewardInfo);
                }
            }
        }
    }

    /**
     * TypeB rewards that are not the last milestone get the big animation; every other case, such
     * as TypeB on its last milestone, gets the regular one. The work runs on the main thread, and
     * a null animation still fires the end callback so the caller is not left waiting.
     */
    private void triggerUpPopup(final ControllerChallengeMilestoneReward.ChallengesRewardInfo rewardInfo) {
        if(rewardInfo == null){
            return;
        }

        boolean bonusAnim = rewardInfo.type == Challenge.ChallengeType.TypeB && !rewardInfo.lastMilestone;
        final String anim_file = bonusAnim ? "challenge_reward_big_anim.json" : "challenge_reward_anim.json";

        getAppContext().getScheduler().runInMainThread(new Runnable() {
            @Override
            public void run() {
                final KeyframeAnimation anim = FlashAnimationFactory.createKeyframeAnimation(getResources(), anim_file, false);
                if (anim != null) {
                    // Runs in order: place, show and schedule the fade-in at 625 ms, then the
                    // fade-out at 4600 ms. These timers are fixed and do not follow the
                    // animation's length.
                    positionContainerToUIReference();
                    triggerElementInAnimation(rewardInfo.type, rewardInfo.lastMilestone);
                    scheduleElementOutAnimation();

                    anim.addAnimCallback(new IAnimationEventsCallback() {
                        @Override
                        public void onAnimComplete() {
                            // Hides the whole popup once the animation ends, after the sections
                            // have already faded out.
                            if(_container != null){
                                _container.setVisible(false);
                            }
                            triggerAnimEndCallback();
                        }

                        @Override
                        public void onAnimEvent(int i) {

                        }
                    });
                    if (_animationViewWidget != null) {
                        _animationViewWidget.start(anim);
                    }
                    // An animation that did not load is treated like a missing one, and the end
                    // callback is fired straight away.
                    if (!anim.isLoaded()) {
                        triggerAnimEndCallback();
                    }
                } else {
                    triggerAnimEndCallback();
                }
            }


        });
    }

    /**
     * Locks so the callback is read the same way onReleaseView clears it, then posts it on the UI
     * thread 200 ms later with this builder as owner.
     */
    private void triggerAnimEndCallback() {
        synchronized (this) {
            Threads.onUiThreadDelayed(this, 200L, _animCallback);
        }
    }

    /**
     * Puts the target label's centre 62% of the way across the container, with the container's top
     * edge at the target's vertical centre. Example: centre (900, 40) and width 354 give x ≈
     * 680.5, y 40. If the bounds cannot be resolved, the container stays where it was.
     */
    private void positionContainerToUIReference() {
        Rect targetBounds = getAppContext().getTagBoundsResolver().getBounds(ControllerUserBar.LABEL_CHALLENGE_VALUE_1, null);
        if(targetBounds != null && _container != null){
            _container.setPosition(targetBounds.centerX() - 0.62 * _container.getWidth(), targetBounds.centerY());
        }
    }

    private void triggerElementInAnimation(final Challenge.ChallengeType type, final boolean lastMilestone) {
        if(_container == null){
            return;
        }
        // The sections are hidden first, so a repeated trigger fades them in again from hidden.
        _container.setVisible(true);
        if (_rewardContainer != null) {
            _rewardContainer.setVisible(false);
        }
        if (_nextMilestoneContainer != null) {
            _nextMilestoneContainer.setVisible(false);
        }
        if (_milestoneNumberContainer != null) {
            _milestoneNumberContainer.setVisible(false);
        }

        getAppContext().getScheduler().runDelayed(this, new Runnable() {
            @Override
            public void run() {

                if (_rewardContainer != null) {
                    _rewardContainer.setVisible(true);
                    _rewardContainer.animFadeIn(0.2f, null);
                }
                if (_nextMilestoneContainer != null) {
                    // The next-milestone section shows only in the same case that selects the big
                    // animation.
                    if(type == Challenge.ChallengeType.TypeB && !lastMilestone) {
                        _nextMilestoneContainer.setVisible(true);
                        _nextMilestoneContainer.animFadeIn(0.2f, null);
                    }else{
                        _nextMilestoneContainer.setVisible(false);
                    }
                }
                if (_milestoneNumberContainer != null) {
                    if (_challengeMilestoneVisible) {
                        _milestoneNumberContainer.setVisible(true);
                        _milestoneNumberContainer.animFadeIn(0.2f, null);
                    }else{
                        _milestoneNumberContainer.setVisible(false);
                    }
                }

            }
        }, 625L);
    }

    private void scheduleElementOutAnimation() {
        // Only the sections fade out here; the container itself is hidden when the animation
        // completes.
        getAppContext().getScheduler().runDelayed(this, new Runnable() {
            @Override
            public void run() {
                if (_rewardContainer != null) {
                    _rewardContainer.animFadeOut(0.2f, null);
                }
                if (_nextMilestoneContainer != null) {
                    _nextMilestoneContainer.animFadeOut(0.2f, null);
                }
                if (_milestoneNumberContainer != null) {
                    _milestoneNumberContainer.animFadeOut(0.2f, null);
                }
            }
        }, 4600L);
    }

    @Override
    public void setVisible(IView view, int element, boolean visible) {
        super.setVisible(view, element, visible);

        // Only stores the flag; the badge takes it into account at the next fade-in.
        if(element == ControllerChallengeMilestoneReward.LABEL_CHALLENGE_NUMBER){
            _challengeMilestoneVisible = visible;
        }
        else if(element == ControllerChallengeMilestoneReward.LABEL_VIP_POINTS
                || element == ControllerChallengeMilestoneReward.LABEL_FREESPINS
                || element == ControllerChallengeMilestoneReward.LABEL_BOOSTER_DURATION
                ){
            // The row is found by tag from the root and laid out again, so the row positions
            // reflect the label whose visibility just changed.
            ILayoutWidget container = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), SPECIAL_REWARDS_CONTAINER);
            if(container != null){
                container.updateLayout(true);
            }
        }
    }

    @Override
    public void onReleaseView() {
        synchronized(this){
            _animCallback = null;
        }
        _animationViewWidget = null;
        if(_container != null){
            _container.setVisible(false);
        }
        _container = null;

        _rewardContainer = null;
        _milestoneNumberContainer = null;
        _nextMilestoneContainer = null;
        _contentContainer = null;

        if (_bonusCountUpCancelable != null) {
            _bonusCountUpCancelable.cancel();
            _bonusCountUpCancelable = null;
        }
        super.onReleaseView();
    }
}
