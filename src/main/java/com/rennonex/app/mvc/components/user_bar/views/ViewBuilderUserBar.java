/*
 * Builds the user bar's widget tree and then updates it while it is on screen. createView takes
 * its metrics from the native container's size and stores them in fields that every create method
 * reads, so those methods work only after createView has set them. It builds the shop area in the
 * middle first, because the full buy button's x and width mark where the left area ends and the
 * right area begins. It then builds the left area (game or lobby layout, chosen by whether a game
 * is present), the right area, and a full-size overlay. Later, setVisible, setViewProperty,
 * setText and onDeviceOrientationChanged find widgets by tag under getRoot() and change them; most
 * of that work runs inside Runnables handed to Threads.onUiThread.
 */
package com.rennonex.app.mvc.components.user_bar.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppConfigModel.FeatureSupport;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.Styles.TextEffect;
import com.ixledor.gta.app.views.Styles.TextSize;
import com.ixledor.gta.app.views.Styles.TextWeight;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IProgressArcWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Vector;

/**
 * Helper class for creating user bar.
 */
public class ViewBuilderUserBar extends ViewBuilder
{
	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Tags used only inside this builder. Each one takes its value from Tag.getNext() when the
	 * class is initialized. The builder tags containers, icons and animations with them so it can
	 * find them again with findByTag; tags the controller needs come from ControllerUserBar
	 * instead.
	 */
	private static final int CONTAINER_TIMED_COINPACK = Tag.getNext();
	private static final int CONTAINER_VIP = Tag.getNext();
	private static final int CONTAINER_LEVEL = Tag.getNext();
	private static final int CONTAINER_RACES = Tag.getNext();
	private static final int CONTAINER_CHALLENGES = Tag.getNext();
	private static final int CONTAINER_DEAL = Tag.getNext();
	private static final int CONTAINER_BALANCE = Tag.getNext();
	private static final int IMAGE_RACES_ICON = Tag.getNext();
	private static final int IMAGE_CHALLENGES_ICON = Tag.getNext();
	private static final int ANIMATION_LEVEL_UP = Tag.getNext();
	private static final int ANIM_BOOSTER = Tag.getNext();
	private static final int IMAGE_RACE_ACTIVE_BG = Tag.getNext();
	private static final int ANIM_DEAL = Tag.getNext();
	private static final int CONTAINER_RIGHT_AREA = Tag.getNext();

	/**
	 * The three challenge background pieces are tagged so that switchChallengeBackground can swap
	 * their images in place.
	 */
	private static final int IMAGE_CHALLENGES_BACKGROUND_RIGHT = Tag.getNext();
	private static final int IMAGE_CHALLENGES_BACKGROUND_MIDDLE = Tag.getNext();
	private static final int IMAGE_CHALLENGES_BACKGROUND_LEFT = Tag.getNext();

	/**
	 * Horizontal inset, 0.6% of the container width (a 1000-wide bar gives 6). The in-game close
	 * button uses it as its x, and the settings button keeps this distance from the right edge.
	 */
	private double _gap;
	/**
	 * Height of the whole bar. Every height, bar size and button size in this class derives from
	 * it.
	 */
	private double _h;
	/**
	 * 75% of the deal button's width. The duration label starts at this width, and setText uses it
	 * as the fallback width and as the reference for centering.
	 */
	private double _durationLabelDefaultWidth;
	/**
	 * Arms the one-time iOS width measurement of the duration label in setText. createView and the
	 * "property_fade_out_deal" handler set it to true, and setText clears it after one successful
	 * measurement.
	 */
	private boolean _measureDurationLabel;
	/**
	 * With _h = 100: buttons start at y 5 and are 80 tall (5..85), while bars start at 20 and are
	 * 50 tall (20..70). Both therefore share the vertical center of 45.
	 */
	private double _buttonY;
	private double _barsY;
	/**
	 * 80% of _h. This is the common height for the home, settings, VIP and icon widgets.
	 */
	private double _buttonHeight;
	/**
	 * Current game when the state is a StateGameBase, otherwise null. It selects the game or lobby
	 * layout on the left and decides whether a VIP area goes on the right.
	 */
	private Game _game;
	/**
	 * Created in createGenericLevelArea. It is null-checked before the booster in/out animations
	 * drive it.
	 */
	private DefaultInLoopOutFlashAnimation _boosterAnimation;
	/**
	 * Which XP bar is currently shown, normal or boosted. The booster handler compares incoming
	 * values against it so a repeated value causes no second cross-fade.
	 */
	private boolean _boostedBarVisible;
	/**
	 * Overlap allowance around the full buy button. The left area ends at buyButton.x + gap and
	 * the right area starts at buyButton.right - gap, so both reach under the shop button by this
	 * amount.
	 */
	private double _shopButtonGap;
	/**
	 * Challenge label styles chosen in createView by aspect ratio. The normal pair is used when
	 * labels are built, and switchChallengeTextStyles swaps in the min-bet pair.
	 */
	private Styles.TextSize _challengeNormalTextSize;
	private Styles.TextSize _challengeMinBetLblTextSize;
	private Styles.TextWeight _challengeNormalTextWeight;
	private Styles.TextWeight _challengeMinBetTextWeight;
	/**
	 * Level area margin, 8% of the right container's width. It must be set before
	 * createGenericLevelArea uses it, and updateLevelContainerFrames uses it again when resizing
	 * bars and label.
	 */
	private double _levelContainerGap;

	/**
	 * Wraps the native view in a frame layout and fills it. The order of the steps matters:
	 * createMiddleArea must run first, because the returned buy button's width sets _shopButtonGap
	 * and its position sets the left and right area bounds. The level-up overlay is added after
	 * everything else and covers the full bar.
	 */
	@Override
	public IViewWidget createView(Object nativeView, IView view, State state,
	                              IElementAnimationHolder controller, WidgetRect frame)
	{
		// Starts from the normal XP bar, so the first "property_booster_active" value of true
		// triggers the cross-fade.
		_boostedBarVisible = false;

		IFrameLayoutWidget container = getWidgetFactory().createFrameLayoutFromNativeView(nativeView);
		// Only a StateGameBase supplies a game. Any other state, including null (instanceof is
		// false for null), leaves _game null and produces the lobby layout.
		_game = state instanceof StateGameBase ? ((StateGameBase)state).getComponent().getModels().getCurrentGameModel().getGame() : null;

		double w = container.getWidth();
		_h = container.getHeight();
		// Example with a 1000 x 100 container: _gap 6, _buttonHeight 80.
		_gap = w * 0.006;
		_buttonHeight = _h * 0.8;

		// _barsY uses the container height directly, which is the same value as _h.
		_buttonY = _h * 0.05;
		_barsY = container.getHeight() * 0.2;

		// Builds the middle shop area now, because the gap values below need the buy button's
		// measured width.
		IButtonWidget buyButton = createMiddleArea(container);

		// Standard aspect ratio: a narrower overlap (12% of a 160-wide button is 19.2) and smaller
		// challenge text. Other ratios get 15% (24) and one size larger.
		if (getAppContext().getInfoProvider().getAspectRatioType() == DeviceInformation.AspectRatioType.STANDARD)
		{
			_shopButtonGap = buyButton.getWidth() * 0.12;
			_challengeNormalTextSize = Styles.TextSize.NORMAL;
			_challengeMinBetLblTextSize = Styles.TextSize.SMALL;
		}
		else
		{
			_shopButtonGap = buyButton.getWidth() * 0.15;
			_challengeNormalTextSize = Styles.TextSize.LARGE;
			_challengeMinBetLblTextSize = Styles.TextSize.NORMAL;
		}

		// Text weights do not depend on aspect ratio. Min-bet labels drop from bold to normal.
		_challengeNormalTextWeight = Styles.TextWeight.BOLD;
		_challengeMinBetTextWeight = Styles.TextWeight.NORMAL;

		// Allows setText to measure the first non-empty duration text on iOS.
		_measureDurationLabel = true;
		createLeftArea(container, buyButton);
		createRightArea(container, buyButton, view);
		createLevelUpAnimOverlay(container);

		return container;
	}

	/**
	 * Returns a two-element vector: [normal, pressed] image names for the full shop button. An
	 * active sale selects the promo image. Callers read index 0 and 1 directly.
	 */
	private Vector<String> getFullShopButtonImageNames(boolean isActivecSale)
	{
		String normal = isActivecSale ? "btn_shop_promo_nodeal" : "btn_shop_nopromo_nodeal";

		Vector<String> result = new Vector<>(2);
		result.add(normal);
		result.add(normal + "_pressed");
		return result;
	}

	/**
	 * Same [normal, pressed] pair as above, but for the half-width shop button shown inside the
	 * deal container.
	 */
	private Vector<String> getHalfShopButtonImageNames(boolean isActivecSale)
	{
		String normal = isActivecSale ? "btn_shop_promo_half" : "btn_shop_nopromo_half";

		Vector<String> result = new Vector<>(2);
		result.add(normal);
		result.add(normal + "_pressed");
		return result;
	}

	/**
	 * [normal, pressed] image names for the deal button in the timed coin pack area.
	 */
	private Vector<String> getDealButtonImageNames()
	{
		String normal = "btn_deal_lobby_normal";

		Vector<String> result = new Vector<>(2);
		result.add(normal);
		result.add(normal + "_pressed");
		return result;
	}

	/**
	 * Full-bar animation view at (0, 0), tagged ANIMATION_LEVEL_UP. Other code can find it by that
	 * tag.
	 */
	private void createLevelUpAnimOverlay(IFrameLayoutWidget view)
	{
		IAnimationViewWidget anim = getWidgetFactory().createAnimationView();
		view.addView(anim);
		anim.setFrame(new WidgetRect(0, 0, view.getWidth(), view.getHeight()));
		anim.setTag(ANIMATION_LEVEL_UP);
	}

	/**
	 * Centers each widget horizontally in its parent and skips nulls. This matters because
	 * onDeviceOrientationChanged passes raw findByTag results.
	 */
	private void updateShopButtonFrames(IViewWidget buyButton, IViewWidget bigShopLabel, IViewWidget dealContainer)
	{
		if (buyButton != null)
			buyButton.centerHorizontal();
		if (bigShopLabel != null)
			bigShopLabel.centerHorizontal();
		if (dealContainer != null)
			dealContainer.centerHorizontal();
	}

	/**
	 * Builds the full buy button with its large label, plus a hidden deal container. The deal
	 * container holds the half buy button, its label and the timed coin pack area;
	 * "property_fade_out_deal" later slides it over the full button. Returns the full buy button
	 * so the other areas can measure against it.
	 */
	private IButtonWidget createMiddleArea(IFrameLayoutWidget view)
	{
		IWidgetFactory widgetFactory = getWidgetFactory();
		// The shop component can be missing. In that case isActiveSale is false and the non-promo
		// images are used.
		ComponentShop componentShop = (ComponentShop)getAppContext().getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY);

