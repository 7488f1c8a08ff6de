/*
 * Builds the timed coin shop popup inside a given rectangle, then keeps its layout in step as the
 * state pushes text, visibility and properties into it. createPopupView creates each widget once
 * and saves the rectangle in _customRect. It sizes and places the widgets as fractions of that
 * rectangle, or relative to widgets built before them. Labels carry StateTimedCoinShop tags, which
 * the state addresses. The images carry this class's own IMAGE_ tags, so setText and setVisible
 * can find them and move or show them next to their labels. Those overrides re-center
 * label-and-icon pairs and rearrange bonus and points rows, so they depend on createPopupView
 * having run first.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderSmallPopupBadgeBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.states.StateTimedCoinShop;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * View builder for the timed coin shop popup.
 */
public class ViewBuilderTimedCoinShop extends ViewBuilderSmallPopupBadgeBase {

	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Tags for images that the state never addresses directly; they are looked up from the root
	 * only here, to follow their paired labels.
	 */
	private static final int IMAGE_BASE = Tag.getNext();
	private static final int IMAGE_TOTAL = Tag.getNext();
	private static final int IMAGE_VIP = Tag.getNext();
	private static final int IMAGE_STAMPS = Tag.getNext();
	private static final int IMAGE_TIMER = Tag.getNext();
	private static final int IMAGE_SHOP_BONUS = Tag.getNext();
	private static final int IMAGE_BONUS_PROMO = Tag.getNext();
	private static final int IMAGE_BONUS_VIP = Tag.getNext();

