/*
 * Builds and updates the widget tree for one challenge milestone row in a list. createItemView
 * decodes the view type into a layout variant (A or B) and a state (active, completed or
 * upcoming). It then stacks a background image, labels, a progress bar and reward labels inside
 * one frame; variant B also gets a game logo with badge, lock overlay and buttons. Each widget is
 * tagged so the milestone controller and this class can find it later. bindItem fills the variant
 * B logo and badge from the milestone's game on the UI thread, setVisible keeps the reward rows
 * laid out as labels appear or vanish, and setViewProperty toggles the lock overlay.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.controllers.ListItemControllerChallengesMilestones;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

/**
 * View builder for challenge milestone entries.
 */
public class ListItemViewBuilderChallengesMilestones extends ListItemViewBuilder {
    private static final boolean SHOW_BOUNDS = false;

    /**
     * Offset when creating item view of type B (vs A).
     */
    static final int VIEWTYPE_OFFSET_MILESTONE_TYPE_B = 10;

    /**
     * Tags for widgets that only this builder looks up: the two reward layouts re-laid out in
     * setVisible, and the badge image and text filled in bindItem.
     */
    private static final int VERTICAL_LAYOUT_REWARDS = Tag.getNext();
    private static final int HORIZONTAL_LAYOUT_SPEC_REWARDS = Tag.getNext();
    private static final int GAME_BADGE_IMAGE = Tag.getNext();
    private static final int GAME_BADGE_TEXT = Tag.getNext();

    /**
     * Alpha given to the widgets of completed milestones so they appear faded; active and upcoming
     * rows use 1.0 instead.
     */
    private final float _completedAlpha;

    public ListItemViewBuilderChallengesMilestones() {
        _completedAlpha = 0.5f;
    }