		boolean isActiveSale = componentShop != null && componentShop.getModels().getShopModel().hasActiveSale();

		Vector<String> shopButtonNames = getFullShopButtonImageNames(isActiveSale);
		IButtonWidget buyButton = widgetFactory.createButton();
		view.addView(buyButton);
		buyButton.setTag(ControllerUserBar.BUTTON_BUY_BIG);
		buyButton.setImage(shopButtonNames.get(0), shopButtonNames.get(1), null);
		// Scales the button to the full bar height while keeping its current width-to-height
		// ratio. Example: a 200 x 100 button with _h = 80 becomes 160 x 80.
		buyButton.setSize(_h * (buyButton.getWidth() / buyButton.getHeight()), _h);

		IAdvancedTextViewWidget labelShopBig = widgetFactory.createAdvancedTextView();
		labelShopBig.setTag(ControllerUserBar.LABEL_SHOP_BIG);
		view.addView(labelShopBig);
		// The label is as wide as the button and half its height.
		labelShopBig.setSize(buyButton.getWidth(), buyButton.getHeight() * 0.5);
		labelShopBig.setTextColor(com.ixledor.gta.app.views.Styles.getFontColor(com.ixledor.gta.app.views.Styles.TextType.BUTTON));
		labelShopBig.setFont(com.ixledor.gta.app.views.Styles.getFontName(com.ixledor.gta.app.views.Styles.TextWeight.BOLD), com.ixledor.gta.app.views.Styles.getFontSize(com.ixledor.gta.app.views.Styles.TextSize.XLARGE));
		labelShopBig.setDropShadow(0xff000000, -1f, -1f, 1f);

		labelShopBig.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		// alignAround sets the horizontal placement; the setY below overrides the vertical
		// position.
		labelShopBig.alignAround(view.getCenterX(), 0, 3);
		// Puts the label's center 10% of its own height above the button's center. Button height
		// 80 gives a label height of 40, and y = 40 - 24 = 16.
		labelShopBig.setY(buyButton.getCenterY() - labelShopBig.getHeight() * 0.6);

		// Starts as wide as the whole bar. The width is narrowed to its contents further down,
		// before centering.
		IFrameLayoutWidget dealContainer = widgetFactory.createFrameLayout(view.getWidth(), _h);
		view.addView(dealContainer);
		dealContainer.setTag(CONTAINER_DEAL);
		// Hidden until "property_fade_out_deal" with true slides it in.
		dealContainer.setVisible(false);

		// Half button images follow the same sale flag as the full button.
		Vector<String> shopButtonHalfNames = getHalfShopButtonImageNames(isActiveSale);
		IButtonWidget buyButtonHalf = widgetFactory.createButton();
		dealContainer.addView(buyButtonHalf);
		buyButtonHalf.setTag(ControllerUserBar.BUTTON_BUY_SMALL);
		buyButtonHalf.setImage(shopButtonHalfNames.get(0), shopButtonHalfNames.get(1), null);
		buyButtonHalf.setSize(_h * (buyButtonHalf.getWidth() / buyButtonHalf.getHeight()), _h);

		IAdvancedTextViewWidget labelShopSmall = widgetFactory.createAdvancedTextView();
		labelShopSmall.setTag(ControllerUserBar.LABEL_SHOP_SMALL);
		dealContainer.addView(labelShopSmall);

		// The label leaves a quarter of the half button's width free and starts at 28% of that
		// width. A 100-wide half button gives a 75-wide label at x 28.
		double shopButtonSmallLabelMargin = (buyButtonHalf.getWidth() * 0.25);
		labelShopSmall.setSize(buyButtonHalf.getWidth() - shopButtonSmallLabelMargin, buyButtonHalf.getHeight() * 0.5);
		labelShopSmall.setTextColor(com.ixledor.gta.app.views.Styles.getFontColor(com.ixledor.gta.app.views.Styles.TextType.BUTTON));
		labelShopSmall.setFont(com.ixledor.gta.app.views.Styles.getFontName(com.ixledor.gta.app.views.Styles.TextWeight.BOLD), com.ixledor.gta.app.views.Styles.getFontSize(com.ixledor.gta.app.views.Styles.TextSize.XLARGE));
		// Large bold text is shrunk as needed to fit the single line set below.
		labelShopSmall.autoReduceFontSize();
		labelShopSmall.setDropShadow(0xff000000, -1f, -1f, 1f);

		labelShopSmall.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		labelShopSmall.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// Vertical position uses the same 0.6 offset as the large label, relative to the half
		// button's center.
		labelShopSmall.setX(buyButtonHalf.getWidth() * 0.28);
		labelShopSmall.setY(buyButtonHalf.getCenterY() - labelShopSmall.getHeight() * 0.6);
		labelShopSmall.setMaxNumberOfLines(1);

		// The coin pack area is half the full button's width and sits directly right of the half
		// button.
		IFrameLayoutWidget timedSpecialCoinsContainer = widgetFactory.createFrameLayout(buyButton.getWidth() / 2d,
		                                                                                buyButton.getHeight());
		dealContainer.addView(timedSpecialCoinsContainer);
		timedSpecialCoinsContainer.setTag(CONTAINER_TIMED_COINPACK);
		// Its x depends on the half button's final width, so this must come after setSize on
		// buyButtonHalf.
		timedSpecialCoinsContainer.setX(buyButtonHalf.getWidth());
		createTimedCoinpackArea(timedSpecialCoinsContainer, widgetFactory);

		// Shrinks the deal container to its contents, for example a 100-wide half button plus a
		// 100-wide coin pack area gives 200. Centering it then centers the pair.
		dealContainer.setWidth(buyButtonHalf.getWidth() + timedSpecialCoinsContainer.getWidth());

		// Centers the full button, its label and the deal container in the bar. This also sets the
		// buy button x that the left and right areas read.
		updateShopButtonFrames(buyButton, labelShopBig, dealContainer);

