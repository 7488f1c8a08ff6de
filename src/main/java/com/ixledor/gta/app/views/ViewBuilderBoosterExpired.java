/*
 * Builds the small popup shown when a booster has expired. It is laid out like the activated popup
 * but with a one-line description and two extra label-and-button rows for buying and the shop.
 * createPopupView positions each widget from the background rect and from widgets placed earlier,
 * leaving the header image, dark panel, booster icon, VIP icon and both buttons hidden.
 * setViewProperty runs its updates on the UI thread: a Booster.Type value sets the xp or time icon
 * on the header and the panel. A Boolean value shows the panel images, either enables and shows
 * the buy and shop rows or disables and hides them, and queues entry animations through the holder
 * saved by createPopupView.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateBoosterExpired;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderBoosterExpired extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false;

	/**
	 * Tags from Tag.getNext() used by setViewProperty to find the panel, booster icon and VIP icon
	 * again through root.findByTag.
	 */
	private static final int DARK_BG = Tag.getNext();
	private static final int BOOSTER_IMAGE = Tag.getNext();
	private static final int VIP_IMAGE = Tag.getNext();

	/**
	 * Saved in createPopupView for the animations queued by the Boolean branch of setViewProperty;
	 * null until then.
	 */
	private IElementAnimationHolder _elementAnimationHolder;

	@Override
	protected String getHeaderImageName() {
		// Header icon name given to the base class; setViewProperty swaps the HEADER_IMAGE
		// widget's image once the booster type is known.
		return "xpbooster_icon";
	}

	@Override
	public void createPopupView(IFrameLayoutWidget frame, IView parentView, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect background) {

		_elementAnimationHolder = elementAnimationHolder;

		IAdvancedTextViewWidget title = addTitleLabel(StateBoosterExpired.LABEL_TITLE);
		// 16% of the background height below its top, e.g. 80 for a height of 500.
		title.setY(background.y + background.height * 0.16);

		frame.setClipChildren(false);

		IViewWidget root = getRoot();
		// Every widget below depends on looking up the header image, so nothing more is built
		// without a root.
		if (root == null) {
			return;
		}

		IImageViewWidget headerImage = (IImageViewWidget)root.findByTag(HEADER_IMAGE);
		// Stays hidden until a Booster.Type property sets its icon.
		headerImage.setVisible(false);

		IAdvancedTextViewWidget bigPercentage = getWidgetFactory().createAdvancedTextView();
		frame.addView(bigPercentage);
		bigPercentage.setTag(StateBoosterExpired.LABEL_BIG_PERCENTAGE);
		// Spans the header image's width and 48% of its height, anchored at the header's bottom
		// center.
		bigPercentage.setSize(headerImage.getWidth(), headerImage.getHeight() * 0.48);
		bigPercentage.alignAround(headerImage.getCenterX(), headerImage.getBottom(), 51);
		bigPercentage.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		bigPercentage.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(bigPercentage, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
		bigPercentage.setMaxNumberOfLines(1);
		bigPercentage.autoReduceFontSize();
		bigPercentage.setDropShadow(0x50000000, -1, -1, 4);


		// text label
		IAdvancedTextViewWidget text = getWidgetFactory().createAdvancedTextView();
		frame.addView(text);

		double textY = title.getBottom() - background.height * 0.022;

		text.setTag(StateBoosterExpired.LABEL_DESCRIPTION);
		text.setSize(background.width * 0.7, background.height * 0.08);
		text.setMaxNumberOfLines(1);
		text.setY(textY);
		text.centerHorizontal();
		Styles.styleText(text, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		text.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		text.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		text.autoReduceFontSize();

		//image bg
		IImageViewWidget darkBg = getWidgetFactory().createImageView("dark_bg_rounded");
		frame.addView(darkBg);

		darkBg.setTag(DARK_BG);
		darkBg.setContentMode(2);
		darkBg.setSize(background.width * 0.3, background.height * 0.17);
		darkBg.centerHorizontal();
		// The gap under the description is 2% of the background height (10 for 500); the 30% x 17%
		// panel stays hidden until a Boolean property arrives.
		darkBg.setY(text.getBottom() + (0.02 * background.height));
		darkBg.setAlpha(.5f);

		darkBg.setVisible(false);
		darkBg.setBackgroundColor(0);

		IImageViewWidget booster = getWidgetFactory().createImageView("xpbooster_icon");
		frame.addView(booster);
		double bHeight = darkBg.getHeight();
		// Panel height with the image's own aspect ratio: a 160 x 80 image in an 85 high panel
		// gets 170 x 85.
		double bWidth = booster.getWidth() / booster.getHeight() * bHeight;

		booster.setTag(BOOSTER_IMAGE);
		booster.setContentMode(2);
		booster.setSize(bWidth, bHeight);
		booster.setVisible(false);
		// Anchored at the panel's left edge and vertical center, the point the label indents are
		// measured from.
		booster.alignAround(darkBg.getX(), darkBg.getCenterY(), 35);

		//small percentage
		IAdvancedTextViewWidget smallPercentage = getWidgetFactory().createAdvancedTextView();
		frame.addView(smallPercentage);
		smallPercentage.setTag(StateBoosterExpired.LABEL_SMALL_PERCENTAGE);
		// Placed against the booster icon the way the big percentage is placed against the header
		// image.
		smallPercentage.setSize(booster.getWidth(), booster.getHeight() * 0.48);
		smallPercentage.alignAround(booster.getCenterX(), booster.getBottom(), 51);
		smallPercentage.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		smallPercentage.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(smallPercentage, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		smallPercentage.setMaxNumberOfLines(1);
		smallPercentage.setDropShadow(0x50000000, -1, -1, 3);
		smallPercentage.autoReduceFontSize();
		//booster duration

		IAdvancedTextViewWidget durationLabel = getWidgetFactory().createAdvancedTextView();
		frame.addView(durationLabel);
		// bPadding is 1% of the background height, e.g. 5 for a height of 500.
		double bPadding = background.height * 0.01;
		// indentation of the labels to the right of the booster icon
		double PADDING = bWidth / 2 + bPadding * 5;

		durationLabel.setTag(StateBoosterExpired.LABEL_BOOSTER_DURATION);
		// With bWidth 170 and bPadding 5, PADDING is 110, giving a duration label 300 - 110 - 5 =
		// 185 wide and 37.5 tall in the panel's upper half.
		durationLabel.setSize(darkBg.getWidth() - PADDING - bPadding, darkBg.getHeight() / 2 - bPadding);
		durationLabel.setPosition(darkBg.getX() + PADDING, darkBg.getY() + bPadding);
		Styles.styleText(durationLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		durationLabel.setMaxNumberOfLines(1);
		durationLabel.autoReduceFontSize();
		durationLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//vip icon
		IImageViewWidget vip = getWidgetFactory().createImageView("vip");
		frame.addView(vip);
		double vPadding = (durationLabel.getHeight());
		double vHeight = durationLabel.getHeight();
		// The VIP icon is as tall as the duration label, keeps its image's ratio, and sits under
		// that label at the same indent.
		double vWidth = vip.getWidth() / vip.getHeight() * vHeight;

		vip.setTag(VIP_IMAGE);
		vip.setContentMode(2);
		vip.setSize(vWidth, vHeight);
		vip.setPosition(darkBg.getX() + PADDING, durationLabel.getBottom());
		vip.setVisible(false);

		//booster points
		IAdvancedTextViewWidget pointsLabel = getWidgetFactory().createAdvancedTextView();
		frame.addView(pointsLabel);

		pointsLabel.setTag(StateBoosterExpired.LABEL_BOOSTER_POINTS);
		// vPadding is the duration label's height, so the width is 185 - 37.5 - 5 = 142.5; the
		// label starts 2 * bPadding right of the VIP icon.
		pointsLabel.setSize(durationLabel.getWidth() - vPadding - bPadding, darkBg.getHeight() / 2 - bPadding);
		pointsLabel.setPosition(vip.getRight() + bPadding * 2, durationLabel.getBottom());
		Styles.styleText(pointsLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		pointsLabel.setMaxNumberOfLines(1);
		pointsLabel.autoReduceFontSize();
		pointsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		//buy text
		final double X_MARGIN = text.getWidth() * 0.1;
		final double BUTTON_V_MARGIN = text.getHeight() * 0.01;

		IAdvancedTextViewWidget buy = getWidgetFactory().createAdvancedTextView();
		frame.addView(buy);

		buy.setTag(StateBoosterExpired.LABEL_BUY);
		// The buy label is 35% of the background width less X_MARGIN (350 - 70 = 280 for a 1000
		// wide background), inset X_MARGIN from the description's left edge, and starts 0.02 * 0.8
		// = 1.6% of the background height (8 for 500) under the panel.
		buy.setSize(background.width * 0.35 - X_MARGIN, background.height * 0.15);
		buy.setMaxNumberOfLines(2);
		buy.setPosition(text.getX() + X_MARGIN, darkBg.getBottom() + background.height * 0.02 * 0.8);

		Styles.styleText(buy, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		buy.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		buy.autoReduceFontSize();

		//buy button
		IButtonWidget buyButton = getWidgetFactory().createButton();
		frame.addView(buyButton);

		Styles.styleButton(buyButton, 8);
		// The buy button is X_MARGIN / 2 narrower than the buy label (280 - 35 = 245) and anchored
		// X_MARGIN inside the description's right edge at the label's center y; it stays hidden
		// until a Boolean property arrives.
		buyButton.setWidth(buy.getWidth() - X_MARGIN / 2);
		buyButton.setTag(StateBoosterExpired.BUTTON_BUY);
		buyButton.alignAround(text.getRight() - X_MARGIN, buy.getCenterY(), 34);
		buyButton.setVisible(false);


		//shop text
		IAdvancedTextViewWidget shop = getWidgetFactory().createAdvancedTextView();
		frame.addView(shop);

		shop.setTag(StateBoosterExpired.LABEL_SHOP);
		// The shop row copies the buy label's size and left edge and starts BUTTON_V_MARGIN below
		// it.
		shop.setSize(buy.getWidth(), buy.getHeight());
		shop.setMaxNumberOfLines(2);
		shop.setPosition(buy.getX(), buy.getBottom() + BUTTON_V_MARGIN);
		Styles.styleText(shop, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		shop.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		shop.autoReduceFontSize();

		//shop button
		IButtonWidget shopButton = getWidgetFactory().createButton();
		frame.addView(shopButton);

		Styles.styleButton(shopButton, 9);
		// Matches the buy button's width and x anchor, centered on the shop label's row, and is
		// hidden like the buy button.
		shopButton.setWidth(buyButton.getWidth());
		shopButton.setTag(StateBoosterExpired.BUTTON_SHOP);
		shopButton.alignAround(text.getRight() - X_MARGIN, shop.getCenterY(), 34);
		shopButton.setVisible(false);
	}

	@Override
	public void setViewProperty(final String key, final Object value) {
		// The base class handles the property first; the booster-specific updates follow.
		super.setViewProperty(key, value);

		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}

		// Widget changes go through Threads.onUiThread; key and value are final so the anonymous
		// Runnable can capture them.
		Threads.onUiThread(new Runnable() {

			@Override
			public void run() {
				if ("propertyBoosterType".equals(key) && value instanceof Booster.Type) {
					String headerImageName;
					// Xp maps to the xp icon; any other type gets the time icon.
					if (value == Booster.Type.Xp) {
						headerImageName = "xpbooster_icon";
					}
					else // duration booster
					{
						headerImageName = "timebooster_icon";
					}

					IImageViewWidget boosterImage = (IImageViewWidget)root.findByTag(BOOSTER_IMAGE);
					// The booster icon is reloaded only when the lookup finds it, at the size
					// createPopupView gave it.
					if (boosterImage != null) {
						boosterImage.setImage(headerImageName, new DSize(boosterImage.getWidth(), boosterImage.getHeight()));
					}

					IImageViewWidget headerImage = (IImageViewWidget)root.findByTag(HEADER_IMAGE);
					headerImage.setImage(headerImageName, new DSize(headerImage.getWidth(), headerImage.getHeight()));
					headerImage.setVisible(true);
					// Ends the run once the icons are set, so the Boolean branch is not tested.
					return;
				}

				if ("propertyBoosterType".equals(key) && value instanceof Boolean) {
					// Here the Boolean is read: true shows and enables both buttons and shows
					// their labels, while false disables and hides all four; the panel images are
					// shown either way.
					boolean buttonsEnabled = (Boolean) value;

					IImageViewWidget boosterImage = (IImageViewWidget)root.findByTag(BOOSTER_IMAGE);
					IImageViewWidget darkBg = (IImageViewWidget)root.findByTag(DARK_BG);
					IImageViewWidget vipImage = (IImageViewWidget)root.findByTag(VIP_IMAGE);
					// The buttons are looked up as plain views and cast to IButtonWidget only for
					// setEnabled.
					IViewWidget buyButton = root.findByTag(StateBoosterExpired.BUTTON_BUY);
					IViewWidget shopButton = root.findByTag(StateBoosterExpired.BUTTON_SHOP);
					IAdvancedTextViewWidget buyText = (IAdvancedTextViewWidget)root.findByTag(StateBoosterExpired.LABEL_BUY);
					IAdvancedTextViewWidget shopText = (IAdvancedTextViewWidget)root.findByTag(StateBoosterExpired.LABEL_SHOP);

					boosterImage.setVisible(true);
					darkBg.setVisible(true);
					vipImage.setVisible(true);

					((IButtonWidget)buyButton).setEnabled(buttonsEnabled);
					((IButtonWidget)shopButton).setEnabled(buttonsEnabled);

					buyButton.setVisible(buttonsEnabled);
					shopButton.setVisible(buttonsEnabled);
					buyText.setVisible(buttonsEnabled);
					shopText.setVisible(buttonsEnabled);

					// Groups are numbered 1, 2 and 3: big percentage with panel (scaled from
					// zero), then booster icon, small percentage and VIP icon, then the duration
					// and points labels, all on the holder saved by createPopupView.
					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] {
						StateBoosterExpired.LABEL_BIG_PERCENTAGE, DARK_BG }, 1, AnimationType.SCALE_ZERO_TO_ONE);

					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { BOOSTER_IMAGE,
						StateBoosterExpired.LABEL_SMALL_PERCENTAGE }, 2);

					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { VIP_IMAGE }, 2);

					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { StateBoosterExpired.LABEL_BOOSTER_DURATION }, 3);
					ElementAnimations.animateElementsByTagOnInit(_elementAnimationHolder, new int[] { StateBoosterExpired.LABEL_BOOSTER_POINTS }, 3);

				}
			}
		});

	}
}
