/*
 * Builds the next-level info popup in two stacked bands: the top 40% holds a progress text, an XP
 * bar with the current-level badge and booster widgets, and a how-to-level text, and the lower 60%
 * holds a star and banner header over a ticket with two bonus panels. Widgets carry
 * StateNextLevelInfo tags, or the local tags below, so text can be filled in by tag and
 * setViewProperty can find them again through findByTag on the root. The booster animation is
 * created while the layout is built and kept in a field. It plays only when the booster property
 * turns true: its intro runs first, then it loops.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateNextLevelInfo;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderNextLevelInfo extends ViewBuilderDefaultPopupBase {
	/**
	 * Fraction of the full popup height used for the two text rows in the lower box; e.g. a popup
	 * 500 high gives rows 30 high.
	 */
	private final static double CONTINOUS_TEXT_HEIGHT = 0.06;
	private final static boolean SHOW_BOUNDS = false;

	/**
	 * Local tags for widgets that have no StateNextLevelInfo constant; setViewProperty and
	 * startBoosterAnim look these widgets up by them.
	 */
	private final static int ANIM_BOOSTER_TAG = Tag.getNext();

	private static final int IMAGE_LEVEL_STAR = Tag.getNext();

	/**
	 * Assigned in createLevelInfoArea, so it stays null until the layout has been built;
	 * startBoosterAnim checks for that.
	 */
	private DefaultInLoopOutFlashAnimation _boosterAnimation;

	/**
	 * Splits the popup into a top container of 40% and a lower one of 60% of its height; e.g. a
	 * height of 500 gives a 200-high band and a 300-high band placed at y 200.
	 */
	public void createPopupView(IFrameLayoutWidget popup, IView view, State state, IElementAnimationHolder pattern, WidgetRect popupRect) {
		IWidgetFactory factory = this.getWidgetFactory();

		this.addTitleLabel(StateNextLevelInfo.LABEL_TITLE, null);

		double popupHeight = popup.getHeight();
		double popupWidth = popup.getWidth();

		IFrameLayoutWidget levelInfoContainer = factory.createFrameLayout(popupWidth, popupHeight * 0.4);
		popup.addView(levelInfoContainer);
		// Lets children of the top band draw past its bounds instead of being cut off.
		levelInfoContainer.setClipChildren(false);

		IFrameLayoutWidget nextLevelInfoContainer = factory.createFrameLayout(popupWidth, popupHeight * 0.6);
		popup.addView(nextLevelInfoContainer);
		// Reads the top container's bottom, so that container must already be sized and added.
		nextLevelInfoContainer.setY(levelInfoContainer.getBottom());

		this.createLevelInfoArea(factory, levelInfoContainer, popupWidth);
		this.createNextLevelInfoBox(factory, nextLevelInfoContainer, popupWidth, popupHeight);

	}

	/**
	 * Stacks three rows in the container: a progress label at 27%, a 2% gap, the XP section at
	 * 42%, a 2% gap and the how-to label at 27%, which adds up to 100%. For a 200-high container
	 * that is 54, 4, 84, 4 and 54.
	 */
	private void createLevelInfoArea(IWidgetFactory factory, IFrameLayoutWidget levelInfoContainer, double width) {
		ITextViewWidget progressInfoLabel = factory.createTextView();
		levelInfoContainer.addView(progressInfoLabel);
		Styles.styleText(progressInfoLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
		progressInfoLabel.setTag(StateNextLevelInfo.LABEL_LEVEL_PROGRESS_INFO);
		progressInfoLabel.setWidth(width);
		progressInfoLabel.setHeight(levelInfoContainer.getHeight() * 0.27);
		progressInfoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		progressInfoLabel.centerHorizontal();
		progressInfoLabel.setMaxNumberOfLines(2);

		IFrameLayoutWidget xpSection = factory.createFrameLayout(width, levelInfoContainer.getHeight() * 0.42);
		levelInfoContainer.addView(xpSection);
		xpSection.setY(progressInfoLabel.getFrame().getBottom() + levelInfoContainer.getHeight() * 0.02);


		// For an 84-high section: buffer 1.68, bar height 33.6, bar width 92% of the section
		// width. The bar is right-aligned and sits 1.68 above the bottom (y = 84 - 1.68 - 33.6 =
		// 48.72), which leaves the left 8% free for the level badge.
		double buffer = xpSection.getHeight() * 0.02;
		double xpWidth = xpSection.getWidth() * 0.92;
		double xpHeight = xpSection.getHeight() * 0.4;


		IProgressBarWidget xpProgress = factory.createProgressBar();
		xpSection.addView(xpProgress);
		xpProgress.setHeight(xpHeight);
		xpProgress.setX(xpSection.getWidth() - xpWidth);
		xpProgress.setY(xpSection.getHeight() - buffer - xpHeight);
		xpProgress.setWidth(xpWidth);
		xpProgress.setTag(StateNextLevelInfo.VALUESELECTOR_XP_PROGRESS);
		xpProgress.setValueDisplayType(IProgressBarWidget.ValueDisplayType.VALUE_IN_PERCENT);

		Styles.styleProgressBar(xpProgress, IProgressBarWidget.Style.DEFAULT, IProgressBarWidget.BarColor.GREEN);

		// The badge button is a square as high as the XP section.
		IImageViewWidget levelButton = factory.createImageView("userbar_button_back");
		xpSection.addView(levelButton);
		levelButton.setSize(xpSection.getHeight(), xpSection.getHeight());

		IImageViewWidget levelBackground = factory.createImageView("profile_level_bg");
		xpSection.addView(levelBackground);
		// The background is as high as the button is wide and 1.25 times as wide, and it is
		// shifted down by 28% of the button height.
		levelBackground.setHeight(levelButton.getWidth());
		levelBackground.setWidth(levelButton.getWidth() * 1.25f);
		levelBackground.setY(levelButton.getHeight() * 0.28);

		// Centres the button horizontally over the background; e.g. an 84 button over a 105
		// background gets x = bgX + 52.5 - 42 = bgX + 10.5.
		levelButton.setX(levelBackground.getX() + levelBackground.getWidth() / 2 - levelButton.getWidth() / 2f);

		IAdvancedTextViewWidget currentLevelLabel = factory.createAdvancedTextView();
		xpSection.addView(currentLevelLabel);
		Styles.styleText(currentLevelLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		currentLevelLabel.setTag(StateNextLevelInfo.LABEL_CURRENT_LEVEL);
		// The current-level text covers exactly the background's rectangle, so the level number is
		// centred on the badge.
		currentLevelLabel.setFrame(new WidgetRect(levelBackground.getX(), levelBackground.getY(), levelBackground.getWidth(), levelBackground.getHeight()));
		currentLevelLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		currentLevelLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		//Star Image
		IImageViewWidget star = factory.createImageView("profile_star");
		xpSection.addView(star);
		// The star is 70% of the section height and is centred on the background's width, measured
		// from the section's left edge. setViewProperty hides it while the booster is active.
		star.setSize(xpSection.getHeight() * 0.7, xpSection.getHeight() * 0.7);
		// The int cast drops the fractional part of the small top offset.
		star.setY((int) (star.getHeight() * 0.08));
		star.setX(levelBackground.getWidth() / 2 - star.getWidth() / 2f);
		star.setClickable(false);
		star.setTag(IMAGE_LEVEL_STAR);

		ITextViewWidget howToLevelLabel = factory.createTextView();
		levelInfoContainer.addView(howToLevelLabel);
		Styles.styleText(howToLevelLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
		howToLevelLabel.setTag(StateNextLevelInfo.LABEL_HOW_TO_LEVEL_UP_INFO);
		howToLevelLabel.setWidth(width);
		howToLevelLabel.setHeight(levelInfoContainer.getHeight() * 0.27);
		// Positioned from xpSection.getBottom(), so this only works after xpSection's y has been
		// set above.
		howToLevelLabel.setY(xpSection.getBottom() + levelInfoContainer.getHeight() * 0.02);
		howToLevelLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		howToLevelLabel.centerHorizontal();
		howToLevelLabel.setMaxNumberOfLines(2);

		//Booster Time
		IAdvancedTextViewWidget boosterTimeLabel = factory.createAdvancedTextView();
		xpSection.addView(boosterTimeLabel);
		Styles.styleText(boosterTimeLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		boosterTimeLabel.setTag(StateNextLevelInfo.LABEL_BOOSTER_TIME);
		boosterTimeLabel.setHeight(xpHeight);
		boosterTimeLabel.setWidth(xpWidth);
		// Anchored half a default horizontal gap to the right of the current-level label and
		// vertically on the progress bar's centre.
		boosterTimeLabel.alignAround(currentLevelLabel.getRight() + Styles.getDefaultHorizontalGapSize() / 2f, xpProgress.getCenterY(), 33);
		boosterTimeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		boosterTimeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		boosterTimeLabel.setDropShadow(0xFF000000, 1, 1, 6);

		//Booster Animation and Percentage
		_boosterAnimation = FlashAnimationFactory.createBoosterXpAnimation(this.getResources());

		IAnimationViewWidget boosterAnim = this.getWidgetFactory().createAnimationView();
		xpSection.addView(boosterAnim);
		boosterAnim.setTag(ANIM_BOOSTER_TAG);
		// A square sized from the top container, not the section: 0.6 × 200 = 120, which is larger
		// than the 84-high XP section.
		boosterAnim.setWidth(levelInfoContainer.getHeight() * 0.6);
		boosterAnim.setHeight(levelInfoContainer.getHeight() * 0.6);
		boosterAnim.alignAround(levelButton.getCenterX(), levelButton.getCenterY() - levelButton.getHeight() * 0.1, 35);
		boosterAnim.setClickable(false);

		IAdvancedTextViewWidget boosterPercentage = this.getWidgetFactory().createAdvancedTextView();
		xpSection.addView(boosterPercentage);
		boosterPercentage.setTag(StateNextLevelInfo.LABEL_BOOSTER_PERCENTAGE);
		boosterPercentage.setX(boosterAnim.getX());
		// The percentage text fills a band that starts 44% down the animation and is a quarter of
		// its height; e.g. a 120 animation gives y + 52.8 and a height of 30.
		boosterPercentage.setY(boosterAnim.getY() + boosterAnim.getHeight() * 0.44);
		boosterPercentage.setWidth(boosterAnim.getWidth());
		boosterPercentage.setHeight(boosterAnim.getHeight() / 4f);
		boosterPercentage.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		boosterPercentage.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(boosterPercentage, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		boosterPercentage.setMaxNumberOfLines(1);
		// One line with automatic font shrinking keeps the value inside that narrow band.
		boosterPercentage.autoReduceFontSize();
		boosterPercentage.setDropShadow(0x50000000, -1, -1, 3);
	}

	/**
	 * Layout order matters here: the star header is sized and placed first, then the banner
	 * overlaps its lower part, then the ticket fills the height left below the star. The labels
	 * and the two side-by-side bonus containers are then placed from those bottoms.
	 */
	private void createNextLevelInfoBox(IWidgetFactory factory, IFrameLayoutWidget nextLevelInfoContainer, double width, double height) {
		IImageViewWidget ticketBackground = factory.createImageView("ticket_bg");
		nextLevelInfoContainer.addView(ticketBackground);
		ticketBackground.setContentMode(2);

		//Banner
		IImageViewWidget levelUpBanner = factory.createImageView("header_levelupinfo_banner");
		nextLevelInfoContainer.addView(levelUpBanner);
		// The aspect ratio is taken from the view's size before it is resized. The banner becomes
		// 40% of the container width, e.g. 160 for a width of 400, and its height follows the
		// ratio.
		double ratio = levelUpBanner.getHeight() / levelUpBanner.getWidth();
		double levelUpBannerWidth = nextLevelInfoContainer.getWidth() * 0.4;
		levelUpBanner.setSize(levelUpBannerWidth, ratio * levelUpBannerWidth);
		levelUpBanner.setContentMode(2);

		IImageViewWidget starBanner = factory.createImageView("header_levelupinfo_star");
		nextLevelInfoContainer.addView(starBanner);
		// Here the ratio is width over height, because the star is scaled from a target height:
		// 1.8 times the banner's new height.
		ratio = starBanner.getWidth() / starBanner.getHeight();
		double newStarHeight = levelUpBanner.getHeight() * 1.8;
		starBanner.setSize(ratio * newStarHeight, newStarHeight);
		starBanner.setContentMode(1);
		// Raises the star by 10% of its height. The banner is then moved so that its top overlaps
		// the bottom 35% of the star.
		starBanner.setY(-starBanner.getHeight() * 0.1);
		starBanner.centerHorizontal();
		levelUpBanner.centerHorizontal();
		levelUpBanner.setY(starBanner.getBottom() - starBanner.getHeight() * 0.35);

		// The ticket runs from the star's bottom to the container's bottom; e.g. a container 300
		// high with the star's bottom at 60 gives a ticket 240 high at y 60.
		ticketBackground.setSize(width, nextLevelInfoContainer.getHeight() - starBanner.getBottom());
		ticketBackground.setY(starBanner.getBottom());

		ITextViewWidget nextLevelLabel = factory.createTextView();
		nextLevelInfoContainer.addView(nextLevelLabel);
		Styles.styleText(nextLevelLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		nextLevelLabel.setTag(StateNextLevelInfo.LABEL_NEXT_LEVEL);
		nextLevelLabel.setWidth(levelUpBanner.getWidth() * 0.6);
		// height is the whole popup's height, not this container's, so both text rows scale with
		// the popup.
		double labelHeight = height * CONTINOUS_TEXT_HEIGHT;
		nextLevelLabel.setHeight(labelHeight);
		nextLevelLabel.centerHorizontal();
		nextLevelLabel.setY(levelUpBanner.getY() + levelUpBanner.getHeight() * 0.1);
		nextLevelLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		nextLevelLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		ITextViewWidget nextLevelRewardInfoLabel = factory.createTextView();
		nextLevelInfoContainer.addView(nextLevelRewardInfoLabel);
		Styles.styleText(nextLevelRewardInfoLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
		nextLevelRewardInfoLabel.setTag(StateNextLevelInfo.LABEL_NEXT_LEVEL_REWARD_INFO);
		nextLevelRewardInfoLabel.setSize(width, labelHeight);
		nextLevelRewardInfoLabel.setY(levelUpBanner.getBottom() + nextLevelInfoContainer.getHeight() * 0.02);
		nextLevelRewardInfoLabel.centerHorizontal();
		nextLevelRewardInfoLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		// Each panel is 45% of the width and 80% of the ticket height, placed symmetrically about
		// the centre with 1% of the width on each side. For a width of 400: centre 200, space 4,
		// left x = 200 - 4 - 180 = 16, right x = 204.
		IFrameLayoutWidget leftContainer = factory.createFrameLayout(nextLevelInfoContainer.getWidth() * 0.45, ticketBackground.getHeight() * 0.8);
		nextLevelInfoContainer.addView(leftContainer);
		leftContainer.setY(nextLevelRewardInfoLabel.getBottom() + nextLevelInfoContainer.getHeight() * 0.02);
		double space = width * 0.01;
		double center = width / 2f;
		leftContainer.setX(center - space - leftContainer.getWidth());

		IFrameLayoutWidget rightContainer = factory.createFrameLayout(nextLevelInfoContainer.getWidth() * 0.45, ticketBackground.getHeight() * 0.8);
		nextLevelInfoContainer.addView(rightContainer);
		rightContainer.setY(nextLevelRewardInfoLabel.getBottom() + nextLevelInfoContainer.getHeight() * 0.02);
		rightContainer.setX(center + space);

		// The left panel is filled with the level bonus labels and the right one with the max-bet
		// labels; the last two arguments are the tags for each panel's message and value labels.
		this.createBonusContainer(factory, leftContainer, width, height, "levelticket_01", "coins", StateNextLevelInfo.LABEL_INFO_NEXT_LEVEL_BONUS, StateNextLevelInfo.LABEL_NEXT_LEVEL_BONUS);
		this.createBonusContainer(factory, rightContainer, width, height, "levelticket_02", "icon_maxbetraise", StateNextLevelInfo.LABEL_INFO_NEXT_LEVEL_MAX_BET, StateNextLevelInfo.LABEL_NEXT_MAX_BET);
	}

	/**
	 * Scales the background to the container height, keeping the image's own aspect ratio. An icon
	 * goes top-right at half that height and the message label top-left. A plus image and the
	 * value label share a row below the icon, with the value right-aligned.
	 */
	private void createBonusContainer(IWidgetFactory factory, IFrameLayoutWidget bonusContainer, double width, double height, String bonusBackgroundImage, String bonusIcon, int bonusMessage, int bonusValue) {
		IImageViewWidget background = factory.createImageView(bonusBackgroundImage);
		bonusContainer.addView(background);
		DSize originalSize = background.getImageSize();
		double bonusContainerHeight = bonusContainer.getHeight();
		// Width = image width / image height × container height; e.g. a 300×200 image in a
		// container 160 high becomes 240×160.
		background.setSize(originalSize.width / (originalSize.height * 1f) * bonusContainerHeight, bonusContainerHeight);
		background.setY(-bonusContainer.getHeight() * 0.05);
		background.centerHorizontal();

		IImageViewWidget icon = factory.createImageView(bonusIcon);
		bonusContainer.addView(icon);
		originalSize = icon.getImageSize();
		double iconHeight = background.getHeight() * 0.5f;
		icon.setSize(originalSize.width / (originalSize.height * 1f) * iconHeight, iconHeight);
		// The icon's right edge sits in from the background's right edge by 8% of the background
		// width.
		icon.setX(background.getWidth() - icon.getWidth() - background.getWidth() * 0.08);
		icon.setY(background.getHeight() * 0.08);

		IAdvancedTextViewWidget bonusLabel = factory.createAdvancedTextView();
		bonusContainer.addView(bonusLabel);
		Styles.styleText(bonusLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
		bonusLabel.setTag(bonusMessage);
		bonusLabel.setWidth(background.getWidth() / 2f);
		bonusLabel.setMaxNumberOfLines(2);
		bonusLabel.setHeight(background.getHeight() * 0.3);
		bonusLabel.setY(background.getHeight() * 0.08);
		bonusLabel.setX(background.getWidth() * 0.08);

		IImageViewWidget plus = factory.createImageView("twist");
		bonusContainer.addView(plus);
		plus.setSize(background.getHeight() * 0.2, background.getHeight() * 0.2);
		plus.setY(icon.getBottom() + background.getHeight() * 0.03);
		plus.setX(background.getWidth() - plus.getWidth() - background.getWidth() * 0.07);

		IAdvancedTextViewWidget bonusValueLabel = factory.createAdvancedTextView();
		bonusContainer.addView(bonusValueLabel);
		Styles.styleText(bonusValueLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
		bonusValueLabel.setTag(bonusValue);
		// The value label's right edge ends 1% of the background width before the plus image. E.g.
		// background 240, plus 32: value width 160 at x 28.8, ending at 188.8, while the plus
		// image starts at 191.2.
		bonusValueLabel.setWidth(background.getWidth() * 0.8 - plus.getWidth());
		bonusValueLabel.setHeight(background.getHeight() * 0.2);
		bonusValueLabel.setY(icon.getBottom() + background.getHeight() * 0.03);
		bonusValueLabel.setX(background.getWidth() - bonusValueLabel.getWidth() - plus.getWidth() - background.getWidth() * 0.08);
		bonusValueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
		bonusValueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}

	/**
	 * Lets the superclass handle the property first, and does nothing while no view exists. When
	 * the booster is active the XP bar turns orange with right-aligned text, the star is hidden
	 * and the animation starts. When it is inactive the bar turns green with centred text and the
	 * star is shown.
	 */
	public void setViewProperty(String propertyName, Object value) {
		super.setViewProperty(propertyName, value);
		IViewWidget root = this.getRoot();
		if (root == null) {
			return;
		}
		if ("property_booster_active".equals(propertyName) && value instanceof Boolean) {
			boolean active = (Boolean) value;

			IProgressBarWidget pb = (IProgressBarWidget) root.findByTag(StateNextLevelInfo.VALUESELECTOR_XP_PROGRESS);
			if(pb != null) {
				if (active) {
					pb.setStyleWithBarColor(IProgressBarWidget.Style.DEFAULT, IProgressBarWidget.BarColor.ORANGE);
					pb.setTextAlign(IProgressBarWidget.Textalign.RIGHT);
					this.startBoosterAnim();
				} else {
					pb.setStyleWithBarColor(IProgressBarWidget.Style.DEFAULT, IProgressBarWidget.BarColor.GREEN);
					pb.setTextAlign(IProgressBarWidget.Textalign.CENTER);
				}
				IImageViewWidget star = (IImageViewWidget) root.findByTag(IMAGE_LEVEL_STAR);
				star.setVisible(!active);
			}
		}
	}

	/**
	 * Needs both the animation from the layout step and its tagged view. The view is given the
	 * animation, the intro plays, and its completion callback starts the loop.
	 */
	private void startBoosterAnim() {
		IViewWidget root = this.getRoot();
		if (root == null) {
			return;
		}
		IAnimationViewWidget boosterAnimView = (IAnimationViewWidget) root.findByTag(ViewBuilderNextLevelInfo.ANIM_BOOSTER_TAG);
		if(_boosterAnimation != null && boosterAnimView != null) {
			boosterAnimView.start(_boosterAnimation);
			_boosterAnimation.startIn(new Runnable() {
				@Override
				public void run() {
					_boosterAnimation.startLoop();
				}
			});
		}
	}
}
