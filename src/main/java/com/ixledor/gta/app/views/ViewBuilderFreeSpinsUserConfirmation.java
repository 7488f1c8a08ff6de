/*
 * Builds the widget tree for a popup asking the user to confirm free spins. It holds an animated
 * background sized to its animation's designed dimensions, a banner, a title, a large label for
 * the number of spins, a message and YES/NO buttons. Every element is sized and placed as a
 * fraction of one popup rectangle that createView computes locally. start relies on the background
 * animation stored by createView and plays its intro followed by its loop.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateFreeSpinsUserConfirmation;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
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

public class ViewBuilderFreeSpinsUserConfirmation extends ViewBuilder
{
	private final static int IMAGE_BANNER = Tag.getNext();
	/**
	 * Set in createView and used by start, so start must not be called before a view has been
	 * built.
	 */
	private DefaultInLoopOutFlashAnimation _popupBGAnimation;

	public ViewBuilderFreeSpinsUserConfirmation()
	{
	}

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect rootRect)
	{
		_popupBGAnimation = FlashAnimationFactory.createGenericBonusNoBannerAnimation(getResources());

		IWidgetFactory wf = getWidgetFactory();
		IFrameLayoutWidget rootView = wf.createFrameLayoutFromNativeView(nativeView);
		// Fits the animation's designed size into the root frame; the result is the reference for
		// every fraction below.
		WidgetRect popupFrame = WidgetRect.fitRectInParent(rootView.getFrame(), _popupBGAnimation.getDesignedWidth(), _popupBGAnimation.getDesignedHeight());

		// background
		IAnimationViewWidget background = wf.createAnimationView();
		rootView.addView(background);
		background.setFrame(popupFrame);
		background.setTag(StateFreeSpinsUserConfirmation.ANIM_POPUP_BACKGROUND);
		background.start(_popupBGAnimation);

		// banner
		IImageViewWidget banner = wf.createImageView("dialog_top_banner");
		rootView.addView(banner);
		banner.setTag(IMAGE_BANNER);
		// Ratio of the banner as created, so scaling it to half the background width keeps its
		// proportions: a 200x50 banner on an 800-wide background becomes 400 by 100.
		double ratio = banner.getHeight() / banner.getWidth();
		double width = 0.5 * background.getWidth();
		double height = width * ratio;
		banner.setSize(width, height);
		// Centered horizontally, and placed 6% of the popup height below its top: with y 50 and
		// height 600 the banner sits at y = 86.
		banner.setPosition(popupFrame.x + 0.5 * popupFrame.width - 0.5 * banner.getWidth(), popupFrame.y + 0.06 * popupFrame.height);

		// title label
		IAdvancedTextViewWidget titleLabel = wf.createAdvancedTextView();
		rootView.addView(titleLabel);
		Styles.styleText(titleLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.TOP_BANNER_YELLOW);
		titleLabel.setTag(StateFreeSpinsUserConfirmation.LABEL_TITLE);
		titleLabel.setSize(0.3 * popupFrame.width, 0.07 * popupFrame.height);
		titleLabel.setPosition(popupFrame.x + 0.5 * popupFrame.width - 0.5 * titleLabel.getWidth(), popupFrame.y + 0.09 * popupFrame.height);
		titleLabel.setMaxNumberOfLines(1);
		titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);

		// number of free spins label
		IAdvancedTextViewWidget numSpinsLabel = wf.createAdvancedTextView();
		rootView.addView(numSpinsLabel);
		Styles.styleText(numSpinsLabel, Styles.TextSize.XHUGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		numSpinsLabel.setTag(StateFreeSpinsUserConfirmation.LABEL_NUM_SPINS);
		numSpinsLabel.setSize(0.32 * popupFrame.width, 0.145 * popupFrame.height);
		// The spin count sits at 17% of the popup height, between the title at 9% and the message
		// at 29%.
		numSpinsLabel.setPosition(popupFrame.x + 0.5 * popupFrame.width - 0.5 * numSpinsLabel.getWidth(), popupFrame.y + 0.17 * popupFrame.height);
		numSpinsLabel.setMaxNumberOfLines(1);
		numSpinsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		numSpinsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// info label
		ITextViewWidget infoLabel = wf.createTextView();
		rootView.addView(infoLabel);
		Styles.styleText(infoLabel, Styles.TextSize.XLARGE, Styles.TextWeight.NORMAL);
		infoLabel.setTag(StateFreeSpinsUserConfirmation.LABEL_MESSAGE);
		// The message box spans 48% of the width and 40.5% of the height, ending at 69.5%, just
		// above the YES button at 70.5%.
		infoLabel.setSize(0.48 * popupFrame.width, 0.405 * popupFrame.height);
		infoLabel.setPosition(popupFrame.x + 0.5 * popupFrame.width - 0.5 * infoLabel.getWidth(), popupFrame.y + 0.29 * popupFrame.height);
		infoLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		infoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// YES button
		IButtonWidget buttonYes = wf.createButton();
		rootView.addView(buttonYes);
		Styles.styleButton(buttonYes, 11);
		buttonYes.setTag(StateFreeSpinsUserConfirmation.BUTTON_YES);
		buttonYes.setWidth(0.32 * popupFrame.width);
		buttonYes.setPosition(popupFrame.x + 0.5 * popupFrame.width - 0.5 * buttonYes.getWidth(), popupFrame.y + 0.705 * popupFrame.height);

		// NO button
		IButtonWidget buttonNo = wf.createButton();
		rootView.addView(buttonNo);
		Styles.styleLinkText(buttonNo);
		buttonNo.setTag(StateFreeSpinsUserConfirmation.BUTTON_NO);
		// The NO button reuses YES's height after styling and sits 1.5% of the popup height under
		// YES's bottom, so YES must be placed first.
		buttonNo.setSize(0.22 * popupFrame.width, buttonYes.getHeight());
		buttonNo.setPosition(popupFrame.x + 0.5 * popupFrame.width - 0.5 * buttonNo.getWidth(), buttonYes.getBottom() + 0.015 * popupFrame.height);

		// The background is left out of this list; its animation is driven through start.
		ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[] { IMAGE_BANNER, StateFreeSpinsUserConfirmation.LABEL_TITLE,
			StateFreeSpinsUserConfirmation.LABEL_NUM_SPINS, StateFreeSpinsUserConfirmation.LABEL_MESSAGE, StateFreeSpinsUserConfirmation.BUTTON_YES,
			StateFreeSpinsUserConfirmation.BUTTON_NO }, 0);

		return rootView;
	}

	@Override
	public boolean start(int tag, final Runnable onFinish)
	{
		// Plays the intro, then starts the loop from the intro's completion callback; true marks
		// the tag as handled, and any other tag returns false.
		if (tag == StateFreeSpinsUserConfirmation.ANIM_POPUP_BACKGROUND)
		{
			_popupBGAnimation.startIn(new Runnable()
			{
				@Override
				public void run()
				{
					_popupBGAnimation.startLoop();
				};
			});
			return true;
		}
		return false;
	}
}