    @Override
    public IViewWidget createItemView(DSize size, int viewType) {
        // View types 0 to 9 select variant A and 10 upward variant B. After removing the offset, 0
        // means active, 1 completed and any other value upcoming. For example 11 becomes variant
        // B, completed, and loads the image challenges_milestone_completed_b.
        boolean isTypeB = viewType >= VIEWTYPE_OFFSET_MILESTONE_TYPE_B;
        if (isTypeB) {
            viewType -= VIEWTYPE_OFFSET_MILESTONE_TYPE_B;
        }

        IWidgetFactory widgetFactory = getWidgetFactory();

        IImageViewWidget imageView = widgetFactory.createImageView(
                ((viewType == 0) ? "challenges_milestone_active" : ((viewType == 1) ? "challenges_milestone_completed" : "challenges_milestone_upcoming")) + (isTypeB ? "_b" :  "_a"));
        // The background image is scaled to the item width keeping its aspect: an 800x200 image in
        // a 400-wide item gives scale 2 and height 100. completedHeight scales the completed A
        // image the same way, so the index label is placed relative to that image whichever
        // variant is drawn.
        DSize imageSize = imageView.getImageSize();
        double imageScale = imageSize.width / size.width;
        double imageHeight = imageSize.height / imageScale;
        double completedHeight = widgetFactory.getImageSize("challenges_milestone_completed_a").height / imageScale;

        // The frame adds one default vertical gap below the image, which later code subtracts
        // again when finding the middle of the image area.
        IFrameLayoutWidget frameLayout = widgetFactory.createFrameLayout(
                size.width,
                imageHeight + Styles.getDefaultVerticalGapSize());
        frameLayout.addView(imageView);
        imageView.setSize(size.width, imageHeight);

        // Completed milestones show no index number, so only active and upcoming rows reach this
        // block.
        if (viewType != 1) {
            ITextViewWidget milestoneIndexLabel = widgetFactory.createTextView();
            frameLayout.addView(milestoneIndexLabel);
            milestoneIndexLabel.setTag(ListItemControllerChallengesMilestones.LABEL_MILESTONE_INDEX);
            Styles.styleText(milestoneIndexLabel, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
            // Upcoming rows place the number slightly higher (0.21 versus 0.24 of the completed
            // image height); the label is a square 52% of that height.
            milestoneIndexLabel.setPosition(frameLayout.getWidth() * 0.017, (viewType == 2 ? 0.21 : 0.24) * completedHeight);
            double milestonePointSize = completedHeight * 0.52;
            milestoneIndexLabel.setSize(milestonePointSize, milestonePointSize);
            milestoneIndexLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            milestoneIndexLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            milestoneIndexLabel.setAlpha((viewType == 1) ? _completedAlpha : 1.0f);
        }

        // The title renders links in the link font colour and is cut with a trailing ellipsis when
        // it does not fit its line limit.
        IAdvancedTextViewWidget titleLabel = widgetFactory.createAdvancedTextView();
        frameLayout.addView(titleLabel);
        titleLabel.setTag(ListItemControllerChallengesMilestones.LABEL_TITLE);
        Styles.styleText(titleLabel, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
        // Variant B gives the title up to three lines in a narrower, taller box, leaving room for
        // the game logo to its right; variant A keeps it to one line.
        titleLabel.setPosition(frameLayout.getWidth() * 0.085, Styles.getDefaultVerticalGapSize() * (isTypeB ? 0.42 : 1.1));
        double titleLabelHeight = titleLabel.getLineHeight() * (isTypeB ? 3.35 : 1.7);
        double titleLabelWidth = (isTypeB ? frameLayout.getWidth() * 0.37 : frameLayout.getWidth() * 0.45);
        titleLabel.setSize(titleLabelWidth, titleLabelHeight);
        titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        titleLabel.setAlpha((viewType == 1) ? _completedAlpha : 1.0f);
        titleLabel.setLinkStyle(Styles.getFontColor(Styles.TextType.LINK), true);
        titleLabel.setMaxNumberOfLines(isTypeB ? 3 : 1);
        titleLabel.setEllipsize(ITextViewWidget.EllipseMode.End);

        IButtonWidget titleLabelButton = getWidgetFactory().createButton();
        frameLayout.addView(titleLabelButton);
        titleLabelButton.setTag(ListItemControllerChallengesMilestones.BUTTON_TITLE);
        // The title button copies the title's frame at this moment, so it must come after the
        // title is positioned and sized; moving those steps below it would leave the button over
        // the wrong area.
        titleLabelButton.setFrame(titleLabel.getFrame());

        // buttonWidth serves as the description width and, in variant B, as the horizontal offset
        // of the logo from the title's left edge.
        double buttonWidth = isTypeB ? frameLayout.getWidth() * 0.52 : frameLayout.getWidth() * 0.45;

        if (!isTypeB || (viewType != 1)) { // skip for type b and completed
            IAdvancedTextViewWidget infoLabel = widgetFactory.createAdvancedTextView();
            frameLayout.addView(infoLabel);
            infoLabel.setTag(ListItemControllerChallengesMilestones.LABEL_DESCRIPTION);
            // The description sits just below the title, so it relies on the title's final bottom.
            // Only variant A completed rows use normal weight; all other rows use italic.
            Styles.styleText(infoLabel, Styles.TextSize.SMALL, (!isTypeB && (viewType == 1)) ? Styles.TextWeight.NORMAL : Styles.TextWeight.ITALIC);
            infoLabel.setPosition(titleLabel.getX(), titleLabel.getBottom() + Styles.getDefaultVerticalGapSize() * 0.15);
            infoLabel.setSize(buttonWidth, infoLabel.getLineHeight() * 1.2);
            infoLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
            infoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            infoLabel.setAlpha((viewType == 1) ? _completedAlpha : 1.0f);
            infoLabel.setMaxNumberOfLines(1);
        }

        // Only active milestones get a progress bar and its numeric label. Sizes derive from the
        // frame width, with a longer and lower bar in variant B.
        if (viewType == 0) {
            IProgressBarWidget progressBar = widgetFactory.createProgressBar();
            frameLayout.addView(progressBar);
            progressBar.setTag(ListItemControllerChallengesMilestones.VALUE_SELECTOR_MILESTONE_PROGRESS);
            progressBar.setValueDisplayType(IProgressBarWidget.ValueDisplayType.NONE);
            progressBar.setStyleWithBarColor(IProgressBarWidget.Style.ROUNDED_BLUE, IProgressBarWidget.BarColor.GREEN);
            progressBar.setPosition(frameLayout.getWidth() * 0.024, frameLayout.getWidth() * (isTypeB ? 0.132 : 0.114));
            progressBar.setSize(frameLayout.getWidth() * (isTypeB ? 0.52 : 0.44), frameLayout.getWidth() * 0.025);
            progressBar.setShowProgressAtZero(true);

            IAdvancedTextViewWidget progressLabel = widgetFactory.createAdvancedTextView();
            frameLayout.addView(progressLabel);
            progressLabel.setTag(ListItemControllerChallengesMilestones.LABEL_MILESTONE_PROGRESS);
            Styles.styleText(progressLabel, Styles.TextSize.SMALL);
            // The progress label is sized and set to shrink its font before alignAround places it
            // just right of the bar at the bar's vertical centre, so the bar must already be
            // positioned and sized.
            progressLabel.setSize(frameLayout.getWidth() * (isTypeB ? 0.043 : 0.058), imageHeight * 0.06 + progressBar.getHeight());
            progressLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            progressLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            progressLabel.setMaxNumberOfLines(1);
            progressLabel.autoReduceFontSize();
            progressLabel.alignAround(progressBar.getRight() + progressBar.getHeight() * 0.3, progressBar.getCenterY(), 33);
        }

        // The value pane holds either the completed text or the reward labels, and is anchored
        // near the right edge at 98.5% of the frame width.
        double valuePaneWidth = frameLayout.getWidth() * (isTypeB ? 0.245 : 0.295);
        IFrameLayoutWidget valuePaneFrame = widgetFactory.createFrameLayout(valuePaneWidth,
                frameLayout.getWidth() * 0.1);
        frameLayout.addView(valuePaneFrame);

        double buttonX = frameLayout.getWidth() * 0.985;
        // buttonY is the vertical middle of the image area, excluding the gap added below it.
        // Variant B active rows lift the pane to 70% of that value, freeing the lower part for the
        // play button placed at 73% of the frame height.
        double buttonY = (frameLayout.getHeight() - Styles.getDefaultVerticalGapSize()) * 0.5;
        valuePaneFrame.alignAround(buttonX, (isTypeB && (viewType == 0)) ? buttonY * 0.7 : buttonY, 34);

        if (viewType == 1) {
            // Completed rows replace the rewards with a faded label of up to two lines, inset half
            // a horizontal gap from the pane's left and centred vertically.
            IAdvancedTextViewWidget completedLabel = widgetFactory.createAdvancedTextView();
            completedLabel.setTag(ListItemControllerChallengesMilestones.LABEL_COMPLETED);
            valuePaneFrame.addView(completedLabel);
            Styles.styleText(completedLabel, Styles.TextSize.SMALL, Styles.TextWeight.NORMAL);
            double padding = Styles.getDefaultHorizontalGapSize() * 0.5;
            completedLabel.setSize(valuePaneFrame.getWidth() - padding, valuePaneFrame.getHeight() - Styles.getDefaultVerticalGapSize());
            completedLabel.setX(padding);
            completedLabel.centerVertical();
            completedLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
            completedLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            completedLabel.setMaxNumberOfLines(2);
            completedLabel.setAlpha(_completedAlpha);

        } else {
            // The rewards column is 1.5 times the pane's width, so it extends past the pane's own
            // width.
            double rewardsWidth = valuePaneFrame.getWidth() * 1.5;
            double itemHeight = valuePaneFrame.getHeight();

            double startEndSpacing = Styles.getDefaultVerticalGapSize() * 0.25;
            double totalStartEndSpacing = startEndSpacing * 2.0;

            ILinearLayoutWidget rewardsLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
            valuePaneFrame.addView(rewardsLayout);
            rewardsLayout.setTag(VERTICAL_LAYOUT_REWARDS);
            rewardsLayout.setSize(rewardsWidth, itemHeight);
            rewardsLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
            rewardsLayout.setSpacing(startEndSpacing);
            rewardsLayout.setStartEndSpacing(totalStartEndSpacing, totalStartEndSpacing);

            // Two rows share the pane height after one inner spacing s and start and end spacing
            // of 2s each, counted twice. With itemHeight 100 and s 4, each row gets (100 - 4 - 16)
            // / 2 = 40.
            double childItemHeight = (itemHeight - startEndSpacing - totalStartEndSpacing * 2.0) / 2.0;
            addRewardLabel(rewardsLayout, ListItemControllerChallengesMilestones.LABEL_TWISTS, rewardsWidth, childItemHeight);

            // The second row holds the three special reward labels side by side, below the twists
            // label, each a third of the rewards width.
            ILinearLayoutWidget specRewardsLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
            rewardsLayout.addView(specRewardsLayout);
            specRewardsLayout.setTag(HORIZONTAL_LAYOUT_SPEC_REWARDS);
            specRewardsLayout.setSize(rewardsWidth, childItemHeight);
            specRewardsLayout.setGravity(ILinearLayoutWidget.Gravity.LEFT);
            double specRewardDaedalusPaneWidth = rewardsWidth * 0.33;
            addRewardLabel(specRewardsLayout, ListItemControllerChallengesMilestones.LABEL_VIP_POINTS, specRewardDaedalusPaneWidth, childItemHeight);
            addRewardLabel(specRewardsLayout, ListItemControllerChallengesMilestones.LABEL_FREE_SPINS, specRewardDaedalusPaneWidth, childItemHeight);
            addRewardLabel(specRewardsLayout, ListItemControllerChallengesMilestones.LABEL_BOOSTER_DURATION, specRewardDaedalusPaneWidth, childItemHeight);
            // The inner row is laid out before the outer column so the column works from the row's
            // final state; the column is then centred in the pane. setVisible repeats this same
            // order.
            specRewardsLayout.updateLayout(false);

            rewardsLayout.updateLayout(true);
            rewardsLayout.centerVertical();
        }

        // Only active variant B rows get a play button, sized from the value pane width and placed
        // below the raised pane.
        if (isTypeB && (viewType == 0)) {
            IButtonWidget playButton = getWidgetFactory().createButton();
            frameLayout.addView(playButton);
            Styles.styleButton(playButton, 9);
            playButton.setWidth(valuePaneFrame.getWidth() * 1.17);
            playButton.setTag(ListItemControllerChallengesMilestones.BUTTON_PLAY);
            playButton.alignAround(buttonX, frameLayout.getHeight() * 0.73, 34);
        }

        if (isTypeB) {
            // The logo box is the size WidgetRect.getEmbeddedSizeInContainer returns for a 224 by
            // 129 source within a placeholder 20% of the frame width wide and 85% of the title
            // height tall. bindItem later loads the game thumbnail into this view.
            DSize logoSize = new DSize(224.0, 129.0);
            DSize placeholderSize = new DSize(frameLayout.getWidth() * 0.2, titleLabelHeight * 0.85);
            DSize fittedLogoSize = WidgetRect.getEmbeddedSizeInContainer(logoSize, placeholderSize);
            IImageViewWidget logoImageView = widgetFactory.createImageView("game_preview_icon_placeholder");
            frameLayout.addView(logoImageView);
            logoImageView.setTag(ListItemControllerChallengesMilestones.GAME_ICON);
            logoImageView.setSize(fittedLogoSize.width, fittedLogoSize.height);
            double imageContainerX = titleLabel.getX() + buttonWidth;
            // The logo is aligned around a point buttonWidth to the right of the title's left
            // edge, at the title's vertical centre.
            logoImageView.alignAround(imageContainerX, titleLabel.getCenterY(), 34);

            logoImageView.setAlpha((viewType == 1) ? _completedAlpha : 1.0f);

            // The badge image and text start hidden; bindItem shows them for high roller and
            // jackpot games.
            addOverlayImage(widgetFactory, frameLayout, logoImageView, fittedLogoSize, "game_preview_icon_jackpot_badge", viewType);

            // The lock overlay covers the logo's frame exactly and starts hidden; setViewProperty
            // with milestone_grey_out shows or hides it.
            IFrameLayoutWidget gameIconBlockedFrame = widgetFactory.createFrameLayout(fittedLogoSize.width, fittedLogoSize.height);
            frameLayout.addView(gameIconBlockedFrame);
            gameIconBlockedFrame.setTag(ListItemControllerChallengesMilestones.FRAME_BLOCKED_GAME_SWITCH);
            gameIconBlockedFrame.setBackgroundColor(0x90808080);
            gameIconBlockedFrame.setFrame(logoImageView.getFrame());
            gameIconBlockedFrame.setAlpha((viewType == 1) ? _completedAlpha : 1.0f);
            gameIconBlockedFrame.setVisible(false);

            // The logo button takes the logo's frame after alignAround has placed the logo, so it
            // matches the logo's final position.
            IButtonWidget logoImageButton = getWidgetFactory().createButton();
            frameLayout.addView(logoImageButton);
            logoImageButton.setTag(ListItemControllerChallengesMilestones.BUTTON_GAME);
            logoImageButton.setFrame(logoImageView.getFrame());
        }

        return frameLayout;
    }

    /**
     * Adds a small, bold, single-line label to the given layout with the given tag and size, left
     * aligned and vertically centred, and returns it.
     */
    private IAdvancedTextViewWidget addRewardLabel(ILayoutWidget layoutWidget, int tag, double width, double height) {
        IAdvancedTextViewWidget rewardLabel = getWidgetFactory().createAdvancedTextView();
        layoutWidget.addView(rewardLabel);
        rewardLabel.setTag(tag);
        Styles.styleText(rewardLabel, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
        rewardLabel.setSize(width, height);
        rewardLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        rewardLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        rewardLabel.setMaxNumberOfLines(1);
        return rewardLabel;
    }

    /**
     * Stacks a hidden badge image on the target logo and a hidden caption over the badge's top
     * edge; bindItem finds both again by their tags.
     */
    private void addOverlayImage(IWidgetFactory factory,
                                 IFrameLayoutWidget frameLayout,
                                 IImageViewWidget targetImageView,
                                 DSize targetImageSize,
                                 String imageName,
                                 int viewType) {
        IImageViewWidget imageView = factory.createImageView(imageName);
        frameLayout.addView(imageView);
        imageView.setTag(GAME_BADGE_IMAGE);
        imageView.setContentMode(1);
        // The badge takes the logo's width and keeps its own image aspect, then is moved to the
        // logo's top-left corner.
        WidgetRect badgeFrame = WidgetRect.createWithKeptAspectAndNewWidth(imageView.getImageSize(), targetImageView.getWidth());
        imageView.setFrame(badgeFrame);
        imageView.setPosition(targetImageView.getX(), targetImageView.getY());
        imageView.setAlpha((viewType == 1) ? _completedAlpha : 1.0f);
        imageView.setVisible(false);

        // add overlay text
        IAdvancedTextViewWidget labelView = factory.createAdvancedTextView();
        labelView.setTag(GAME_BADGE_TEXT);
        frameLayout.addView(labelView);
        // The caption box is 76% of the logo width and 20% of its height, aligned around the
        // badge's horizontal centre and top edge.
        WidgetRect activeGameMarkerTextFrame = new WidgetRect(0.0, 0.0, targetImageSize.width * 0.76, targetImageSize.height * 0.2);
        labelView.setFrame(activeGameMarkerTextFrame);
        labelView.alignAround(imageView.getCenterX(), imageView.getY(), 19);
        float defaultFontSize = Styles.getFontSize(Styles.TextSize.XXXSMALL);
        labelView.setFont(Styles.getFontName(Styles.TextWeight.LIGHT), defaultFontSize);
        labelView.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        labelView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        labelView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        labelView.setVisible(false);
    }

    @Override
    public void bindItem(Object converterContext, Object listItem, int listItemIndex, int viewType) {
        // Widgets are looked up by tag on the calling thread, and their content is then set inside
        // a runnable posted to the UI thread. Only variant B creates the game icon, so variant A
        // rows, and items that are not MilestoneInfo, change nothing.
        IViewWidget root = getRoot();
        if (root != null) {
            final IImageViewWidget gameIcon = (IImageViewWidget) root.findByTag(ListItemControllerChallengesMilestones.GAME_ICON);
            final IImageViewWidget gameBadgeImage = (IImageViewWidget) root.findByTag(GAME_BADGE_IMAGE);
            final IAdvancedTextViewWidget gameBadgeText = (IAdvancedTextViewWidget) root.findByTag(GAME_BADGE_TEXT);
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gameIcon != null) {
                        if (listItem instanceof StateChallengesInformation.MilestoneInfo) {
                            StateChallengesInformation.MilestoneInfo milestoneInfo = ((StateChallengesInformation.MilestoneInfo) listItem);
                            GameThumbUseCases.loadGameThumbnailToImageView(gameIcon, getAppContext(), milestoneInfo.game.getId());

                            // High roller takes precedence over jackpot. A jackpot game with a
                            // series name gets the series frame, and otherwise the plain jackpot
                            // badge. Both jackpot branches show the maximum winnable amount, cut
                            // to a whole number by the long cast, so 1234.9 is formatted from
                            // 1234.
                            if (milestoneInfo.game.hasTag(Game.GameTag.HighRoller) || milestoneInfo.game.isJackpotGame()) {
                                AppContext appContext = getAppContext();
                                if ((gameBadgeImage != null) && (gameBadgeText != null) && (appContext != null)) {
                                    if (milestoneInfo.game.hasTag(Game.GameTag.HighRoller) ){
                                        gameBadgeImage.setImage("game_preview_icon_highroller_badge", gameBadgeImage.getSize());
                                        gameBadgeImage.setVisible(true);
                                        gameBadgeText.setText(getAppContext().getResources().getString("loc_filter_highroller").toUpperCase());
                                        gameBadgeText.setVisible(true);
                                    } else if (milestoneInfo.game.getJackpotSeriesName() != null) {
                                        GameThumbUseCases.loadJackpotSeriesFrameToImageView(gameBadgeImage, getAppContext(), milestoneInfo.game.getJackpotSeriesName());
                                        gameBadgeImage.setVisible(true);
                                        double jackpotAmount = milestoneInfo.game.getMaxWinnableAmount();
                                        String formattedJPVal = getAppContext().getFunMoneyHelper().formatNumber((long)jackpotAmount, false);
                                        gameBadgeText.setText(formattedJPVal);
                                        gameBadgeText.setVisible(true);
                                    } else if (milestoneInfo.game.isJackpotGame()) {
                                        double jackpotAmount = milestoneInfo.game.getMaxWinnableAmount();
                                        String formattedJPVal = getAppContext().getFunMoneyHelper().formatNumber((long)jackpotAmount, false);
                                        gameBadgeImage.setImage("game_preview_icon_jackpot_badge", gameBadgeImage.getSize());
                                        gameBadgeImage.setVisible(true);
                                        gameBadgeText.setText(formattedJPVal);
                                        gameBadgeText.setVisible(true);
                                    } else{
                                        gameBadgeImage.setVisible(false);
                                        gameBadgeText.setVisible(false);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * True when at least one of the three special reward labels is visible.
     */
    private boolean isAnySpecialRewardVisible() {
        return WidgetHelper.isVisible(getRoot(), ListItemControllerChallengesMilestones.LABEL_VIP_POINTS)
                || WidgetHelper.isVisible(getRoot(), ListItemControllerChallengesMilestones.LABEL_FREE_SPINS)
                || WidgetHelper.isVisible(getRoot(), ListItemControllerChallengesMilestones.LABEL_BOOSTER_DURATION);
    }

    @Override
    public void setVisible(IView view, int tag, boolean visible) {
        // After the base class changes visibility, any change to a reward label re-lays out the
        // reward column so the visible rows stay centred in the pane.
        super.setVisible(view, tag, visible);

        boolean isSpecialReward = tag == ListItemControllerChallengesMilestones.LABEL_VIP_POINTS
                || tag == ListItemControllerChallengesMilestones.LABEL_FREE_SPINS
                || tag == ListItemControllerChallengesMilestones.LABEL_BOOSTER_DURATION;
        if ((tag == ListItemControllerChallengesMilestones.LABEL_TWISTS) || isSpecialReward) {
            if (isSpecialReward) {
                // The special rewards row is hidden when all three of its labels are hidden, and
                // shown again once any one is visible; it is then laid out again.
                ILayoutWidget specRewardsLayout = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), HORIZONTAL_LAYOUT_SPEC_REWARDS);
                if (specRewardsLayout != null) {
                    specRewardsLayout.setVisible(isAnySpecialRewardVisible());
                    specRewardsLayout.updateLayout(false);
                }
            }

            // Completed rows have no rewards column, so this lookup can return null there.
            ILayoutWidget rewardsLayout = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), VERTICAL_LAYOUT_REWARDS);
            if (rewardsLayout != null) {
                rewardsLayout.updateLayout(true);
                rewardsLayout.centerVertical();
            }
        }
    }

    @Override
    public void setViewProperty(String key, Object value) {
        // Beyond the base handling, only the milestone_grey_out key with a Boolean value is acted
        // on: it shows or hides the lock overlay over the game logo. Other value types are
        // ignored, and variant A rows have no overlay to find.
        super.setViewProperty(key, value);
        IViewWidget root = getRoot();

        if ( root != null)
        {
            if ( "milestone_grey_out".equals(key))
            {
                if ( value instanceof Boolean)
                {
                    boolean blockGameSwitch = (Boolean) value;
                    IViewWidget frame = root.findByTag(ListItemControllerChallengesMilestones.FRAME_BLOCKED_GAME_SWITCH);
                    if( frame != null) {
                        frame.setVisible(blockGameSwitch);
                    }
                }
            }
        }
    }
}