		return buyButton;
	}

	/**
	 * Fills the coin pack area. It holds a deal button, a hidden deal animation on the same frame,
	 * a deal label ending at the vertical midline, a duration label starting at it, and a
	 * hidden-deal button on the button's frame. setViewProperty shows and hides the animation and
	 * the hidden-deal button together.
	 */
	private void createTimedCoinpackArea(IFrameLayoutWidget container, IWidgetFactory wf)
	{

		Vector<String> btnImageNames = getDealButtonImageNames();
		IButtonWidget buyButton = wf.createButton();
		container.addView(buyButton);
		buyButton.setTag(ControllerUserBar.BUTTON_DEAL);
		buyButton.setImage(btnImageNames.get(0), btnImageNames.get(1), null);
		// Same aspect-preserving scale to _h as the shop buttons.
		buyButton.setSize(_h * (buyButton.getWidth() / buyButton.getHeight()), _h);

		IAnimationViewWidget dealAnim = wf.createAnimationView();
		container.addView(dealAnim);
		dealAnim.setTag(ANIM_DEAL);
		// Shares the deal button's frame. It must be set after the button is sized.
		dealAnim.setFrame(buyButton.getFrame());
		// Stays hidden until "property_special_deal_fade_out" with true starts it.
		dealAnim.setVisible(false);

		IAdvancedTextViewWidget dealLabel = wf.createAdvancedTextView();
		container.addView(dealLabel);
		Styles.styleText(dealLabel,
		                 TextSize.XLARGE,
		                 TextWeight.BOLD);
		dealLabel.setTag(ControllerUserBar.LABEL_DEAL);
		dealLabel.autoReduceFontSize();
		dealLabel.setTextColor(0xff000000);
		dealLabel.setDropShadow(0xffffffff, 1f, 1f, 1f);
		// Width is 75% of the button, and height is one line of the current font.
		dealLabel.setSize(buyButton.getWidth() - buyButton.getWidth() * 0.25, dealLabel.getLineHeight());
		// Bottom edge sits on the container's vertical center. With height 80 and a line height of
		// 30, y = 10.
		dealLabel.setY(container.getHeight() / 2d - dealLabel.getHeight());
		dealLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		dealLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_BOTTOM);
		dealLabel.setMaxNumberOfLines(1);

		IAdvancedTextViewWidget durationLabel = wf.createAdvancedTextView();
		container.addView(durationLabel);
		Styles.styleText(durationLabel,
		                 TextSize.NORMAL,
		                 TextWeight.BOLD);
		durationLabel.setTag(ControllerUserBar.LABEL_DURATION);
		durationLabel.setDropShadow(0xff000000, -1f, -1f, 1f);
		// Stored so setText can restore this width and re-center the label after measuring.
		_durationLabelDefaultWidth = buyButton.getWidth() * 0.75;
		durationLabel.setSize(_durationLabelDefaultWidth, durationLabel.getLineHeight());
		// Starts where the deal label ends, stacking the two labels around the midline.
		durationLabel.setY(dealLabel.getBottom());
		durationLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		durationLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);

		// Added after the labels and placed on the deal button's frame. The deal handlers toggle
		// it together with the deal animation.
		IButtonWidget hiddenDealButton = wf.createButton();
		container.addView(hiddenDealButton);
		hiddenDealButton.setTag(ControllerUserBar.BUTTON_HIDDEN_DEAL_BUTTON);
		Styles.styleButton(hiddenDealButton, 3);
		hiddenDealButton.setFrame(buyButton.getFrame());
	}

	/**
	 * Fills a VIP container with a background stretched to its size, then lets VIPLevelUseCases
	 * add the badge and progress arc. That helper gets the user's VIP status from ComponentApp and
	 * is given the BUTTON_VIP and VALUESELECTOR_VIP_PROGRESS tags that the "vip_type" handler
	 * looks up.
	 */
	private void createVIPArea(IFrameLayoutWidget container, IWidgetFactory wf)
	{
		IImageViewWidget vipBg = wf.createImageView("userbar_vip_bg");
		container.addView(vipBg);
		vipBg.setSize(container.getWidth(), container.getHeight());

		// The cast and calls need the ComponentApp component to be registered, because its user
		// model supplies the status.
		VIPLevelUseCases.createVIPProgressBadgeInArea(wf,
		                                              container,
		                                              ((ComponentApp)getAppContext().getComponentFactory().getComponent(
				                                              ComponentApp.COMPONENT_KEY)).getUserModel().getVipStatus(),
		                                              ControllerUserBar.BUTTON_VIP,
		                                              ControllerUserBar.VALUESELECTOR_VIP_PROGRESS);
	}

	/**
	 * Builds the XP area: two progress bars stacked at the same spot (orange boosted, green
	 * normal), a level label over them, a booster animation at their left end with a percentage
	 * label, and a full-width tap button. Bar and label widths are left to
	 * updateLevelContainerFrames.
	 */
	private void createGenericLevelArea(IFrameLayoutWidget container, IWidgetFactory wf, double margin,
	                                    IView ownerView)
	{
		// Bars are half the bar height, so 50 for _h = 100, starting at _barsY.
		double barHeight = _h * 0.5;
		// Boolean.TRUE.equals treats a missing or non-Boolean property as false.
		boolean boosterActive = Boolean.TRUE.equals(ownerView.getProperty("property_booster_active"));

		// Added before the normal bar and at the same position. Only one of the two is visible at
		// a time.
		IProgressBarWidget boostedXpProgress = wf.createProgressBar();
		container.addView(boostedXpProgress);
		boostedXpProgress.setHeight(barHeight);
		boostedXpProgress.setTag(ControllerUserBar.VALUESELECTOR_XP_PROGRESS_BOOSTED);
		boostedXpProgress.setPosition(margin, _barsY);
		Styles.styleProgressBar(boostedXpProgress,
		                        IProgressBarWidget.Style.ROUNDED_GLASS_SPARKLES,
		                        IProgressBarWidget.BarColor.ORANGE);
		// The boosted bar starts hidden. The booster handler cross-fades between the two bars.
		boostedXpProgress.setVisible(false);

		// The normal bar is visible from the start.
		IProgressBarWidget xpProgress = wf.createProgressBar();
		container.addView(xpProgress);
		xpProgress.setHeight(barHeight);
		xpProgress.setTag(ControllerUserBar.VALUESELECTOR_XP_PROGRESS);
		xpProgress.setPosition(margin, _barsY);
		Styles.styleProgressBar(xpProgress,
		                        IProgressBarWidget.Style.ROUNDED_GLASS_SPARKLES,
		                        IProgressBarWidget.BarColor.GREEN);

		// Level text sits directly on the bar: same height and y, centered both ways.
		IAdvancedTextViewWidget levelLabel = wf.createAdvancedTextView();
		container.addView(levelLabel);
		Styles.styleText(levelLabel,
		                 TextSize.LARGE,
		                 TextWeight.BOLD,
		                 TextEffect.HIGHLIGHT);

		levelLabel.setDropShadow(0xee111111, 1f, 1f, 6);
		levelLabel.setTag(ControllerUserBar.LABEL_CURRENT_LEVEL);
		levelLabel.setHeight(xpProgress.getHeight());
		// x uses the same margin as the bars, so the label lines up with them.
		levelLabel.setPosition(margin, xpProgress.getY());
		levelLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		levelLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		levelLabel.setClickable(false);

		// Kept in a field so startBoosterInAnim and startBoosterOutAnim can drive the same
		// animation object.
		_boosterAnimation = FlashAnimationFactory.createBoosterXpAnimation(getResources());

		IAnimationViewWidget boosterAnim = wf.createAnimationView();
		container.addView(boosterAnim);
		boosterAnim.setTag(ANIM_BOOSTER);

		boosterAnim.setVisible(false);
		// With _h = 100: barHeight 50, so the view is 125 x 100. It sits 40% of its width (50)
		// left of the bar's x and 55 above the bar's center.
		boosterAnim.setSize(barHeight * 2.5, container.getHeight());
		boosterAnim.setPosition(xpProgress.getX() - boosterAnim.getWidth() * 0.4,
		                        xpProgress.getCenterY() - boosterAnim.getHeight() * 0.55);
		// The animation is attached to the hidden view here; the booster handler shows the label
		// and runs the in/out sequences.
		boosterAnim.start(_boosterAnimation);
		// Plays the range 0..0 without looping. The out sequence later plays 90..113.
		_boosterAnimation.play(0, 0, false);

		IAdvancedTextViewWidget boosterLabel = getWidgetFactory().createAdvancedTextView();
		container.addView(boosterLabel);
		boosterLabel.setTag(ControllerUserBar.LABEL_BOOSTER_PERCENTAGE);
		boosterLabel.setWidth(boosterAnim.getWidth());
		// The label is a quarter of the animation's height, centered around a point 70% down the
		// animation.
		boosterLabel.setHeight(boosterAnim.getHeight() / 4d);
		boosterLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		boosterLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(boosterLabel, TextSize.XSMALL, TextWeight.BOLD);
		boosterLabel.setMaxNumberOfLines(1);
		boosterLabel.autoReduceFontSize();
		// Single line with auto-shrink keeps percentages inside the animation's width.
		boosterLabel.alignAround(boosterAnim.getCenterX(), boosterAnim.getY() + boosterAnim.getHeight() * 0.7,
		                         35);
		boosterLabel.setDropShadow(0x50000000, -1, -1, 1);
		// Visibility reflects the booster property at build time.
		boosterLabel.setVisible(boosterActive);

		// Transparent tap area added last. It is the full bar height and spans the container's
		// width from the margin.
		IButtonWidget levelButton = wf.createButton();
		container.addView(levelButton);
		levelButton.setTag(ControllerUserBar.BUTTON_CURRENT_LEVEL);
		Styles.styleButton(levelButton, 3);
		levelButton.setX(margin);
		levelButton.setHeight(_h);
		// The button uses the container width as it is now. updateLevelContainerFrames does not
		// resize this button.
		levelButton.setWidth(container.getWidth());
	}

	/**
	 * Lays out everything left of the shop button. In a game: close button, then races and
	 * challenges side by side, plus a hidden balance area over them. In the lobby: an optional
	 * home checkbox, then VIP and balance.
	 */
	private void createLeftArea(IFrameLayoutWidget view, IViewWidget buyButton)
	{
		IWidgetFactory widgetFactory = getWidgetFactory();

		DSize homeButtonSize = widgetFactory.getImageSize("userbar_button_home_normal");

		double w = view.getWidth();
		double h = view.getHeight();
		// The left area may extend under the shop button by _shopButtonGap.
		double rightAreaMinX = buyButton.getX() + _shopButtonGap;

		// In a game the left side shows feature areas; in the lobby it shows the user's VIP and
		// balance.
		if (null != _game)
		{
			// GAME
			IButtonWidget closeButton = widgetFactory.createButton();
			view.addView(closeButton);
			closeButton.setTag(ControllerUserBar.BUTTON_CLOSE_GAME);
			closeButton.setImage("userbar_button_home_normal", "userbar_button_home_pressed",
			                     "userbar_button_home_disabled");
			// Scales the home image to _buttonHeight. For a 1:1 image and _buttonHeight 80 this
			// gives 80 x 80.
			closeButton.setSize(homeButtonSize.width / homeButtonSize.height * _buttonHeight, _buttonHeight);
			closeButton.setX(_gap);
			closeButton.setY(_buttonY);

			// Width equals rightAreaMinX - closeButton.right. Example: w 1000, buy button x 400,
			// gap 30, so min x is 430; with the close button's right at 86 the width is 344.
			IFrameLayoutWidget races_challenges_area = widgetFactory.createFrameLayout(w - closeButton.getRight() -
			                                                                           (w - rightAreaMinX), h);
			view.addView(races_challenges_area);
			races_challenges_area.setX(closeButton.getRight());

			// Races and challenges each get 46.5% of the area. 344 wide gives 159.96 each, which
			// leaves 7% free on the right.
			double containerWidth = races_challenges_area.getWidth() * 0.93 / 2d;

			IFrameLayoutWidget racesContainer = widgetFactory.createFrameLayout(containerWidth, h);
			races_challenges_area.addView(racesContainer);
			racesContainer.setTag(CONTAINER_RACES);
			racesContainer.setY(_buttonY);

			// Margins scale with the area width: 8% for races and 6% for challenges.
			createRacesArea(racesContainer, widgetFactory, races_challenges_area.getWidth() * 0.08);

			// Challenges start exactly where races end.
			double oldX = racesContainer.getRight();

			IFrameLayoutWidget challengesContainer = widgetFactory.createFrameLayout(containerWidth, h);
			races_challenges_area.addView(challengesContainer);
			challengesContainer.setTag(CONTAINER_CHALLENGES);
			challengesContainer.setY(_buttonY);
			challengesContainer.setX(oldX);

			createChallengeArea(challengesContainer, widgetFactory, races_challenges_area.getWidth() * 0.06);

			// Balance spans the whole area and overlaps races and challenges. It stays hidden
			// until "property_show_balance_in_game" shows it.
			IFrameLayoutWidget balanceContainer = widgetFactory.createFrameLayout(races_challenges_area.getWidth(), h);
			races_challenges_area.addView(balanceContainer);
			balanceContainer.setTag(CONTAINER_BALANCE);
			createBalanceArea(balanceContainer, widgetFactory, races_challenges_area.getWidth() * 0.05);
			// Hidden at build time. That property handler controls it from then on.
			balanceContainer.setVisible(false);
		}
		else
		{
			// LOBBY
			double homeContainerX = 0;

			// Apps of type MARKENAPP get no home checkbox, so homeContainerX stays 0 and the VIP
			// area starts at the left edge.
			if (getAppContext().getAppConfigModel().getAppType() != AppConfigModel.AppType.MARKENAPP)
			{
				IFrameLayoutWidget homeContainer = widgetFactory.createFrameLayout(
						_buttonHeight * (homeButtonSize.width / homeButtonSize.height), _buttonHeight);
				view.addView(homeContainer);
				// x is half the bar height minus half the container width. With a height of 100
				// and a width of 80 that is 10, which centers the home button on a point 50 in
				// from the left.
				homeContainer.setPosition(view.getHeight() / 2d - homeContainer.getWidth() / 2d, _buttonY);
				homeContainerX = homeContainer.getRight();

				ICheckboxWidget closeButton = widgetFactory.createCheckbox();
				homeContainer.addView(closeButton);
				closeButton.setTag(ControllerUserBar.CHECKBOX_HOME);
				closeButton.setImage("userbar_button_home_normal",
				                     "userbar_button_home_pressed",
				                     3);
				closeButton.setSize(homeContainer.getWidth(), homeContainer.getHeight());
			}

			// Width is rightAreaMinX - homeContainerX, for example 430 - 90 = 340.
			IFrameLayoutWidget vipBalanceContainer = widgetFactory.createFrameLayout(w - homeContainerX -
			                                                                         (w - rightAreaMinX), h);
			view.addView(vipBalanceContainer);
			vipBalanceContainer.setX(homeContainerX);

			// The image view is created only to read the VIP background's size; it is not added to
			// the layout.
			DSize vipBgSize = widgetFactory.createImageView("userbar_vip_bg").getSize();

			IFrameLayoutWidget vipContainer = widgetFactory.createFrameLayout(
					_buttonHeight * (vipBgSize.width / vipBgSize.height), _buttonHeight);
			vipBalanceContainer.addView(vipContainer);
			// VIP starts 3% into its parent.
			vipContainer.setX(vipBalanceContainer.getWidth() * 0.03);
			vipContainer.setTag(CONTAINER_VIP);
			vipContainer.setY(_buttonY);
			createVIPArea(vipContainer, widgetFactory);

			// Balance fills everything right of the VIP container.
			IFrameLayoutWidget balanceContainer = widgetFactory.createFrameLayout(
					vipBalanceContainer.getWidth() - vipContainer.getRight(), h);
			vipBalanceContainer.addView(balanceContainer);
			balanceContainer.setX(vipContainer.getRight());
			createBalanceArea(balanceContainer, widgetFactory, vipBalanceContainer.getWidth() * 0.05);
		}
	}

	/**
	 * Builds the races area in one of two layouts. Standard ratio: the icon is centered on top and
	 * a thin three-piece strip lies along the bottom of the button band, with the label over the
	 * strip. Other ratios: a half-height strip at _barsY with the icon centered on its left edge.
	 * Both end with a transparent full-size button.
	 */
	private void createRacesArea(IFrameLayoutWidget container, IWidgetFactory wf, double margin)
	{
		// Used only by the non-standard layout.
		double barHeight = _h * 0.5;

		// Standard aspect ratio layout.
		if (getAppContext().getInfoProvider().getAspectRatioType() == DeviceInformation.AspectRatioType.STANDARD)
		{
			// The cap strip is 30% of the bar height, so 30 for _h = 100.
			double capH = _h * 0.3;
			IImageViewWidget activeBgIcon = wf.createImageView("races_game_icon");
			container.addView(activeBgIcon);
			activeBgIcon.setTag(IMAGE_RACES_ICON);
			activeBgIcon.setSize(_buttonHeight * (activeBgIcon.getWidth() / activeBgIcon.getHeight()) * 0.8,
			                     _buttonHeight * 0.8);
			activeBgIcon.setY(_buttonHeight * 0.1);
			activeBgIcon.setX(container.getWidth() / 2d - activeBgIcon.getWidth() / 2d);

			IImageViewWidget activeBgLeft = wf.createImageView("lobby_level_bg_left");
			container.addView(activeBgLeft);
			// The left cap keeps its aspect ratio at capH. setContentMode(2) is applied to each
			// strip piece.
			activeBgLeft.setSize(activeBgLeft.getWidth() / activeBgLeft.getHeight() * capH, capH);
			activeBgLeft.setContentMode(2);
			// The strip's bottom sits at _buttonHeight. With capH 30 and 80, y = 50.
			activeBgLeft.setY(_buttonHeight - activeBgLeft.getHeight());
			activeBgLeft.setX(margin * .5);

			IImageViewWidget activeBgMiddle = wf.createImageView("lobby_level_bg_middle");
			container.addView(activeBgMiddle);
			// Subtracts two left-cap widths to leave room for both caps, plus the full margin; the
			// left cap itself is inset by half the margin.
			activeBgMiddle.setSize(container.getWidth() - activeBgLeft.getWidth() * 2 - margin, capH);
			activeBgMiddle.setX(activeBgLeft.getRight());
			activeBgMiddle.setContentMode(2);
			activeBgMiddle.setY(_buttonHeight - activeBgLeft.getHeight());

			IImageViewWidget activeBgRight = wf.createImageView("lobby_level_bg_right");
			container.addView(activeBgRight);
			activeBgRight.setSize(activeBgRight.getWidth() / activeBgRight.getHeight() * capH, capH);
			activeBgRight.setContentMode(2);
			activeBgRight.setY(_buttonHeight - activeBgLeft.getHeight());
			activeBgRight.setX(activeBgMiddle.getRight());

			IAdvancedTextViewWidget activeLabel = wf.createAdvancedTextView();
			container.addView(activeLabel);
			Styles.styleText(activeLabel,
			                 TextSize.NORMAL,
			                 TextWeight.BOLD,
			                 TextEffect.HIGHLIGHT);

			activeLabel.setDropShadow(0xee111111, 1f, 1f, 6);
			activeLabel.setTag(ControllerUserBar.LABEL_RACE_ACTIVE);
			// The label spans left cap, middle and one more cap width, at 1.2 times the strip
			// height, centered on the strip.
			activeLabel.setSize(activeBgLeft.getWidth() * 2 + activeBgMiddle.getWidth(), activeBgMiddle.getHeight() * 1.2);
			activeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			// Centers vertically on the strip, whose own y comes from the left cap's height.
			activeLabel.setY(activeBgMiddle.getCenterY()-activeLabel.getHeight()/2d);
			activeLabel.setX(activeBgLeft.getX());
			activeLabel.setClickable(false);
		}
		else
		{
			// Non-standard layout. The right cap is created first because the middle's width
			// depends on it, and it is positioned afterwards.
			IImageViewWidget activeBgRight = wf.createImageView("lobby_level_bg_right");
			container.addView(activeBgRight);
			// Keeps the cap's aspect ratio at half the bar height.
			activeBgRight.setSize(activeBgRight.getWidth() / activeBgRight.getHeight() * barHeight, barHeight);
			activeBgRight.setContentMode(2);
			activeBgRight.setY(_barsY);

			IImageViewWidget activeBgMiddle = wf.createImageView("lobby_level_bg_middle");
			container.addView(activeBgMiddle);
			// The middle starts at 1.4 margins and is container - rightCap - 1.8 margins wide, so
			// the right cap ends 0.4 margins before the container edge.
			activeBgMiddle.setSize(container.getWidth() - activeBgRight.getWidth() - margin * 1.8, barHeight);
			activeBgMiddle.setX(margin * 1.4);
			activeBgMiddle.setContentMode(2);
			activeBgMiddle.setY(_barsY);

			// The right cap can only be placed once the middle's right edge is known.
			activeBgRight.setX(activeBgMiddle.getRight());

			IImageViewWidget activeBgIcon = wf.createImageView("races_game_icon");
			container.addView(activeBgIcon);
			activeBgIcon.setTag(IMAGE_RACES_ICON);
			activeBgIcon.setSize(_buttonHeight * (activeBgIcon.getWidth() / activeBgIcon.getHeight()) * 0.8,
			                     _buttonHeight * 0.8);
			// The icon straddles the strip's left edge: half of it sits left of the strip, and it
			// is centered vertically on the strip.
			activeBgIcon.setX(activeBgMiddle.getX()- activeBgIcon.getWidth() / 2d);
			activeBgIcon.setY(activeBgMiddle.getCenterY() - activeBgIcon.getHeight() / 2d);

			IAdvancedTextViewWidget activeLabel = wf.createAdvancedTextView();
			container.addView(activeLabel);
			Styles.styleText(activeLabel,
			                 TextSize.LARGE,
			                 TextWeight.BOLD,
			                 TextEffect.HIGHLIGHT);

			activeLabel.setDropShadow(0xee111111, 1f, 1f, 6);
			activeLabel.setTag(ControllerUserBar.LABEL_RACE_ACTIVE);
			activeLabel.setSize(activeBgMiddle.getWidth(), activeBgMiddle.getHeight() * 1.2);
			activeLabel.setY(activeBgMiddle.getCenterY()-activeLabel.getHeight()/2d);
			// The label is shifted right by one cap width so it clears the icon's overlap.
			activeLabel.setX(activeBgMiddle.getX() + activeBgRight.getWidth());
			activeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeLabel.setClickable(false);
		}

		// Transparent tap button covering the whole container, added last in both layouts.
		IButtonWidget racesButton = wf.createButton();
		container.addView(racesButton);
		racesButton.setTag(ControllerUserBar.BUTTON_RACES);
		Styles.styleButton(racesButton, 3);
		racesButton.setHeight(container.getHeight());
		racesButton.setWidth(container.getWidth());
	}

	/**
	 * Mirrors createRacesArea and adds three things: a second value label at the same frame as the
	 * first, so the two can cross-fade; a milestone badge with its label; and tags on the strip
	 * pieces so they can be reskinned. Label sizes come from the fields set in createView.
	 */
	private void createChallengeArea(IFrameLayoutWidget container, IWidgetFactory wf, double margin)
	{
		double barHeight = _h * 0.5;
		if (getAppContext().getInfoProvider().getAspectRatioType() == DeviceInformation.AspectRatioType.STANDARD)
		{
			double capH = _h * 0.3;

			IImageViewWidget activeBgIcon = wf.createImageView("challenges_game_icon");
			container.addView(activeBgIcon);


			// Standard layout: the icon is full _buttonHeight and keeps its aspect ratio.
			activeBgIcon.setSize(_buttonHeight * (activeBgIcon.getWidth() / activeBgIcon.getHeight()),
			                     _buttonHeight);
			activeBgIcon.setX(container.getWidth() / 2d - activeBgIcon.getWidth() / 2d);
			activeBgIcon.setTag(IMAGE_CHALLENGES_ICON);

			IImageViewWidget activeBgLeft = wf.createImageView("lobby_level_bg_left");
			container.addView(activeBgLeft);
			activeBgLeft.setTag(IMAGE_CHALLENGES_BACKGROUND_LEFT);
			activeBgLeft.setSize(activeBgLeft.getWidth() / activeBgLeft.getHeight() * capH, capH);
			activeBgLeft.setContentMode(2);
			// The strip's bottom lines up with the icon's bottom, which is why the icon is sized
			// first.
			activeBgLeft.setY(activeBgIcon.getBottom() - activeBgLeft.getHeight());
			activeBgLeft.setX(margin * .25);

			IImageViewWidget activeBg = wf.createImageView("lobby_level_bg_middle");
			container.addView(activeBg);
			activeBg.setTag(IMAGE_CHALLENGES_BACKGROUND_MIDDLE);
			activeBg.setSize(container.getWidth() - activeBgLeft.getWidth() * 2 - margin, capH);
			activeBg.setX(activeBgLeft.getRight());
			activeBg.setContentMode(2);
			activeBg.setY(activeBgIcon.getBottom() - activeBgLeft.getHeight());
			// The icon moves from the container center to 10% into the middle strip. This needs
			// the middle's final x and width.
			activeBgIcon.setX(activeBg.getX() + activeBg.getWidth()*0.1);

			IImageViewWidget activeBgRight = wf.createImageView("lobby_level_bg_right");
			container.addView(activeBgRight);
			activeBgRight.setTag(IMAGE_CHALLENGES_BACKGROUND_RIGHT);
			activeBgRight.setSize(activeBgRight.getWidth() / activeBgRight.getHeight() * capH, capH);
			activeBgRight.setContentMode(2);
			activeBgRight.setY(activeBgIcon.getBottom() - activeBgLeft.getHeight());
			activeBgRight.setX(activeBg.getRight());

			IAdvancedTextViewWidget activeLabel = wf.createAdvancedTextView();
			container.addView(activeLabel);
			Styles.styleText(activeLabel,
			                 _challengeNormalTextSize,
			                 _challengeNormalTextWeight,
			                 TextEffect.HIGHLIGHT);

			activeLabel.setDropShadow(0xee111111, 1f, 1f, 6);
			activeLabel.setTag(ControllerUserBar.LABEL_CHALLENGE_VALUE_1);
			// The label spans both caps plus 90% of the middle, shifted right by 5% of the
			// middle's width.
			activeLabel.setSize(activeBgLeft.getWidth() * 2 + activeBg.getWidth()*0.9, activeBg.getHeight() * 1.2);
			activeLabel.setY(activeBg.getCenterY()-activeLabel.getHeight()/2d);
			activeLabel.setX(activeBgLeft.getX() + activeBg.getWidth()*0.05);
			activeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeLabel.setClickable(false);

			// Same frame and style as the first label. Which of the two shows is driven by
			// "property_challenges_switch_animation".
			IAdvancedTextViewWidget activeLabel2 = wf.createAdvancedTextView();
			container.addView(activeLabel2);
			Styles.styleText(activeLabel2,
			                 _challengeNormalTextSize,
			                 _challengeNormalTextWeight,
			                 TextEffect.HIGHLIGHT);
			activeLabel2.setDropShadow(0xee111111, 1f, 1f, 6);
			activeLabel2.setTag(ControllerUserBar.LABEL_CHALLENGE_VALUE_2);
			activeLabel2.setSize(activeBgLeft.getWidth() * 2 + activeBg.getWidth() * 0.9, activeBg.getHeight() * 1.2);
			activeLabel2.setY(activeBg.getCenterY() - activeLabel2.getHeight() / 2d);
			activeLabel2.setX(activeBgLeft.getX() + activeBg.getWidth() * 0.05);
			activeLabel2.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeLabel2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeLabel2.setClickable(false);

			IImageViewWidget activeBgMilestoneBadgeIcon = wf.createImageView("challenge_milestone_game_bg");
			container.addView(activeBgMilestoneBadgeIcon);
			// The badge's height equals the strip height (×1.0), keeping its aspect ratio.
			activeBgMilestoneBadgeIcon.setSize(activeBgMilestoneBadgeIcon.getWidth() / activeBgMilestoneBadgeIcon.getHeight() * activeBg.getHeight()*1.,
			                     activeBg.getHeight()*1.);
			// 30% of the badge sticks out past the right cap's right edge.
			activeBgMilestoneBadgeIcon.setX(activeBgRight.getRight()-activeBgMilestoneBadgeIcon.getWidth()*0.7);
			// y = strip top - half the badge height, so the badge is centered on the strip's top
			// edge.
			activeBgMilestoneBadgeIcon.setY(activeBg.getY() - activeBgMilestoneBadgeIcon.getHeight() / 2d);
			activeBgMilestoneBadgeIcon.setContentMode(2);


			IAdvancedTextViewWidget activeBgMilestoneBadgeLabel = wf.createAdvancedTextView();
			container.addView(activeBgMilestoneBadgeLabel);
			Styles.styleText(activeBgMilestoneBadgeLabel,
			                 TextSize.NORMAL,
			                 TextWeight.BOLD,
			                 TextEffect.HIGHLIGHT);
			activeBgMilestoneBadgeLabel.setDropShadow(0xee111111, 1f, 1f, 6);
			activeBgMilestoneBadgeLabel.setTag(ControllerUserBar.LABEL_CHALLENGE_MILESTONE);
			activeBgMilestoneBadgeLabel.setSize(activeBgMilestoneBadgeIcon.getWidth(), activeBgMilestoneBadgeIcon.getHeight());
			// The label covers the badge and is raised by 5% of its height.
			activeBgMilestoneBadgeLabel.setY(activeBgMilestoneBadgeIcon.getY()-activeBgMilestoneBadgeIcon.getHeight()*0.05);
			activeBgMilestoneBadgeLabel.setX(activeBgMilestoneBadgeIcon.getX());
			activeBgMilestoneBadgeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeBgMilestoneBadgeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeBgMilestoneBadgeLabel.setClickable(false);
		}
		else
		{
			// Non-standard layout. The right cap is created first and placed after the middle, as
			// in the races area.
			IImageViewWidget activeBgRight = wf.createImageView("lobby_level_bg_right");
			container.addView(activeBgRight);
			activeBgRight.setTag(IMAGE_CHALLENGES_BACKGROUND_RIGHT);
			activeBgRight.setSize(activeBgRight.getWidth() / activeBgRight.getHeight() * barHeight, barHeight);
			activeBgRight.setContentMode(2);
			activeBgRight.setY(_barsY);

			IImageViewWidget activeBg = wf.createImageView("lobby_level_bg_middle");
			container.addView(activeBg);
			activeBg.setTag(IMAGE_CHALLENGES_BACKGROUND_MIDDLE);
			// The middle starts at 1.4 margins and is container - rightCap - 2.2 margins wide, so
			// the right cap ends 0.8 margins before the edge.
			activeBg.setSize(container.getWidth() - activeBgRight.getWidth() - margin * 2.2, barHeight);
			activeBg.setX(margin * 1.4);
			activeBg.setContentMode(2);
			activeBg.setY(_barsY);

			activeBgRight.setX(activeBg.getRight());

			IImageViewWidget activeBgIcon = wf.createImageView("challenges_game_icon");
			container.addView(activeBgIcon);
			activeBgIcon.setTag(IMAGE_CHALLENGES_ICON);
			activeBgIcon.setSize(_buttonHeight * (activeBgIcon.getWidth() / activeBgIcon.getHeight()),
			                     _buttonHeight);
			// The icon is centered on the strip's left edge, both horizontally and vertically.
			activeBgIcon.setX(activeBg.getX() - activeBgIcon.getWidth() / 2d);
			activeBgIcon.setY(activeBg.getCenterY() - activeBgIcon.getHeight() / 2d);

			IAdvancedTextViewWidget activeLabel = wf.createAdvancedTextView();
			container.addView(activeLabel);
			Styles.styleText(activeLabel,
			                 _challengeNormalTextSize,
			                 _challengeNormalTextWeight,
			                 TextEffect.HIGHLIGHT);

			activeLabel.setDropShadow(0xee111111, 1f, 1f, 6);
			activeLabel.setTag(ControllerUserBar.LABEL_CHALLENGE_VALUE_1);
			activeLabel.setSize(activeBg.getWidth() * 0.9, activeBg.getHeight() * 1.2);
			activeLabel.setY(activeBg.getCenterY()-activeLabel.getHeight()/2);
			activeLabel.setX(activeBg.getX() + activeBgRight.getWidth());
			activeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeLabel.setClickable(false);

			IAdvancedTextViewWidget activeLabel2 = wf.createAdvancedTextView();
			container.addView(activeLabel2);
			Styles.styleText(activeLabel2,
			                 _challengeNormalTextSize,
			                 _challengeNormalTextWeight,
			                 TextEffect.HIGHLIGHT);

			activeLabel2.setDropShadow(0xee111111, 1f, 1f, 6);
			activeLabel2.setTag(ControllerUserBar.LABEL_CHALLENGE_VALUE_2);
			activeLabel2.setSize(activeBg.getWidth() * 0.9, activeBg.getHeight() * 1.2);
			activeLabel2.setY(activeBg.getCenterY()- activeLabel2.getHeight()/2);
			activeLabel2.setX(activeBg.getX() + activeBgRight.getWidth());
			activeLabel2.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeLabel2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeLabel2.setClickable(false);

			// The milestone badge here is smaller than in the standard layout.
			IImageViewWidget activeBgMilestoneBadgeIcon = wf.createImageView("challenge_milestone_game_bg");
			container.addView(activeBgMilestoneBadgeIcon);
			// 70% of the strip height, keeping its aspect ratio.
			activeBgMilestoneBadgeIcon.setSize(activeBgMilestoneBadgeIcon.getWidth() / activeBgMilestoneBadgeIcon.getHeight() * activeBg.getHeight()*0.7,
			                     activeBg.getHeight()*0.7);
			// Half the badge extends past the right cap, and it is centered vertically on the
			// strip.
			activeBgMilestoneBadgeIcon.setX(activeBgRight.getRight()-activeBgMilestoneBadgeIcon.getWidth()*0.5);
			activeBgMilestoneBadgeIcon.setY(activeBg.getCenterY() - activeBgMilestoneBadgeIcon.getHeight() / 2d);


			IAdvancedTextViewWidget activeBgMilestoneBadgeLabel = wf.createAdvancedTextView();
			container.addView(activeBgMilestoneBadgeLabel);
			Styles.styleText(activeBgMilestoneBadgeLabel,
			                 TextSize.NORMAL,
			                 TextWeight.BOLD,
			                 TextEffect.HIGHLIGHT);
			activeBgMilestoneBadgeLabel.setDropShadow(0xee111111, 1f, 1f, 6);
			activeBgMilestoneBadgeLabel.setTag(ControllerUserBar.LABEL_CHALLENGE_MILESTONE);
			activeBgMilestoneBadgeLabel.setSize(activeBgMilestoneBadgeIcon.getWidth(), activeBgMilestoneBadgeIcon.getHeight());
			activeBgMilestoneBadgeLabel.setY(activeBgMilestoneBadgeIcon.getY()-activeBgMilestoneBadgeIcon.getHeight()*0.05);
			activeBgMilestoneBadgeLabel.setX(activeBgMilestoneBadgeIcon.getX());
			activeBgMilestoneBadgeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			activeBgMilestoneBadgeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			activeBgMilestoneBadgeLabel.setClickable(false);

		}

		// Transparent tap button over the whole container, added after all visuals.
		IButtonWidget challengesButton = wf.createButton();
		container.addView(challengesButton);
		challengesButton.setTag(ControllerUserBar.BUTTON_CHALLENGES);
		Styles.styleButton(challengesButton, 3);
		challengesButton.setHeight(container.getHeight());
		challengesButton.setWidth(container.getWidth());
	}

	/**
	 * Builds a balance strip at _barsY from three pieces, an icon overlapping the strip's left
	 * end, a right-aligned balance label and a tap button covering 85% of the width.
	 */
	private void createBalanceArea(IFrameLayoutWidget balanceContainer, IWidgetFactory wf, double margin)
	{
		double barHeight = _h * 0.5;
		//Background
		IImageViewWidget activeBgLeft = wf.createImageView("lobby_level_bg_left");
		balanceContainer.addView(activeBgLeft);
		// Every piece is half the bar height; the caps keep their aspect ratio.
		activeBgLeft.setSize(activeBgLeft.getWidth() / activeBgLeft.getHeight() * barHeight, barHeight);
		activeBgLeft.setX(margin);
		activeBgLeft.setContentMode(2);
		activeBgLeft.setY(_barsY);

		IImageViewWidget activeBg = wf.createImageView("lobby_level_bg_middle");
		balanceContainer.addView(activeBg);
		// Middle width = container - 2 × leftCap - 2.2 margins, starting after the left cap at x =
		// margin. If the right cap matches the left cap's width, the strip ends 1.2 margins before
		// the edge.
		activeBg.setSize(balanceContainer.getWidth() - activeBgLeft.getWidth() * 2 - margin * 2.2, barHeight);
		activeBg.setX(activeBgLeft.getRight());
		activeBg.setContentMode(2);
		activeBg.setY(_barsY);

		IImageViewWidget activeBgRight = wf.createImageView("lobby_level_bg_right");
		balanceContainer.addView(activeBgRight);
		activeBgRight.setSize(activeBgRight.getWidth() / activeBgRight.getHeight() * barHeight, barHeight);
		activeBgRight.setX(activeBg.getRight());
		activeBgRight.setContentMode(2);
		activeBgRight.setY(_barsY);

		//Balance Icon
		double iconHeight = _h * 0.7;

		IImageViewWidget balanceIcon = wf.createImageView("lobby_icon_balance_twist");
		balanceContainer.addView(balanceIcon);
		balanceIcon.setSize(balanceIcon.getWidth() / balanceIcon.getHeight() * iconHeight, iconHeight);
		// The icon starts 20% of its width left of the left cap and is centered vertically on the
		// strip.
		balanceIcon.setX(activeBgLeft.getX() - (balanceIcon.getWidth()*0.2));
		balanceIcon.setY(activeBg.getCenterY() - balanceIcon.getHeight() / 2d);


		//Label
		IAdvancedTextViewWidget balanceLabel = wf.createAdvancedTextView();
		balanceContainer.addView(balanceLabel);
		balanceLabel.setTag(ControllerUserBar.LABEL_BALANCE);
		// Width is 94% of the middle, starting at the icon's right edge. styleUserbarLabel gives
		// right alignment, so the text ends near the strip's right side.
		balanceLabel.setWidth(activeBg.getWidth() * 0.94);
		balanceLabel.setClickable(false);
		styleUserbarLabel(balanceLabel);
		balanceLabel.setMaxNumberOfLines(1);
		balanceLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		balanceLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		balanceLabel.setHeight(activeBg.getHeight() * 1.2);
		// x depends on the icon's final size and position, so the icon must be placed first.
		balanceLabel.setX(balanceIcon.getRight());
		balanceLabel.setY(activeBg.getCenterY() - balanceLabel.getHeight() / 2d);

		IButtonWidget balanceBtn = wf.createButton();
		balanceContainer.addView(balanceBtn);
		balanceBtn.setTag(ControllerUserBar.BUTTON_BALANCE);
		Styles.styleButton(balanceBtn, 3);
		balanceBtn.setX(margin);
		balanceBtn.setHeight(_h);
		// Full bar height, starting at the margin and covering 85% of the container width.
		balanceBtn.setWidth(balanceContainer.getWidth() * 0.85);
	}

	/**
	 * Applies the base visibility change, then carries it over to related widgets. The level
	 * button shows or hides the whole level container, the balance label shows or hides the
	 * balance button, and the VIP button shows or hides the VIP container.
	 */
	@Override
	public void setVisible(IView view, int tag, boolean visible)
	{
		// The base call runs even when the root is not built yet.
		super.setVisible(view, tag, visible);

		// Before createView has produced a root there is nothing to mirror.
		IViewWidget root = getRoot();
		if (root == null)
			return;

		// Hiding the level button hides the bars and label with it, because they share
		// CONTAINER_LEVEL.
		if (tag == ControllerUserBar.BUTTON_CURRENT_LEVEL)
		{
			IViewWidget levelContainer = root.findByTag(CONTAINER_LEVEL);
			if (levelContainer != null)
				levelContainer.setVisible(visible);
		}
		else if (tag == ControllerUserBar.LABEL_BALANCE)
		{
			IViewWidget balanceBtn = root.findByTag(ControllerUserBar.BUTTON_BALANCE);
			if (balanceBtn != null)
			{
				balanceBtn.setVisible(visible);
			}
		}
		else if (tag == ControllerUserBar.BUTTON_VIP)
		{
			IViewWidget vipContainer = root.findByTag(CONTAINER_VIP);
			if (vipContainer != null)
				vipContainer.setVisible(visible);
		}
	}

	/**
	 * Replaces the three challenge strip images with their min-bet or normal versions. The prefix
	 * gets "_left", "_middle" or "_right" appended, for example "lobby_level_min_bet_bg_left".
	 * Each image is given its current size, so the frames do not move.
	 */
	private void switchChallengeBackground(final boolean isMinBet)
	{
		// Both prefixes must exist as image resources with all three suffixes.
		final String prefix = isMinBet ? "lobby_level_min_bet_bg" : "lobby_level_bg";

		IImageViewWidget leftBg = (IImageViewWidget)WidgetHelper.findByTag(getRoot(), IMAGE_CHALLENGES_BACKGROUND_LEFT);
		if (leftBg != null)
			leftBg.setImage(prefix + "_left",
			                new DSize(leftBg.getWidth(), leftBg.getHeight()));

		IImageViewWidget middleBg = (IImageViewWidget)WidgetHelper.findByTag(getRoot(), IMAGE_CHALLENGES_BACKGROUND_MIDDLE);
		if (middleBg != null)
			middleBg.setImage(prefix + "_middle",
			                  new DSize(middleBg.getWidth(), middleBg.getHeight()));

		IImageViewWidget rightBg = (IImageViewWidget)WidgetHelper.findByTag(getRoot(), IMAGE_CHALLENGES_BACKGROUND_RIGHT);
		if (rightBg != null)
			rightBg.setImage(prefix + "_right",
			                 new DSize(rightBg.getWidth(), rightBg.getHeight()));

	}

	/**
	 * Restyles one challenge label by tag. In the standard ratio a min-bet label becomes
	 * SMALL/NORMAL instead of NORMAL/BOLD; in other ratios NORMAL/NORMAL instead of LARGE/BOLD. A
	 * missing label is skipped.
	 */
	private void switchChallengeTextStyles(int tag, boolean isMinBet)
	{
		IAdvancedTextViewWidget lblValue1 = (IAdvancedTextViewWidget)WidgetHelper.findByTag(getRoot(), tag);
		// Casts to an advanced text view, so the tag must belong to one of the labels built in
		// createChallengeArea.
		if (lblValue1 != null)
			Styles.styleText(lblValue1,
			                 isMinBet ? _challengeMinBetLblTextSize : _challengeNormalTextSize,
			                 isMinBet ? _challengeMinBetTextWeight : _challengeNormalTextWeight,
			                 TextEffect.HIGHLIGHT);


	}

	/**
	 * Dispatches property changes by key and value type. The checks form three separate groups:
	 * balance/challenges/races, then VIP, then the remaining keys. Each key string differs, so one
	 * branch acts per call. Nearly every branch does its widget work inside a Runnable given to
	 * Threads.onUiThread, and each looks widgets up from the captured root.
	 */
	@Override
	public void setViewProperty(String key, Object value)
	{
		// The base call runs first, even when the view is not built.
		super.setViewProperty(key, value);

		// root is final so the Runnables below can capture it.
		final IViewWidget root = getRoot();
		if (root == null)
			return;

		// Values that are not Boolean are ignored.
		if ("property_show_balance_in_game".equals(key) && value instanceof Boolean)
		{
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IViewWidget balanceContainer = root.findByTag(CONTAINER_BALANCE);
					if (balanceContainer != null)
						balanceContainer.setVisible((Boolean)value);
				}
			});
		}
		else if ("property_challenges_enabled".equals(key) && value instanceof FeatureSupport)
		{
			// ON gives full opacity. OFF hides the container. Any other FeatureSupport value keeps
			// it visible at half opacity.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IViewWidget challengesContainer = root.findByTag(CONTAINER_CHALLENGES);
					FeatureSupport newFeatureSupport = (FeatureSupport)value;

					if (challengesContainer != null)
					{
						// Opacity and visibility are decided separately, so a non-ON value that is
						// not OFF still shows the container at 0.5.
						float alpha = newFeatureSupport == FeatureSupport.ON ? 1.0f : 0.5f;
						boolean visibility = newFeatureSupport != FeatureSupport.OFF;
						challengesContainer.setAlpha(alpha);
						challengesContainer.setVisible(visibility);
					}
				}
			});
		}
		else if ("property_races_enabled".equals(key) && value instanceof FeatureSupport)
		{
			// Same rule as challenges, except that full opacity also needs an active race type.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IViewWidget raceContainer = root.findByTag(CONTAINER_RACES);
					FeatureSupport newFeatureSupport = (FeatureSupport)value;

					if (raceContainer != null)
					{
						// Read when the Runnable runs, not when the property arrives.
						boolean anyRaceActive = getAppContext().getAppConfigModel().isAnyRaceTypeActive();
						// ON with no active race type still gives 0.5.
						float alpha = newFeatureSupport == FeatureSupport.ON && anyRaceActive ? 1.0f : 0.5f;
						boolean visibility = newFeatureSupport != FeatureSupport.OFF;
						raceContainer.setAlpha(alpha);
						raceContainer.setVisible(visibility);
					}
				}
			});
		}

		// VIP updates apply only when the app config reports VIP support; otherwise "vip_type"
		// changes nothing here.
		if (getAppContext().getAppConfigModel().hasVipSupport())
		{
			// The badge name and colors are resolved before the Runnable, so it only touches
			// widgets.
			if ("vip_type".equals(key) && value instanceof VIPLevel)
			{
				final VIPLevel vipType = (VIPLevel)value;
				final String vipBadgeName = VIPLevelUseCases.getBadgeResourceNameForLevel(vipType, false);
				// The array must hold at least two colors; index 0 and 1 are passed to the
				// progress arc.
				final int[] vipColors = VIPLevelUseCases.getVipColorsForLevel(vipType);
				Threads.onUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						IImageViewWidget vipBadge = (IImageViewWidget)root.findByTag(ControllerUserBar.BUTTON_VIP);
						IProgressArcWidget vipProgress = (IProgressArcWidget)root.findByTag(ControllerUserBar.VALUESELECTOR_VIP_PROGRESS);
						if (vipBadge != null)
							vipBadge.setImage(vipBadgeName, new DSize(vipBadge.getWidth(), vipBadge.getHeight()));

						// The badge image is given its current size, so swapping levels keeps the
						// badge frame.
						if (vipProgress != null)
							vipProgress.setColors(vipColors[0], vipColors[1]);
					}
				});
			}
		}

		// Shows or hides the whole bar and collapses its height to 0 when hidden.
		if ("container_visibility".equals(key) && value instanceof Boolean)
		{
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Boolean isVisible = (Boolean)value;
					root.setVisible(isVisible);
					// Restores the stored _h when shown, for example back to 100.
					root.setHeight(isVisible ? _h : 0);
				}
			});
		}
		else if ("property_special_deal_fade_out".equals(key) && value instanceof Boolean)
		{
			// Only true starts the deal animation. false does nothing here;
			// "property_deal_end_animation" or "property_fade_out_deal" with false stop it.
			final boolean newDealState = (Boolean)value;

			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IAnimationViewWidget dealAnimWidget = (IAnimationViewWidget)root.findByTag(ANIM_DEAL);
					IButtonWidget hiddenButton = (IButtonWidget)root.findByTag(ControllerUserBar.BUTTON_HIDDEN_DEAL_BUTTON);
					// Starting only while the animation is hidden means a repeated true does not
					// restart it.
					if (hiddenButton != null && dealAnimWidget != null && !dealAnimWidget.isVisible() && newDealState)
					{
						dealAnimWidget.setVisible(true);

						dealAnimWidget.start(FlashAnimationFactory.createKeyframeAnimation(getResources(),
						                                                                   "deal_button_animation.json",
						                                                                   true));
						hiddenButton.setVisible(true);
					}

				}
			});
		}
		else if ("property_deal_end_animation".equals(key))
		{
			// Reacts to the key regardless of value. It hides and stops the deal animation and the
			// hidden-deal button, but only if the animation is visible.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IAnimationViewWidget dealAnimWidget = (IAnimationViewWidget)root.findByTag(ANIM_DEAL);
					IButtonWidget hiddenButton = (IButtonWidget)root.findByTag(ControllerUserBar.BUTTON_HIDDEN_DEAL_BUTTON);
					// Both widgets must exist, as in the start branch.
					if (hiddenButton != null && dealAnimWidget != null && dealAnimWidget.isVisible())
					{
						dealAnimWidget.setVisible(false);
						dealAnimWidget.stop();
						hiddenButton.setVisible(false);
					}

				}
			});
		}
		else if ("property_booster_active".equals(key) && value instanceof Boolean)
		{
			// Captured as a primitive so the Runnable uses the value from when the property
			// arrived.
			final boolean newBoosterState = (Boolean)value;

			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IViewWidget normalXpBar = WidgetHelper.findByTag(root, ControllerUserBar.VALUESELECTOR_XP_PROGRESS);
					IViewWidget boostedXpBar = WidgetHelper.findByTag(root,
					                                                  ControllerUserBar.VALUESELECTOR_XP_PROGRESS_BOOSTED);
					IViewWidget boosterLable = WidgetHelper.findByTag(root, ControllerUserBar.LABEL_BOOSTER_PERCENTAGE);

					// Compares with the tracked state. A repeated value causes no fade or
					// animation.
					if (_boostedBarVisible != newBoosterState)
					{
						// Cross-fades between the normal and boosted bars over 0.8 seconds. The
						// last argument is the inverse of the new state.
						WidgetHelper.animCrossFade(0.8f,
						                           normalXpBar,
						                           boostedXpBar,
						                           !newBoosterState);

						if (boosterLable != null)
							boosterLable.animFadeInOrOut(0.8f, newBoosterState);

						if (newBoosterState)
							startBoosterInAnim();
						else
							startBoosterOutAnim();

						// Updated inside the Runnable, after the animations have been started.
						_boostedBarVisible = newBoosterState;
					}
				}
			});
		}
		else if ("property_active_sale".equals(key) && value instanceof Boolean)
		{
			// Swaps both shop buttons to promo or non-promo images, but only when both buttons
			// exist.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IButtonWidget buyButton = (IButtonWidget)root.findByTag(ControllerUserBar.BUTTON_BUY_BIG);
					IButtonWidget buyButtonHalb = (IButtonWidget)root.findByTag(ControllerUserBar.BUTTON_BUY_SMALL);

					boolean isActiveSale = (Boolean)value;

					if (buyButton != null && buyButtonHalb != null)
					{
						Vector<String> shopButtonHalfNames = getHalfShopButtonImageNames(isActiveSale);
						// The size is saved before setImage and restored after it, so a new image
						// with other proportions does not change the laid-out frame.
						double halfButtonWidth = buyButtonHalb.getWidth();
						double halfButtonHeight = buyButtonHalb.getHeight();
						buyButtonHalb.setImage(shopButtonHalfNames.get(0), shopButtonHalfNames.get(1), null);
						buyButtonHalb.setSize(halfButtonWidth, halfButtonHeight);


						Vector<String> shopButtonNames = getFullShopButtonImageNames(isActiveSale);
						double buttonWidth = buyButton.getWidth();
						double buttonHeight = buyButton.getHeight();
						buyButton.setImage(shopButtonNames.get(0), shopButtonNames.get(1), null);
						// The full button gets the same size restore as the half button.
						buyButton.setSize(buttonWidth, buttonHeight);
					}
				}
			});
		}
		else if ("property_race_activated".equals(key))
		{
			// Reacts to the key regardless of value: races become tappable, the icon becomes fully
			// opaque and plays a 0.4-second collapse-and-expand.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IViewWidget racesContainer = root.findByTag(CONTAINER_RACES);
					IViewWidget racesIcon = root.findByTag(IMAGE_RACES_ICON);

					if (racesContainer != null && racesIcon != null)
					{

						// Only runs if both the container and the icon exist.
						racesContainer.setClickable(true);
						racesIcon.setAlpha(1.0f);
						racesIcon.animateHeightCollapseAndExpanse(0.4f);
					}
				}
			});
		}
		else if ("property_challenges_switch_animation".equals(key) && value instanceof Boolean)
		{
			// The Boolean is passed as the direction flag of a 0.4-second cross-fade between the
			// two challenge value labels.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean switchToSecondValue = (Boolean)value;

					ITextViewWidget lblValue1 = (ITextViewWidget)WidgetHelper.findByTag(root,
					                                                                     ControllerUserBar.LABEL_CHALLENGE_VALUE_1);
					ITextViewWidget lblValue2 = (ITextViewWidget)WidgetHelper.findByTag(root,
					                                                                     ControllerUserBar.LABEL_CHALLENGE_VALUE_2);

					// Both labels must exist; otherwise nothing fades.
					if (lblValue1 != null && lblValue2 != null)
						WidgetHelper.animCrossFade(0.4f, lblValue1, lblValue2, switchToSecondValue);
				}
			});
		}
		else if ("property_challenges_switch_background".equals(key) && value instanceof Boolean)
		{
			// true switches to the min-bet look and false back to normal, for both label styles
			// and the strip images.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean isEnabled = (Boolean)value;

					// Both value labels are restyled so they match whichever one is showing after
					// a cross-fade.
					switchChallengeTextStyles(ControllerUserBar.LABEL_CHALLENGE_VALUE_1,
					                          isEnabled);
					switchChallengeTextStyles(ControllerUserBar.LABEL_CHALLENGE_VALUE_2,
					                          isEnabled);

					// Reskins the three strip pieces with the same flag.
					switchChallengeBackground(isEnabled);

				}
			});
		}
		else if ("property_fade_out_deal".equals(key) && value instanceof Boolean)
		{
			// Re-armed right away, outside the Runnable, so the next duration text on iOS is
			// measured again.
			_measureDurationLabel = true;
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Looks up the container, deal animation and hidden-deal button when the
					// Runnable runs.
					final IFrameLayoutWidget dealContainer = (IFrameLayoutWidget)root.findByTag(CONTAINER_DEAL);
					final IAnimationViewWidget dealAnimWidget = (IAnimationViewWidget)root.findByTag(ANIM_DEAL);
					final IButtonWidget hiddenButton = (IButtonWidget)root.findByTag(ControllerUserBar.BUTTON_HIDDEN_DEAL_BUTTON);
					final boolean fadeOutDeal = (Boolean)value;

					if (dealContainer != null)
					{
						if (fadeOutDeal)
						{
							// Slides in only if the container is hidden or has been moved.
							// Example: height 100 animates y from -100 to 0 over 0.5 seconds.
							if (!dealContainer.isVisible() || dealContainer.getY() != 0)
							{
								dealContainer.setVisible(true);
								// Made visible before the slide so the movement can be seen.
								dealContainer.animY(0.5f, (float)(0 - dealContainer.getHeight()), (float)0, null);
							}
						}
						else
						{
							// Sliding out needs the container visible and both deal widgets
							// present; otherwise nothing happens.
							if (dealContainer.isVisible() && dealAnimWidget != null && hiddenButton != null)
							{
								// Slides from the current y to minus the height. The container is
								// hidden only when the slide finishes, via the callback.
								dealContainer.animY(0.5f,
								                    (float)dealContainer.getY(),
								                    (float)(0 - dealContainer.getHeight()),
								                    new Runnable()
								                    {
									                    @Override
									                    public void run()
									                    {
										                    dealContainer.setVisible(false);
									                    }
								                    });

								// The deal animation and hidden-deal button are hidden at once,
								// not after the slide.
								dealAnimWidget.setVisible(false);
								dealAnimWidget.stop();
								hiddenButton.setVisible(false);
							}
						}
					}
				}
			});
		}
		else if ("property_challenges_activated".equals(key))
		{
			// Same as the race activation branch, applied to the challenges container and icon.
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IFrameLayoutWidget challengeContainer = (IFrameLayoutWidget)root.findByTag(
							CONTAINER_CHALLENGES);
					IImageViewWidget challengeIcon = (IImageViewWidget)root.findByTag(IMAGE_CHALLENGES_ICON);

					if (challengeContainer != null && challengeIcon != null)
					{
						challengeContainer.setClickable(true);
						challengeIcon.setAlpha(1.0f);
						challengeIcon.animateHeightCollapseAndExpanse(0.4f);
					}
				}
			});
		}
	}

	/**
	 * Applies the base text change, then handles two side effects. For the race label, the text
	 * "0" hides the icon and label and anything else shows them; a null text also counts as "not
	 * 0". For the duration label on iOS, the label width is fitted once to the measured text.
	 */
	@Override
	public void setText(IView view, int tag, final String text)
	{
		// The base call runs even when the root does not exist yet.
		super.setText(view, tag, text);

		final IViewWidget root = getRoot();
		if (root == null)
			return;

		// The visibility change needs both the icon and the label found by tag.
		if (tag == ControllerUserBar.LABEL_RACE_ACTIVE)
		{
			// Compares the text exactly with "0"; "00" or " 0" would count as active.
			boolean racesActive = !"0".equals(text);
			IViewWidget activeBgIcon = root.findByTag(IMAGE_RACE_ACTIVE_BG);
			IViewWidget activeBgLabel = root.findByTag(ControllerUserBar.LABEL_RACE_ACTIVE);
			if (activeBgIcon != null && activeBgLabel != null)
			{
				activeBgIcon.setVisible(racesActive);
				activeBgLabel.setVisible(racesActive);
			}
		}
		else if (tag == ControllerUserBar.LABEL_DURATION)
		{
			// Only iOS, only while armed, and only for non-empty text. Empty or null text leaves
			// the flag set for the next call.
			if (getAppContext().getInfoProvider().getOS() == OS.ios && _measureDurationLabel &&
			    text != null && !text.isEmpty())
			{
				ITextViewWidget label = (ITextViewWidget)WidgetHelper.findByTag(getRoot(), tag);

				if (label != null)
				{
					// Measures the text with the current font using the widget factory.
					DSize size = label.measureText(getWidgetFactory());

					// Measured width plus 10%, so 60 becomes 66. If the measurement returns null,
					// the default width is used instead.
					label.setWidth(size != null ? size.width * 1.1 : _durationLabelDefaultWidth);
					// Aligns around x = half the default width, which is the center of the
					// original label frame. A default of 90 gives 45.
					label.alignAround(_durationLabelDefaultWidth / 2d, label.getY(), 3);
					// Cleared only after a label was found and resized, so a missing label leaves
					// it armed.
					_measureDurationLabel = false;
				}
			}
		}
	}

	/**
	 * Shared balance label style: large bold highlighted text, right-aligned and vertically
	 * centered.
	 */
	private static void styleUserbarLabel(IAdvancedTextViewWidget textView)
	{
		Styles.styleText(textView, TextSize.LARGE, TextWeight.BOLD, TextEffect.HIGHLIGHT);
		textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
	}

	/**
	 * Builds everything right of the shop button. The settings button sits at the far right; in a
	 * game a VIP container sits left of it. The level area fills the space from the container's
	 * left edge to the first of those widgets. Widths are computed with getLevelContainerWidth and
	 * applied by updateLevelContainerFrames.
	 */
	private void createRightArea(IFrameLayoutWidget frame, IViewWidget buyButton, IView view)
	{
		IWidgetFactory wf = getWidgetFactory();
		// Starts under the shop button by the gap. Example: buy button right edge 600 and gap 30
		// give 570.
		double startX = buyButton.getRight() - _shopButtonGap;

		// Runs to the frame's right end, so a 1000-wide frame gives 430.
		IFrameLayoutWidget container = wf.createFrameLayout(frame.getWidth() - startX, frame.getHeight());
		frame.addView(container);
		container.setTag(CONTAINER_RIGHT_AREA);
		container.setX(startX);

		// Reads the image size so the button keeps the menu image's aspect ratio at _buttonHeight.
		DSize settingsButtonSize = wf.getImageSize("userbar_button_menu_normal");
		IButtonWidget settingsButton = wf.createButton();
		container.addView(settingsButton);
		settingsButton.setTag(ControllerUserBar.BUTTON_SETTINGS);
		settingsButton.setImage("userbar_button_menu_normal", "userbar_button_menu_pressed", null);
		settingsButton.setSize(settingsButtonSize.width / settingsButtonSize.height * _buttonHeight, _buttonHeight);
		// Right-aligned with the _gap inset. An 80-wide button in a 430-wide container with gap 6
		// sits at x 344.
		settingsButton.setX(container.getWidth() - settingsButton.getWidth() - _gap);
		settingsButton.setY(_buttonY);

		// The lobby level area ends where the settings button begins.
		double levelContainerWidth = getLevelContainerWidth(frame,
		                                                    container,
		                                                    buyButton,
		                                                    ControllerUserBar.BUTTON_SETTINGS);

		// Only games get a VIP container on the right; the lobby shows VIP on the left.
		if (_game != null)
		{
			DSize vipBgSize = wf.createImageView("userbar_vip_bg").getSize();
			IFrameLayoutWidget vipContainer = wf
					.createFrameLayout(_buttonHeight * (vipBgSize.width / vipBgSize.height), _buttonHeight);
			container.addView(vipContainer);
			// Placed left of settings with a gap of 2% of the container width.
			vipContainer.setX(settingsButton.getX() - vipContainer.getWidth() - container.getWidth() * 0.02);
			vipContainer.setTag(CONTAINER_VIP);
			vipContainer.setY(_buttonY);
			createVIPArea(vipContainer, wf);

			// In a game the level area ends at the VIP container instead of the settings button.
			levelContainerWidth = getLevelContainerWidth(frame,
			                                             container,
			                                             buyButton,
			                                             CONTAINER_VIP);
		}
		// Created at x 0 inside the right container, so its width is the distance to the widget
		// after it.
		IFrameLayoutWidget levelContainer = wf.createFrameLayout(levelContainerWidth, frame.getHeight());
		container.addView(levelContainer);
		// Lets the booster animation, which hangs left of the bar, draw outside this container.
		levelContainer.setClipChildren(false);
		levelContainer.setTag(CONTAINER_LEVEL);
		// Must be set before createGenericLevelArea, which uses it as the bar margin.
		_levelContainerGap = container.getWidth() * 0.08;
		createGenericLevelArea(levelContainer, wf, _levelContainerGap, view);

		// Applies the width to the container, bars and label after they exist.
		updateLevelContainerFrames(container, levelContainer, buyButton, levelContainerWidth);
	}

	/**
	 * Returns the level area width. For tagBefore > 0 the result is the x of that child inside the
	 * container, because width - (width - x) = x; for example settings at x 344 gives 344. If the
	 * child is not found, the result is 0. For tagBefore <= 0 the result is frame width - (buy
	 * button right - gap), which is the whole right area.
	 */
	private double getLevelContainerWidth(IViewWidget frame, IViewWidget container, IViewWidget buyButton, int tagBefore)
	{
		double levelContainerWidth = 0;
		// Any null argument returns 0.
		if (frame != null && container != null && buyButton != null)
		{
			double startX = buyButton.getRight() - _shopButtonGap;

			// Positive tags mean "stop at this widget". onDeviceOrientationChanged passes -1 to
			// get the full width.
			if (tagBefore > 0)
			{
				IViewWidget beforeContainer = container.findByTag(tagBefore);
				// Only the container's direct lookup is used. x is relative to the right
				// container, which is also the level area's parent.
				levelContainerWidth = container.getWidth() - (container.getWidth() - (beforeContainer != null ?
				                                                                      beforeContainer.getX() :
				                                                                      0));
			}
			else
				levelContainerWidth = frame.getWidth() - startX;
		}
		// 0 here makes the level area and its bars zero-width, or negative after the margin is
		// subtracted.
		return levelContainerWidth;
	}

	/**
	 * Moves the right container back to buy button right - gap, then resizes the level area. Bars
	 * get width - 1.2 gaps and the label gets width - 0.5 gap. Example: width 344 and gap 34.4
	 * give bars of 302.72 and a label of 326.8.
	 */
	private void updateLevelContainerFrames(IViewWidget container, IViewWidget levelContainer, IViewWidget buyButton,
	                                        double width)
	{
		if (container != null && levelContainer != null && buyButton != null)
		{
			// Recomputed because the buy button may have been re-centered, for example after an
			// orientation change.
			double startX = buyButton.getRight() - _shopButtonGap;
			container.setX(startX);

			// The tap button inside is not resized here; it keeps the width it was given at build
			// time.
			levelContainer.setWidth(width);
			IViewWidget xpProgressBar = levelContainer.findByTag(ControllerUserBar.VALUESELECTOR_XP_PROGRESS_BOOSTED);
			// Both bars get the same width so the cross-fade swaps identical frames.
			if (xpProgressBar != null)
				xpProgressBar.setWidth(width - _levelContainerGap * 1.2);
			IViewWidget xpProgressBar2 = levelContainer.findByTag(ControllerUserBar.VALUESELECTOR_XP_PROGRESS);
			if (xpProgressBar2 != null)
				xpProgressBar2.setWidth(width - _levelContainerGap * 1.2);
			IViewWidget label = levelContainer.findByTag(ControllerUserBar.LABEL_CURRENT_LEVEL);
			if (label != null)
				label.setWidth(width - _levelContainerGap * 0.5);
		}
	}

	/**
	 * Plays the booster's in sequence, then starts its loop from the completion callback. Nothing
	 * happens if the root, the animation object or the tagged animation view is missing.
	 */
	private void startBoosterInAnim()
	{
		if (getRoot() != null)
		{
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IAnimationViewWidget boosterAnim = (IAnimationViewWidget)WidgetHelper.findByTag(getRoot(),
					                                                                                ANIM_BOOSTER);

					if (_boosterAnimation != null && boosterAnim != null)
					{
						// The loop starts only once the in sequence finishes.
						_boosterAnimation.startIn(new Runnable()
						{
							@Override
							public void run()
							{
								_boosterAnimation.startLoop();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Plays frames 90..113 once without looping. It uses the same guards as the in animation.
	 */
	private void startBoosterOutAnim()
	{
		if (getRoot() != null)
		{
			Threads.onUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					IAnimationViewWidget boosterAnim = (IAnimationViewWidget)WidgetHelper.findByTag(getRoot(),
					                                                                                ANIM_BOOSTER);

					// Plays the out range directly, whatever the current loop is doing.
					if (_boosterAnimation != null && boosterAnim != null)
						_boosterAnimation.play(90, 113, false);
				}
			});
		}
	}

	/**
	 * Re-centers the shop widgets for the new size. Races and challenges are shown only in
	 * landscape and only when their feature is not OFF. The level area is resized: in landscape it
	 * stops at the VIP container in a game or at the settings button in the lobby; in other
	 * orientations it spans the whole right container.
	 */
	@Override
	public void onDeviceOrientationChanged(DeviceOrientation newOrientation)
	{
		IViewWidget root = getRoot();
		if (root == null)
			return;

		// Fetched once and reused for the level width calculation below.
		IViewWidget buyButton = root.findByTag(ControllerUserBar.BUTTON_BUY_BIG);
		updateShopButtonFrames(buyButton,
		                       root.findByTag(ControllerUserBar.LABEL_SHOP_BIG),
		                       root.findByTag(CONTAINER_DEAL));

		// Any orientation other than Landscape counts as portrait here.
		boolean isLandscape = (newOrientation == DeviceOrientation.Landscape);

		IViewWidget racesContainer = root.findByTag(CONTAINER_RACES);
		if (racesContainer != null)
		{
			FeatureSupport racesSupport = getAppContext().getAppConfigModel().getRacesSupport();
			// Reads the feature support from the app config, not from the last property value. A
			// LIMITED-style value other than OFF shows the container.
			racesContainer.setVisible(isLandscape && racesSupport != FeatureSupport.OFF);
		}

		IViewWidget challengesContainer = root.findByTag(CONTAINER_CHALLENGES);
		if (challengesContainer != null)
		{
			FeatureSupport challengesSupport = getAppContext().getAppConfigModel().getChallengesSupport();
			challengesContainer.setVisible(isLandscape && challengesSupport != FeatureSupport.OFF);
		}

		IViewWidget rightContainer = root.findByTag(CONTAINER_RIGHT_AREA);
		IViewWidget levelContainer = root.findByTag(CONTAINER_LEVEL);
		// All three widgets are needed; otherwise the level area keeps its old size.
		if (rightContainer != null && levelContainer != null && buyButton != null)
		{
			// In landscape the tag selects the widget the level area must stop at. -1 makes
			// getLevelContainerWidth return the full right area width.
			double levelContainerWidth = getLevelContainerWidth(root,
			                                                    rightContainer,
			                                                    buyButton,
			                                                    isLandscape ?
			                                                    _game != null ? CONTAINER_VIP : ControllerUserBar.BUTTON_SETTINGS :
			                                                    -1);

			// Also moves the right container to follow the re-centered buy button.
			updateLevelContainerFrames(rightContainer, levelContainer, buyButton, levelContainerWidth);
		}
	}
}
