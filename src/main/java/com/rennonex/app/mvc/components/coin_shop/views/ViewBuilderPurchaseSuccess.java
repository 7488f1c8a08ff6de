/*
 * Builds the purchase-success popup and keeps its gain labels and their icons laid out when the
 * state changes their text or visibility. createView fits a flash background animation into a
 * reference area and uses that size for a centered popup layer. It stacks a header image, a title,
 * a subtitle, body text, a gain label with an icon and, when VIP is supported, a VIP gain row,
 * with a button at the bottom. Each widget gets a tag so the state can reach it. createView must
 * run first, because start and setText read the animation and frame that it stores.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.states.StatePurchaseSuccess;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderPurchaseSuccess extends ViewBuilder
{
	private static final boolean SHOW_BOUNDS = false;

	/**
	 * These tags come from Tag.getNext and mark widgets the state has no tag for; setText,
	 * setVisible and setHeaderImage find the icons and header by them.
	 */
	private static final int IMAGE_GAIN = Tag.getNext();
	private static final int IMAGE_VIP = Tag.getNext();
	private static final int HEADER_IMAGE = Tag.getNext();

	/**
	 * Both are null until createView runs; start reads the animation and setText reads the frame
	 * for horizontal centering.
	 */
	private DefaultInLoopOutFlashAnimation _popupBGAnimation;
	private WidgetRect _popupFrame;

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state,
			IElementAnimationHolder holder, WidgetRect maxFrame)
	{
		IWidgetFactory widgetFactory = getWidgetFactory();

		IFrameLayoutWidget frame = widgetFactory
				.createFrameLayoutFromNativeView(nativeView);

		_popupBGAnimation = FlashAnimationFactory
				.createGenericBonusAnimation(getResources());

		// The reference area is twice as wide as it is tall, e.g. 1440x720 for a reference size of
		// 720, and the animation's designed size is fitted into it to give the popup frame.
		WidgetRect popupBounds = new WidgetRect(0, 0,
				2 * Styles.getReferenceScreenSize(),
				Styles.getReferenceScreenSize());

		_popupFrame = WidgetRect.fitRectInParent(popupBounds,
				_popupBGAnimation.getDesignedWidth(),
				_popupBGAnimation.getDesignedHeight());

		double popupWidth = _popupFrame.width;

		// VIP widgets are built only when the state's context is an AppContext whose config
		// reports VIP support; a null state or any other context leaves them out.
		boolean useVip = state != null && state.getContext() instanceof AppContext
				&& ((AppContext)state.getContext()).getAppConfigModel().hasVipSupport();
		
		IFrameLayoutWidget popup = widgetFactory.createFrameLayout(
				_popupFrame.width, _popupFrame.height);

		frame.addView(popup);

		popup.centerHorizontal();
		popup.centerVertical();

		// The popup only ever scales down, never up: a 1000-wide popup in an 800-wide frame scales
		// by 0.8, while a 600-wide one stays at 1.
		double scale = _popupFrame.width > frame.getWidth() ? frame.getWidth()
				/ _popupFrame.width : 1;
		popup.setScale(scale, scale);

		// The fitted rect may carry an offset inside the reference area; it is reset to the origin
		// so every child below is placed in the popup's own coordinates, since the popup itself is
		// positioned by centering.
		_popupFrame.y = 0;
		_popupFrame.x = 0;

		IAnimationViewWidget buyAnimView = widgetFactory.createAnimationView();

		popup.addView(buyAnimView);

		buyAnimView.setFrame(_popupFrame);
		// start later receives this tag and runs the animation's in phase followed by its loop.
		buyAnimView.setTag(StatePurchaseSuccess.ANIM_POPUP);
		buyAnimView.start(_popupBGAnimation);

		setHeaderImage(widgetFactory, popup, _popupFrame, holder,
				"welcome_bonus_chest");

		IAdvancedTextViewWidget title = widgetFactory.createAdvancedTextView();
		popup.addView(title);
		title.setTag(StatePurchaseSuccess.LABEL_TITLE);
		Styles.styleText(title, Styles.TextSize.XXLARGE,Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);

		// The title spans 65% of the width and is centered: with a 1000-wide popup it starts at x
		// 175 and is 650 wide, with its top at 18% of the height and a height of 11.5%.
		double titleWidth = _popupFrame.width * 0.65;
		title.setFrame(new WidgetRect(_popupFrame.x + _popupFrame.width / 2
				- titleWidth / 2, _popupFrame.y + _popupFrame.height * 0.18,
				titleWidth, _popupFrame.height * 0.115));
		title.setPadding(0, 0, 0, 0);
		title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// sub title
		ITextViewWidget subTitle = widgetFactory.createTextView();
		popup.addView(subTitle);
		Styles.styleText(subTitle, Styles.TextSize.NORMAL);
		subTitle.setTag(StatePurchaseSuccess.LABEL_SUB_TITLE);
		
		subTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		subTitle.setWidth(popupWidth * 0.7);
		// One line of normal text plus 30% headroom; the subtitle is anchored at 35% of the popup
		// height.
		subTitle.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		subTitle.alignAround(_popupFrame.getCenterX(),
				_popupFrame.relativeY(0.35), 19);
		
		// text
		ITextViewWidget text = widgetFactory.createTextView();
		popup.addView(text);
		Styles.styleText(text, Styles.TextSize.NORMAL);
		text.setTag(StatePurchaseSuccess.LABEL_TEXT);

		text.setHorizontalAlignment(3);
		text.setVerticalAlignment(32);

		text.setWidth(popupWidth * 0.68);
		text.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		// The body text hangs off the subtitle's bottom, so the subtitle must be placed first.
		text.alignAround(_popupFrame.getCenterX(), subTitle.getBottom(),
				19);

		IAdvancedTextViewWidget gain = widgetFactory.createAdvancedTextView();
		popup.addView(gain);
		gain.setTag(StatePurchaseSuccess.LABEL_TWIST_GAIN);
		Styles.styleText(gain, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD,
				Styles.TextEffect.MESSAGEBOX_YELLOW);

		gain.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		gain.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		gain.setWidth(popupWidth * 0.6);
		gain.setHeight(Styles.getFontSize(Styles.TextSize.XXLARGE) * 1.3);
		// The gain label is anchored at 57% of the popup height, and its width is replaced later
		// by setText.
		gain.alignAround(_popupFrame.getCenterX(), _popupFrame.relativeY(0.57),
				35);
		
		IImageViewWidget twistImage = widgetFactory.createImageView("lobby_icon_balance_twist");
		popup.addView(twistImage);
		// The icon keeps its native aspect ratio at the gain label's height, e.g. a 64x48 image
		// next to a 52-high label becomes about 69x52. It stays hidden until setVisible is called
		// for the gain tag.
		double imageRatio = twistImage.getWidth() / twistImage.getHeight();
		double height = gain.getHeight();
		twistImage.setSize(imageRatio * height, height);
		twistImage.setTag(IMAGE_GAIN);
		twistImage.setVisible(false);

		IImageViewWidget vipImage = null;
		IAdvancedTextViewWidget vipGain = null;
		
		if(useVip)
		{
			vipImage = widgetFactory.createImageView("vip");
			popup.addView(vipImage);
			double vipImageRatio = vipImage.getWidth() / vipImage.getHeight();
			// The VIP icon is sized like the gain icon, but to 60% of the gain label's height.
			double vipHeight = gain.getHeight() * 0.6;
			vipImage.setSize(vipImageRatio * vipHeight, vipHeight);
			vipImage.setTag(IMAGE_VIP);
			vipImage.setVisible(false);

			vipGain = widgetFactory.createAdvancedTextView();
			popup.addView(vipGain);
			vipGain.setTag(StatePurchaseSuccess.LABEL_VIP_POINTS_GAIN);
			Styles.styleText(vipGain, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD,Styles.TextEffect.MESSAGEBOX_YELLOW);

			vipGain.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			vipGain.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			vipGain.setWidth(popupWidth * 0.6);
			vipGain.setHeight(Styles.getFontSize(Styles.TextSize.XLARGE) * 1.3);
			// The VIP gain row sits directly below the gain label.
			vipGain.alignAround(_popupFrame.getCenterX(), gain.getBottom(),
					19);
		}

		IButtonWidget buttonAwesome = widgetFactory.createButton();
		popup.addView(buttonAwesome);
		Styles.styleButton(buttonAwesome, 11);
		buttonAwesome.setTag(StatePurchaseSuccess.BUTTON_AWESOME);
		buttonAwesome.alignAround(_popupFrame.getCenterX(),
				_popupFrame.relativeY(0.8), 35);
		// The width is set after alignAround, so centerHorizontal runs again to re-center the
		// button at its new width.
		buttonAwesome.setWidth((int) (popupWidth * 0.3));
		buttonAwesome.centerHorizontal();

		ElementAnimations.animateElementsByTagOnInit(holder,
				new int[]{StatePurchaseSuccess.BUTTON_AWESOME}, 20);

		return frame;
	}

	/**
	 * Adds the header image at 40% of the popup width, keeping its aspect ratio. For example, a
	 * 200x150 image in a 1000-wide popup scales by 2 to 400x300 and is centered 96 below the
	 * popup's top. A null popupFrame keeps the native size, but the image is still tagged and
	 * registered for its init animation.
	 */
	private void setHeaderImage(IWidgetFactory widgetFactory,
			IFrameLayoutWidget frame, WidgetRect popupFrame,
			IElementAnimationHolder holder, String imageName)
	{
		IImageViewWidget headerImageView = widgetFactory
				.createImageView(imageName);

		frame.addView(headerImageView);
		headerImageView.setTag(HEADER_IMAGE);

		if (popupFrame != null)
		{
			double imageWidth = headerImageView.getWidth();
			double imageHeight = headerImageView.getHeight();
			double scale = popupFrame.width * 0.4 / imageWidth;

			headerImageView.setSize(popupFrame.width * 0.4, scale * imageHeight);
			headerImageView.alignAround(popupFrame.getCenterX(),
					popupFrame.y + headerImageView.getHeight() * 0.32,
					35);
		}

		ElementAnimations.animateElementsByTagOnInit(holder, new int[]{HEADER_IMAGE}, 0);
	}

	@Override
	public boolean start(int animationTag, Runnable completedCallback)
	{
		// Only ANIM_POPUP is handled, returning true; when the in phase completes, the background
		// switches to its loop. Any other tag returns false.
		if (animationTag == StatePurchaseSuccess.ANIM_POPUP)
		{
			_popupBGAnimation.startIn(new Runnable()
			{
				@Override
				public void run()
				{
					_popupBGAnimation.startLoop();
				}
			});

			return true;
		}

		return false;
	}

	@Override
	public void setText(IView view, int tag, final String text)
	{
		// The base call sets the text first, so the measurement below sees the new string.
		super.setText(view, tag, text);

		IViewWidget root = getRoot();

		// With no root built yet, only the base behaviour applies.
		if (root == null)
			return;

		if (tag == StatePurchaseSuccess.LABEL_TWIST_GAIN)
		{
			IAdvancedTextViewWidget twistText = (IAdvancedTextViewWidget) root.findByTag(tag);
			IImageViewWidget imageWidget = (IImageViewWidget) root.findByTag(IMAGE_GAIN);

			// The label shrinks to its measured text width, and then the label and icon are
			// centered as a pair. With a 1000-wide popup, 300 of text and a 70 icon, the label
			// starts at 315 and the icon at 615 plus half the default gap. The icon is centered
			// vertically on the label.
			twistText.setWidth(twistText.measureText(getWidgetFactory()).width);
			twistText.setX(_popupFrame.x + _popupFrame.width / 2 - (twistText.getWidth() + imageWidget.getWidth()) / 2);

			imageWidget.setX(twistText.getRight() + Styles.getDefaultHorizontalGapSize() / 2);
			imageWidget.setY(twistText.getY() + twistText.getHeight() / 2 - imageWidget.getHeight() / 2);

		}
		else if(tag == StatePurchaseSuccess.LABEL_VIP_POINTS_GAIN)
		{
			IAdvancedTextViewWidget vipPointsText = (IAdvancedTextViewWidget) root.findByTag(tag);
			IImageViewWidget imageWidget = (IImageViewWidget) root.findByTag(IMAGE_VIP);
		
			vipPointsText.setWidth(vipPointsText.measureText(getWidgetFactory()).width);
			// The VIP label alone is centered, and its icon, if one exists, is hung to its left,
			// outside the centered span.
			vipPointsText.setX(_popupFrame.x + _popupFrame.width / 2 -vipPointsText.getWidth() / 2);

			if(imageWidget != null)
			{
				imageWidget.setX(vipPointsText.getX() - imageWidget.getWidth()- Styles.getDefaultHorizontalGapSize() / 2);
				imageWidget.setY(vipPointsText.getY() + vipPointsText.getHeight() / 2 - imageWidget.getHeight() / 2);
			}
		}
	}

	@Override
	public void setVisible(IView view, int tag, boolean value)
	{
		// Visibility of each gain label is mirrored onto its companion icon; icons that were never
		// created are skipped.
		super.setVisible(view, tag, value);

		IViewWidget root = getRoot();

		if (root == null)
			return;

		if (tag == StatePurchaseSuccess.LABEL_TWIST_GAIN)
		{
			IImageViewWidget imageWidget = (IImageViewWidget) root.findByTag(IMAGE_GAIN);

			if (imageWidget != null)
				imageWidget.setVisible(value);
		}
		else if(tag == StatePurchaseSuccess.LABEL_VIP_POINTS_GAIN)
		{
			IImageViewWidget imageWidget = (IImageViewWidget) root.findByTag(IMAGE_VIP);

			if (imageWidget != null)
				imageWidget.setVisible(value);
		}
	}
}