	/**
	 * Set at the start of createPopupView and read later by setText and both update helpers, which
	 * center rows against it; those paths assume the popup has been built.
	 */
	private WidgetRect _customRect;

	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view,
			State state, IElementAnimationHolder animationHolder,
			WidgetRect customRect) {

		IWidgetFactory factory = getWidgetFactory();

		// save our popup size
		_customRect = customRect;

		// add the timer circle image
		IImageViewWidget timerCircle = factory.createImageView("timed_circle");
		root.addView(timerCircle);
		timerCircle.setTag(IMAGE_TIMER);
		// Height-to-width ratio of the circle as the image view reports it on creation, so scaling
		// the width to a quarter of the popup keeps the proportions: a 800-wide popup gives width
		// 200, and a ratio of 1.2 gives height 240.
		final double aspect = timerCircle.getHeight() / timerCircle.getWidth();
		final double width = customRect.width*0.25;
		final double height = aspect*width;
		timerCircle.setSize(width, height);
		// Aligns the circle around the point at the horizontal center of the popup's top edge.
		timerCircle.alignAround(customRect.getCenterX(), customRect.y, 35);
		
		// add the countdown timer label
		IAdvancedTextViewWidget timerLabel = factory.createAdvancedTextView();
		root.addView(timerLabel);
		Styles.styleText(timerLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		timerLabel.setTag(StateTimedCoinShop.LABEL_TIMER);
		timerLabel.setHeight(timerLabel.getLineHeight());
		// Centers the label vertically inside the circle: its y is the circle's y plus half the
		// circle height minus half the label height.
		timerLabel.setY(timerCircle.getY() + timerCircle.getHeight() / 2.0 - timerLabel.getHeight() / 2.0);
		// Keeps the text to 85% of the circle's width; with the one-line limit and auto-reduce
		// below, a long countdown shrinks instead of wrapping past the circle.
		timerLabel.setWidth(timerCircle.getWidth() * 0.85);
		timerLabel.centerHorizontal();

		// max 1 line
		timerLabel.setMaxNumberOfLines(1);
		timerLabel.autoReduceFontSize();
		timerLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		timerLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

	
		// create the title label
		IAdvancedTextViewWidget titleLabel = factory.createAdvancedTextView();
		root.addView(titleLabel);
		Styles.styleText(titleLabel, Styles.TextSize.HUGE,
				Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		titleLabel.setTag(StateTimedCoinShop.LABEL_TITLE);
		titleLabel.setWidth(customRect.width * 0.7);
		titleLabel.setHeight(Styles.getFontSize(Styles.TextSize.HUGE)*1.5);
		titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// Aligns the title around the popup's horizontal center at 30% of its height.
		titleLabel.alignAround(customRect.getCenterX(),customRect.relativeY(0.3), 35);

		// create the base twist icon label
		ITextViewWidget twistsBaseLabel = factory.createTextView();
		root.addView(twistsBaseLabel);
		Styles.styleText(twistsBaseLabel, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
		twistsBaseLabel.setTag(StateTimedCoinShop.LABEL_TWISTS_BASE);
		twistsBaseLabel.setHeight(Styles.getFontSize(Styles.TextSize.XLARGE)*1.3);
		// Only the height is set here; setText later sets the width from the measured text and
		// re-centers the label together with its icon.
		twistsBaseLabel.alignAround(customRect.getCenterX(),customRect.relativeY(0.46), 35);
		twistsBaseLabel.setTextStyle(ITextViewWidget.TEXTSTYLE_STRIKETHROUGH);

		// base twists icon
		IImageViewWidget twistsBaseImage = factory.createImageView("lobby_icon_balance_twist");
		root.addView(twistsBaseImage);
		// Despite the name, this is the icon's width-to-height ratio, so the icon gets the label's
		// height and a matching width: a 60x40 image with a 39-high label becomes 58.5x39. The
		// total twists icon reuses these sizes.
		final double twistSizeWidth = twistsBaseImage.getWidth() / twistsBaseImage.getHeight();
		final double twistSizeHeight = twistsBaseLabel.getHeight();
		final double twistSize = twistSizeHeight*twistSizeWidth;
		twistsBaseImage.setSize(twistSize, twistSizeHeight);
		twistsBaseImage.setTag(IMAGE_BASE);
		// Stays hidden until setVisible is called for LABEL_TWISTS_BASE, which mirrors that
		// label's visibility onto it.
		twistsBaseImage.setVisible(false);

		// bonus promo background
		IImageViewWidget bonusPromoBg = factory.createImageView("shop_bonus_bg");
		root.addView(bonusPromoBg);
		bonusPromoBg.setTag(IMAGE_BONUS_PROMO);
		// Centered on the popup at 52% of its height, 15% of its width wide and 8% of its height
		// high; for an 800x500 popup that is x = centerX - 60, width 120, height 40.
		bonusPromoBg.setFrame(new WidgetRect(customRect.getCenterX()-customRect.width*0.15/2.0,customRect.relativeY(0.52),customRect.width*0.15,customRect.height*0.08));
		bonusPromoBg.setContentMode(2);


		// bonus vip background
		IImageViewWidget bonusVipBg = factory.createImageView("shop_vip_bonus_bg");
		root.addView(bonusVipBg);
		bonusVipBg.setTag(IMAGE_BONUS_VIP);
		// Starts half a default gap right of center with the promo background's size, so when
		// updateShopBonusLabel moves the promo pair left of center the two sit side by side.
		bonusVipBg.setFrame(new WidgetRect(customRect.getCenterX()+Styles.getDefaultHorizontalGapSize()/2.0,customRect.relativeY(0.52),bonusPromoBg.getWidth(),bonusPromoBg.getHeight()));
		bonusVipBg.setContentMode(2);
		bonusVipBg.setVisible(false);		
		

		
		// create the shop bonus label
		ITextViewWidget bonusPromoLabel = factory.createTextView();
		root.addView(bonusPromoLabel);
		bonusPromoLabel.setTag(StateTimedCoinShop.LABEL_SHOP_BONUS);
		// Uses the promo background's frame, so the bonus text is centered on that background.
		bonusPromoLabel.setFrame(new WidgetRect(bonusPromoBg.getX(),bonusPromoBg.getY(),customRect.width*0.15,bonusPromoBg.getHeight()));
		Styles.styleText(bonusPromoLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		bonusPromoLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		bonusPromoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// create the vip bonus label
		IAdvancedTextViewWidget bonusVipLabel = factory.createAdvancedTextView();
		root.addView(bonusVipLabel);
		bonusVipLabel.setTag(StateTimedCoinShop.LABEL_VIP_BONUS);
		Styles.styleText(bonusVipLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		// Takes the VIP background's position and height and the promo label's width, so both
		// bonus labels match in width.
		bonusVipLabel.setFrame(new WidgetRect(bonusVipBg.getX(),bonusVipBg.getY(),bonusPromoLabel.getWidth(),bonusVipBg.getHeight()));
		bonusVipLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		bonusVipLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		bonusVipLabel.setMaxNumberOfLines(1);
		bonusVipLabel.autoReduceFontSize();
		bonusVipLabel.setVisible(false);
		
		
		// add the treasure image
		IImageViewWidget chestImage = factory.createImageView("levelupinfo_treasure");
		root.addView(chestImage);
		final double chestSizeWidth = chestImage.getWidth() / chestImage.getHeight();
		// Scales the chest to 60% of the popup height and keeps its width-to-height ratio, then
		// aligns it around 90% of the popup width, so it sits at the right of the popup and the
		// coins image sits at the left.
		final double chestSizeHeight = _customRect.height*0.6;
		final double chestSize = chestSizeHeight*chestSizeWidth;
		chestImage.setSize(chestSize,chestSizeHeight);
		chestImage.alignAround(customRect.relativeX(0.90),customRect.relativeY(0.525),35);
		
		// add the vip image
		IImageViewWidget vipImage = factory.createImageView("vip");
		root.addView(vipImage);
		// Here the ratio is height over width, and setSize below takes the label height as the
		// width: an image 40 wide and 50 high with a 39-high label becomes 39 wide and 48.75 high.
		final double vipSizeWidth = vipImage.getHeight() / vipImage.getWidth();
		final double vipSizeHeight = twistsBaseLabel.getHeight();
		final double vipSize = vipSizeHeight*vipSizeWidth;
		vipImage.setSize(vipSizeHeight,vipSize);
		vipImage.setTag(IMAGE_VIP);
		vipImage.setContentMode(1);
		vipImage.setVisible(false);

		// create the vip points label
		ITextViewWidget vipPointsLabel = factory.createTextView();
		root.addView(vipPointsLabel);
		Styles.styleText(vipPointsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		vipPointsLabel.setTag(StateTimedCoinShop.LABEL_VIP_POINTS);
		// 25% taller than the VIP bonus label, which has the bonus background's height (8% of the
		// popup): a 500-high popup gives 40, so 50. The width is set only later, in setText, from
		// the measured text.
		vipPointsLabel.setHeight(bonusVipLabel.getHeight()*1.25);
		vipPointsLabel.setY(customRect.relativeY(0.65));
		vipPointsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		vipPointsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		
		// add the stamps image
		IImageViewWidget stampsImage = factory.createImageView("stamp_icon");
		root.addView(stampsImage);
		stampsImage.setTag(IMAGE_STAMPS);
		// Matches the VIP icon's size and sits just right of center, vertically centered on the
		// VIP points row at 65% of the popup height.
		stampsImage.setSize(vipImage.getWidth(),vipImage.getHeight());
		stampsImage.setPosition(customRect.getCenterX() + customRect.width*0.02, vipPointsLabel.getCenterY() - stampsImage.getHeight()/2.0);
		stampsImage.setContentMode(1);
		 
		// create the stamp points label
		ITextViewWidget stampPointsLabel = factory.createTextView();
		root.addView(stampPointsLabel);
		stampPointsLabel.setTag(StateTimedCoinShop.LABEL_STAMP_POINTS);
		Styles.styleText(stampPointsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		stampPointsLabel.setHeight(stampPointsLabel.getHeight()*1.25);
		// The stamp label shares the VIP points row's y, width and height, and starts at the
		// stamps icon's x.
		stampPointsLabel.setFrame(new WidgetRect(stampsImage.getX(),vipPointsLabel.getY(),vipPointsLabel.getWidth(),vipPointsLabel.getHeight()));
		
		stampPointsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		stampPointsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		
		// create the total twist icon label
		IAdvancedTextViewWidget totalTwistsLabel = factory.createAdvancedTextView();
		root.addView(totalTwistsLabel);
		Styles.styleText(totalTwistsLabel, Styles.TextSize.HUGE,
				Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		totalTwistsLabel.setTag(StateTimedCoinShop.LABEL_TWISTS_TOTAL);
		totalTwistsLabel.setHeight(Styles.getFontSize(Styles.TextSize.HUGE)*1.3);
		// Aligned around the popup's horizontal center at 82% of its height; as with the base
		// twists label, setText sets the width and pairs it with IMAGE_TOTAL.
		totalTwistsLabel.alignAround(customRect.getCenterX(),customRect.relativeY(0.82), 35);
		

		// total twists icon
		IImageViewWidget totalTwistImage = factory.createImageView("lobby_icon_balance_twist");
		root.addView(totalTwistImage);
		// Reuses the base twists icon's size, so both twist icons match.
		totalTwistImage.setSize(twistSize, twistSizeHeight);
		totalTwistImage.setTag(IMAGE_TOTAL);
		totalTwistImage.setVisible(false);

		// add the coins image
		IImageViewWidget coinsImage = factory.createImageView("timed_coins");
		root.addView(coinsImage);
		final double coinsSizeWidth = coinsImage.getWidth() / coinsImage.getHeight();
		// Sized like the chest: 60% of the popup height at the image's own ratio, then aligned
		// around 10% of the popup width.
		final double coinsSizeHeight = _customRect.height*0.6;
		final double coinsSize = coinsSizeHeight*coinsSizeWidth;
		coinsImage.setSize(coinsSize,coinsSizeHeight);
		coinsImage.alignAround(customRect.relativeX(0.10),customRect.relativeY(0.525),35);

		// add the pricing text label
		ITextViewWidget priceLabel = factory.createTextView();
		root.addView(priceLabel);
		Styles.styleText(priceLabel, Styles.TextSize.XLARGE);
		priceLabel.setTag(StateTimedCoinShop.LABEL_PRICE);
		priceLabel.setHeight(Styles.getFontSize(Styles.TextSize.XLARGE)*1.3);
		priceLabel.setWidth(coinsImage.getWidth()*0.65);
		priceLabel.setMaxNumberOfLines(1);
		priceLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		priceLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// Places the price over the coins art by aligning it around 48% across and 65% down the
		// coins image's frame; it is limited to 65% of that image's width and one line.
		priceLabel.alignAround(coinsImage.getFrame().relativeX(0.48),coinsImage.getFrame().relativeY(0.65),35);

		// add the buy button
		IButtonWidget buyButton = factory.createButton();
		root.addView(buyButton);
		Styles.styleButton(buyButton, 11);
		buyButton.setTag(StateTimedCoinShop.BUTTON_BUY);
		buyButton.setWidth(customRect.width * 0.27);
		// Aligns the button around the popup's bottom-center point, at a width of 27% of the
		// popup.
		buyButton.alignAround(customRect.getCenterX(),customRect.y + customRect.height, 35);

		// apply initial animations
		animate(animationHolder);
	}

	@Override
	protected boolean shouldPlayPopupSound() {

		// don't play any sound
		return false;

	}

	/**
	 * Animate the view.
	 * 
	 * @param h
	 *            the animation holder
	 */
	private void animate(IElementAnimationHolder h) {

		// animate the buy button on visibility
		ElementAnimations.animateElementsByTagOnVisibility(h, new int[] { StateTimedCoinShop.BUTTON_BUY }, 0);
	}

	@Override
	public void setText(IView view, int tag, String text) {
		// Runs the base handling first; the re-layout below then measures whatever text the label
		// holds.
		super.setText(view, tag, text);
		IViewWidget root = getRoot();
		// Without a root nothing has been built yet, so there is nothing to lay out.
		if (root == null) {
			return;
		}
		// Sizes the label to its measured text and centers label plus icon on the popup: with x 0,
		// width 800, label 100 and icon 58, the label goes to 400 - 79 = 321, and the icon goes
		// half a gap past its right edge (421), vertically centered on the label.
		if(tag == StateTimedCoinShop.LABEL_TWISTS_TOTAL) {
			IAdvancedTextViewWidget twistsLabel = (IAdvancedTextViewWidget)root.findByTag(tag);
			IImageViewWidget twistImage = (IImageViewWidget)root.findByTag(IMAGE_TOTAL);
			twistsLabel.setWidth(twistsLabel.measureText(getWidgetFactory()).width);
			twistsLabel.setX(_customRect.x+_customRect.width/2.0-(twistsLabel.getWidth() + twistImage.getWidth()) / 2.0);
			twistImage.setX(twistsLabel.getRight()+Styles.getDefaultHorizontalGapSize()/2.0);
			twistImage.setY(twistsLabel.getY()+twistsLabel.getHeight()/2.0-twistImage.getHeight()/2.0);
		} else if(tag == StateTimedCoinShop.LABEL_TWISTS_BASE) {
			ITextViewWidget twistsLabel = (ITextViewWidget)root.findByTag(tag);
			IImageViewWidget twistImage = (IImageViewWidget)root.findByTag(IMAGE_BASE);
			twistsLabel.setWidth(twistsLabel.measureText(getWidgetFactory()).width);
			// Same centering as the total row, against the base twists icon.
			twistsLabel.setX(_customRect.x+(_customRect.width/2.0-(twistsLabel.getWidth() + twistImage.getWidth()) / 2.0));
			// Sets the strikethrough style again after the text change, as in createPopupView.
			twistsLabel.setTextStyle(ITextViewWidget.TEXTSTYLE_STRIKETHROUGH);
			twistImage.setX(twistsLabel.getRight()+Styles.getDefaultHorizontalGapSize()/2.0);
			twistImage.setY(twistsLabel.getY()+twistsLabel.getHeight()/2.0-twistImage.getHeight()/2.0);
		} else if(tag == StateTimedCoinShop.LABEL_VIP_POINTS) {
			ITextViewWidget vipPointsLabel = (ITextViewWidget)root.findByTag(tag);
			IImageViewWidget vipImage = (IImageViewWidget)root.findByTag(IMAGE_VIP);
			vipPointsLabel.setWidth(vipPointsLabel.measureText(getWidgetFactory()).width);
			// Centers the points label alone on the popup, then hangs the VIP icon half a gap to
			// its left; updateStampLabel may later move both left of center when stamps are shown
			// too.
			vipPointsLabel.setX(_customRect.x+_customRect.width/2.0-vipPointsLabel.getWidth()/2.0);
			if(vipImage!=null) {
				vipImage.setX(vipPointsLabel.getX()-vipImage.getWidth()-Styles.getDefaultHorizontalGapSize()/2.0);
				vipImage.setY(vipPointsLabel.getY()+vipPointsLabel.getHeight()/2.0-vipImage.getHeight()/2.0);
				// Aligns the label's vertical center with the icon's center.
				vipPointsLabel.setY(vipImage.getCenterY()-vipPointsLabel.getHeight()/2.0); 
			}
		} else if(tag == StateTimedCoinShop.LABEL_STAMP_POINTS) {
			ITextViewWidget stampsPointsLabel = (ITextViewWidget)root.findByTag(tag);
			IImageViewWidget stampsImage = (IImageViewWidget)root.findByTag(IMAGE_STAMPS);
			stampsPointsLabel.setWidth(stampsPointsLabel.measureText(getWidgetFactory()).width);
			// Centered alone first, like the VIP points label; the stamps icon is then placed half
			// a gap to its left.
			stampsPointsLabel.setX(_customRect.x+_customRect.width/2.0-stampsPointsLabel.getWidth()/2.0);
			if(stampsImage!=null) {
				stampsImage.setX(stampsPointsLabel.getX()-stampsImage.getWidth()-Styles.getDefaultHorizontalGapSize()/2.0);
				stampsImage.setY(stampsPointsLabel.getY()+stampsPointsLabel.getHeight()/2.0-stampsImage.getHeight()/2.0);
				stampsPointsLabel.setY(stampsImage.getCenterY()-stampsPointsLabel.getHeight()/2.0); 
			}
		}
			
	}
	
	/**
	 * Despite the variable names, vipbonusImage holds the promo background (IMAGE_BONUS_PROMO) and
	 * bonusImage holds the VIP background (IMAGE_BONUS_VIP). If any of the four widgets is missing
	 * it does nothing.
	 */
	private void updateShopBonusLabel(IViewWidget root) {
		final ITextViewWidget vipBonusPointsLabel = (ITextViewWidget)root.findByTag(StateTimedCoinShop.LABEL_VIP_BONUS);
		final  IImageViewWidget vipbonusImage = (IImageViewWidget)root.findByTag(IMAGE_BONUS_PROMO);
		final ITextViewWidget bonusPointsLabel = (ITextViewWidget)root.findByTag(StateTimedCoinShop.LABEL_SHOP_BONUS);
		final  IImageViewWidget bonusImage = (IImageViewWidget)root.findByTag(IMAGE_BONUS_VIP);
		if(vipBonusPointsLabel==null || vipbonusImage==null || bonusPointsLabel==null || bonusImage==null) {
			return;
		}
		// Visibility is read on the calling thread before the move is posted. The row is split
		// only when both the VIP background and VIP label are shown; otherwise the promo pair
		// keeps its centered position from createPopupView.
		if(bonusImage.isVisible() && vipBonusPointsLabel.isVisible()) {
			Threads.onUiThread(new Runnable() {

				@Override
				public void run() {
					
					
					// Puts the promo background's right edge half a gap left of center, with its
					// label on top of it. The VIP background and label start half a gap right of
					// center, giving a gap-wide space between the two.
					vipbonusImage.setX(_customRect.getCenterX()-vipbonusImage.getWidth()-Styles.getDefaultHorizontalGapSize()/2.0);
					bonusPointsLabel.setX(vipbonusImage.getX());
					bonusImage.setX(_customRect.getCenterX()+Styles.getDefaultHorizontalGapSize()/2.0);
					vipBonusPointsLabel.setX(bonusImage.getX());
					
				}
				
			});
		}
	}
	
	/**
	 * Lays out the VIP and stamps rows as two pairs on either side of center. It does nothing if
	 * any of the four widgets is missing.
	 */
	private void updateStampLabel(IViewWidget root) {
		final ITextViewWidget vipPointsLabel = (ITextViewWidget)root.findByTag(StateTimedCoinShop.LABEL_VIP_POINTS);
		final IImageViewWidget vipImage = (IImageViewWidget)root.findByTag(IMAGE_VIP);
		final ITextViewWidget stampPointsLabel = (ITextViewWidget)root.findByTag(StateTimedCoinShop.LABEL_STAMP_POINTS);
		final IImageViewWidget stampImage = (IImageViewWidget)root.findByTag(IMAGE_STAMPS);
		if(vipPointsLabel==null || vipImage==null || stampPointsLabel==null || stampImage==null) {
			return;
		}
		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked inside the posted task. When the VIP row is hidden nothing moves, so the
				// stamps pair keeps its position from setText.
				if(vipPointsLabel.isVisible() && vipImage.isVisible()) {
					// With center 400, a gap of 10, a 39-wide icon and an 80-wide VIP label, the
					// stamps icon goes to 405 and the stamp label to 449. The VIP label goes to
					// 400 - 80 - 5 = 315 and the VIP icon to 315 - 39 - 5 = 271.
					stampImage.setX(_customRect.x+_customRect.width/2.0+Styles.getDefaultHorizontalGapSize()/2.0);
					stampPointsLabel.setX(stampImage.getRight()+Styles.getDefaultHorizontalGapSize()/2.0);
					vipPointsLabel.setX(_customRect.x+_customRect.width/2.0 - vipPointsLabel.getWidth() - Styles.getDefaultHorizontalGapSize()/2.0);
					vipImage.setX(vipPointsLabel.getX()-vipImage.getWidth()-Styles.getDefaultHorizontalGapSize()/2.0);
					
				}
			}
		});
	}
	
	

	@Override
	public void setVisible(IView view, int tag, boolean property) {
		// The base class handles the label itself. The branches below mirror the same visibility
		// onto the image paired with each tag, and hiding never moves widgets back.
		super.setVisible(view, tag, property);
		IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		if (tag == StateTimedCoinShop.LABEL_TWISTS_BASE) {
			IImageViewWidget image = (IImageViewWidget)root.findByTag(IMAGE_BASE);
			if (image != null) {
				image.setVisible(property);
			}
		} else if (tag == StateTimedCoinShop.LABEL_TWISTS_TOTAL) {
			IImageViewWidget image = (IImageViewWidget)root.findByTag(IMAGE_TOTAL);
			if (image != null) {
				image.setVisible(property);
			}
		} else if (tag == StateTimedCoinShop.LABEL_VIP_POINTS) {
			IImageViewWidget image = (IImageViewWidget)root.findByTag(IMAGE_VIP);
			if (image != null) {
				image.setVisible(property);
			}
			// Called after the VIP icon's visibility is updated, since updateStampLabel reads the
			// icon's visibility to decide whether to split the row.
			updateStampLabel(root);
		}
		else if (tag == StateTimedCoinShop.LABEL_SHOP_BONUS) {
			IImageViewWidget image = (IImageViewWidget)root.findByTag(IMAGE_BONUS_PROMO);
			if (image != null) {
				image.setVisible(property);
			}
		}else if (tag == StateTimedCoinShop.LABEL_VIP_BONUS) {
			IImageViewWidget image = (IImageViewWidget)root.findByTag(IMAGE_BONUS_VIP);
			if (image != null) {
				image.setVisible(property);
			}
			// Called after the VIP background's visibility is set, because updateShopBonusLabel
			// checks that background together with the VIP bonus label.
			updateShopBonusLabel(root);
		}
	}

	@Override
	public void setViewProperty(final String key, final Object value) {
		super.setViewProperty(key, value);
		// Read on the calling thread and captured by the task; a missing root skips the fade
		// entirely.
		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		// The lookup and the animation run in a task passed to Threads.onUiThread.
		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				// fade the timer label in or out
				if ("property_special_deal_fade_out".equals(key)) {
					// Values that are not a Boolean are ignored, as are keys other than this one.
					if (value instanceof Boolean) {
						boolean show = (Boolean) value;

						IAdvancedTextViewWidget timerLabel = (IAdvancedTextViewWidget) root
								.findByTag(StateTimedCoinShop.LABEL_TIMER);
						if (timerLabel != null) {
							// Passes the negated flag: a true value calls the fade with false and
							// a false value calls it with true, over a duration of 0.5.
							timerLabel.animFadeInOrOut(0.5F,!show);
						}
					}
				}
			}

		});
	}

}
