/*
 * Builds the shop bonus card inside a native frame view, then restyles it when the bonus
 * availability changes. createView stacks a background image, a bold title, a bonus label, a
 * collect button with a progress wheel over it, a time-left label, closed and opened gift images
 * and a grey text label. Each widget gets either one of this builder's tags or one of
 * ControllerShopBonus's, so later code finds widgets by tag instead of holding references.
 * setViewProperty acts only once a root exists and makes its widget changes on the UI thread.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerShopBonus;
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

public class ViewBuilderShopBonus extends ViewBuilder {
	/**
	 * These three tags are taken from Tag.getNext per builder instance, not per class, and
	 * setViewProperty finds the background and both gift images through them.
	 */
	private int IMAGE_GIFT = Tag.getNext();
	private int IMAGE_GIFT_OPEN = Tag.getNext();
	private int IMAGE_BG = Tag.getNext();

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animations, WidgetRect sections) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(nativeView);

		{
			IImageViewWidget imgBG = widgetFactory.createImageView("white_round_box");
			root.addView(imgBG);
			imgBG.setTag(IMAGE_BG);
			imgBG.setContentMode(2);
			imgBG.setSize(root.getWidth(), root.getHeight());
		}

		final IAdvancedTextViewWidget titleLabel = widgetFactory.createAdvancedTextView();
		{
			IAdvancedTextViewWidget label = titleLabel;
			root.addView(label);
			label.setTag(ControllerShopBonus.LABEL_TITLE);

			Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
			// The height is one line of the styled font, so styling has to come first. The label
			// is inset by half a horizontal gap on each side; for example, root width 300 and gap
			// 20 give width 280 at x 10.
			label.setHeight(label.getLineHeight());
			label.setWidth(root.getWidth() - Styles.getDefaultHorizontalGapSize());
			label.setX(Styles.getDefaultHorizontalGapSize() * 0.5);
			label.setY(Styles.getDefaultVerticalGapSize() * 0.5);
			label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

			label.autoReduceFontSize();
		}

		//the bonus label
		final IAdvancedTextViewWidget bonusLabel = widgetFactory.createAdvancedTextView();
		{
			IAdvancedTextViewWidget label = bonusLabel;
			root.addView(label);
			label.setTag(ControllerShopBonus.LABEL_BONUS);

			Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
			label.setHeight(label.getLineHeight());
			// The width follows the root height, not its width, and the collect button takes 90%
			// of it; for example, root height 100 gives 150 here and 135 for the button. No Y is
			// set yet because the label is centred once the button's Y is known.
			label.setWidth(root.getHeight() * 1.5);
			label.setX(Styles.getDefaultHorizontalGapSize() * 0.5);
			label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		}

		//the button to collect the bonus
		final IButtonWidget collectButton = widgetFactory.createButton();
		{
			IButtonWidget button = collectButton;
			root.addView(button);
			button.setTag(ControllerShopBonus.BUTTON_COLLECT);

			Styles.styleButton(button, 8);
			button.setWidth(bonusLabel.getWidth() * 0.9);
			button.setX(Styles.getDefaultHorizontalGapSize() * 0.5);
			// Pins the button to the bottom with half a vertical gap below it, using the height
			// styleButton gave it. The bonus label is then centred on the midpoint between the
			// title's bottom and this Y; for example, title bottom 30 and button Y 90 give 60.
			button.setY(root.getHeight() - button.getHeight() - Styles.getDefaultVerticalGapSize() * 0.5);

			// center the bonus label vertically between the title and the button
			bonusLabel.alignAround(
				bonusLabel.getX(),
				titleLabel.getBottom() + (button.getY() - titleLabel.getBottom()) / 2.0,
				33
			);
		}

		//the busy wheel
		{
			IViewWidget progressWheel = widgetFactory.createProgressWheel();
			root.addView(progressWheel);
			// The wheel is a square as high as the button, centred on it and level with its top;
			// for example, button x 10, width 90 and wheel size 30 give x 40.
			progressWheel.setSize(collectButton.getHeight(), collectButton.getHeight());
			progressWheel
				.setX(collectButton.getX() + collectButton.getWidth() / 2.0 - progressWheel.getWidth() / 2.0);
			progressWheel.setY(collectButton.getY());
			progressWheel.setTag(ControllerShopBonus.LABEL_BUSY);
		}

		//time left
		{
			ITextViewWidget label = widgetFactory.createTextView();
			root.addView(label);
			label.setTag(ControllerShopBonus.LABEL_TIME_LEFT);

			Styles.styleText(label, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
			label.setAlpha(0.7f);
			label.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * 1.2);
			label.setWidth(root.getHeight() * 1.0);
			label.setX(Styles.getDefaultHorizontalGapSize() * 0.5);
			label.setY(root.getHeight() - label.getHeight() - Styles.getDefaultVerticalGapSize() * 0.5);
		}

		//the gift image
		{
			IImageViewWidget img = widgetFactory.createImageView("shop_bonus_present");
			root.addView(img);
			img.setTag(IMAGE_GIFT);
			// Keeps the image's reported aspect ratio while fixing its height at 70% of the root.
			// For example, a 200 by 100 image in a root 100 high becomes 140 by 70, flush with the
			// bottom and a fifth of a gap from the right edge.
			double ratio = img.getWidth() / img.getHeight();
			double baseHeight = root.getHeight() * 0.7;
			img.setSize(ratio * baseHeight, baseHeight);
			img.setX(root.getWidth() - img.getWidth() - Styles.getDefaultHorizontalGapSize() * 0.2);
			img.setY(root.getHeight() - img.getHeight());
		}

		//the gift open image
		{
			// The opened gift is drawn at half the root height and raised by half a vertical gap.
			// setViewProperty shows one of the two gift images and hides the other.
			IImageViewWidget img = widgetFactory.createImageView("shop_bonus_present_opened");
			root.addView(img);
			img.setTag(IMAGE_GIFT_OPEN);
			double ratio = img.getWidth() / img.getHeight();
			double baseHeight = root.getHeight() * 0.5;
			img.setSize(ratio * baseHeight, baseHeight);
			img.setX(root.getWidth() - img.getWidth() - Styles.getDefaultHorizontalGapSize() * 0.25);
			img.setY(root.getHeight() - img.getHeight() - Styles.getDefaultVerticalGapSize() * 0.5);
		}

		final ITextViewWidget greyLabel = widgetFactory.createTextView();
		{
			ITextViewWidget label = greyLabel;
			root.addView(label);
			Styles.styleText(label, Styles.TextSize.NORMAL);
			label.setTag(ControllerShopBonus.LABEL_UNAVAILABLE);
			label.setX(Styles.getDefaultHorizontalGapSize() * 0.5);
			label.alignBelow(titleLabel, 0.0, true);
			// The size depends on the Y set by alignBelow: 55% of the root width and all the
			// height left under the title.
			label.setSize(root.getWidth() * 0.55, root.getHeight() - label.getY());
			label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		}

		return root;
	}

	@Override
	public void setViewProperty(String property, Object value) {
		super.setViewProperty(property, value);
		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		// Only this property is handled, matched ignoring case and only with a Boolean value;
		// anything else changes nothing here.
		if ("shopbonus_available".equalsIgnoreCase(property)) {
			if (value instanceof Boolean) {
				Threads.onUiThread(new Runnable() {
					@Override
					public void run() {
						boolean value_boolean = (boolean) value;
						final IImageViewWidget imgBG = (IImageViewWidget) root.findByTag(IMAGE_BG);
						final IImageViewWidget imgGift = (IImageViewWidget) root.findByTag(IMAGE_GIFT);
						final IImageViewWidget imgGiftOpen = (IImageViewWidget) root.findByTag(IMAGE_GIFT_OPEN);
						final IAdvancedTextViewWidget bonusLabel = (IAdvancedTextViewWidget) root.findByTag(ControllerShopBonus.LABEL_BONUS);
						if (imgBG == null || imgGift == null || imgGiftOpen == null || bonusLabel == null) {
							return;
						}
						// True shows the collectable background and the closed gift; false
						// restores the plain box and the opened gift. The image is reloaded at the
						// background's current size.
						imgBG.setImage(value_boolean ? "shop_bonus_collectable" : "white_round_box", new DSize(imgBG.getWidth(), imgBG.getHeight()));
						imgGift.setVisible(value_boolean);
						imgGiftOpen.setVisible(!value_boolean);

						if (value_boolean) {
							// When available, the bonus label gets a red glow and outline;
							// otherwise both get zero blur and zero width.
							bonusLabel.setDropShadow(0xffda2816, 0.0f, 0.0f, 10.0f);
							bonusLabel.setOutline(0xff9e1e44, 3.0f);
						} else {
							bonusLabel.setDropShadow(0xffffffff, 0.0f, 0.0f, 0.0f);
							bonusLabel.setOutline(0xffffffff, 0.0f);
						}
					}
				});
			}
		}
	}
}
