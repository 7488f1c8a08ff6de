/*
 * Builds the widget tree for a popup shown when free spins end. It holds an animated background
 * sized to its animation's designed dimensions, a banner, a title, two message labels, a large
 * label tagged LABEL_TWISTS and two buttons, all placed as fractions of one popup rectangle.
 * createView stores that rectangle and the background animation in fields, and setText and start
 * later read them, so createView has to run before either. setText re-fits the LABEL_TWISTS label
 * to its text on each change. start plays the background's intro followed by its loop when asked
 * for ANIM_POPUP_BACKGROUND.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateFreeSpinsFinished;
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

public class ViewBuilderFreeSpinsFinished extends ViewBuilder
{
	/**
	 * Tag for the banner, taken from Tag.getNext() once when the class loads; every other element
	 * uses a tag defined in StateFreeSpinsFinished.
	 */
	private final static int IMAGE_BANNER = Tag.getNext();
	/**
	 * Created in createView and started from start, so start must not be called before a view has
	 * been built.
	 */
	private DefaultInLoopOutFlashAnimation _popupBGAnimation;
	/**
	 * Popup rectangle computed in createView and kept so setText can recenter the twists label
	 * against the same frame.
	 */
	private WidgetRect _popupFrame;

	public ViewBuilderFreeSpinsFinished()
	{
	}

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect rootRect)
	{
		_popupBGAnimation = FlashAnimationFactory.createGenericBonusAnimation(getResources());

		IWidgetFactory wf = getWidgetFactory();
		IFrameLayoutWidget rootView = wf.createFrameLayoutFromNativeView(nativeView);
		// fitRectInParent fits the animation's designed width and height into the root's frame;
		// every later size and position is a fraction of this rectangle.
		_popupFrame = WidgetRect.fitRectInParent(rootView.getFrame(), _popupBGAnimation.getDesignedWidth(), _popupBGAnimation.getDesignedHeight());

		// background
		IAnimationViewWidget background = wf.createAnimationView();
		rootView.addView(background);
		background.setFrame(_popupFrame);
		background.setTag(StateFreeSpinsFinished.ANIM_POPUP_BACKGROUND);
		background.start(_popupBGAnimation);

		// banner
		IImageViewWidget banner = wf.createImageView("dialog_top_banner");
		rootView.addView(banner);
		banner.setTag(IMAGE_BANNER);
		// Height-to-width ratio of the banner as created, so the resize below keeps its
		// proportions: a 200x50 banner gives 0.25, and with an 800-wide background it becomes 400
		// by 100.
		double ratio = banner.getHeight() / banner.getWidth();
		double width = 0.5 * background.getWidth();
		double height = width * ratio;
		banner.setSize(width, height);
		// Horizontal centering used for every element: x = frame.x + half the frame width - half
		// the element width; with frame x 100, width 800 and a 400-wide banner, x = 100 + 400 -
		// 200 = 300.
		banner.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * banner.getWidth(), _popupFrame.relativeY(0.06));

		// title label
		IAdvancedTextViewWidget titleLabel = wf.createAdvancedTextView();
		rootView.addView(titleLabel);
		Styles.styleText(titleLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.TOP_BANNER_YELLOW);
		titleLabel.setTag(StateFreeSpinsFinished.LABEL_TITLE);
		titleLabel.setSize(0.3 * _popupFrame.width, 0.07 * _popupFrame.height);
		titleLabel.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * titleLabel.getWidth(), _popupFrame.relativeY(0.09));
		titleLabel.setMaxNumberOfLines(1);
		titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);

		// landscape or portrait
		float scale = 1.0f;
		if (getDeviceOrientation() == DeviceOrientation.Portrait)
		{
			scale = 0.75f;
		}

		// info label 1
		ITextViewWidget infoLabel1 = wf.createTextView();
		rootView.addView(infoLabel1);
		infoLabel1.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), scale * Styles.getFontSize(Styles.TextSize.XLARGE));
		infoLabel1.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		infoLabel1.setTag(StateFreeSpinsFinished.LABEL_MESSAGE_1);
		infoLabel1.setSize(0.66 * _popupFrame.width, 0.135 * _popupFrame.height);
		infoLabel1.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * infoLabel1.getWidth(), _popupFrame.relativeY(0.21));
		infoLabel1.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		infoLabel1.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// info label 2
		ITextViewWidget infoLabel2 = wf.createTextView();
		rootView.addView(infoLabel2);
		infoLabel2.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), scale * Styles.getFontSize(Styles.TextSize.XLARGE));
		infoLabel2.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		infoLabel2.setTag(StateFreeSpinsFinished.LABEL_MESSAGE_2);
		infoLabel2.setSize(0.62 * _popupFrame.width, 0.135 * _popupFrame.height);
		// Placed under message 1 with a gap of 1% of the popup height, so message 1 must already
		// be sized and positioned when this line runs.
		infoLabel2.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * infoLabel2.getWidth(), infoLabel1.getBottom() + 0.01 * _popupFrame.height);
		infoLabel2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		infoLabel2.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// twists label
		IAdvancedTextViewWidget twistsLabel = wf.createAdvancedTextView();
		rootView.addView(twistsLabel);
		twistsLabel.setFont(Styles.getFontName(Styles.TextWeight.BOLD), scale * Styles.getFontSize(Styles.TextSize.HUGE));
		twistsLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		Styles.setTextEffect(twistsLabel, Styles.TextEffect.MESSAGEBOX_YELLOW);
		twistsLabel.setTag(StateFreeSpinsFinished.LABEL_TWISTS);
		twistsLabel.setSize(0.6 * _popupFrame.width, 0.12 * _popupFrame.height);
		twistsLabel.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * twistsLabel.getWidth(), _popupFrame.relativeY(0.535));
		twistsLabel.setMaxNumberOfLines(1);
		twistsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		twistsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// OK button
		IButtonWidget buttonOK = wf.createButton();
		rootView.addView(buttonOK);
		Styles.styleButton(buttonOK, 11);
		buttonOK.setTag(StateFreeSpinsFinished.BUTTON_OPTION_1);
		buttonOK.setWidth(0.32 * _popupFrame.width);
		buttonOK.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * buttonOK.getWidth(), _popupFrame.relativeY(0.705));

		// NO TWISTS button
		IButtonWidget buttonNoThanks = wf.createButton();
		rootView.addView(buttonNoThanks);
		Styles.styleLinkText(buttonNoThanks);
		buttonNoThanks.setTag(StateFreeSpinsFinished.BUTTON_OPTION_2);
		// Takes the OK button's height as it stands after styling and width setting, and sits 1.5%
		// of the popup height below that button's bottom.
		buttonNoThanks.setSize(0.22 * _popupFrame.width, buttonOK.getHeight());
		buttonNoThanks.setPosition(_popupFrame.x + 0.5 * _popupFrame.width - 0.5 * buttonNoThanks.getWidth(), buttonOK.getBottom() + 0.015 * _popupFrame.height);

		// The background is not in this list; its animation is driven through start instead.
		ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[] { IMAGE_BANNER, StateFreeSpinsFinished.LABEL_TITLE,
			StateFreeSpinsFinished.LABEL_MESSAGE_1, StateFreeSpinsFinished.LABEL_MESSAGE_2, StateFreeSpinsFinished.LABEL_TWISTS, StateFreeSpinsFinished.BUTTON_OPTION_1,
			StateFreeSpinsFinished.BUTTON_OPTION_2 }, 0);

		return rootView;
	}

	@Override
	public void setText(IView view, int tag, String msg)
	{
		// The base class applies the new text first, so the measurement below sees the current
		// message.
		super.setText(view, tag, msg);

		// Only the twists label is re-fitted; while no root view exists nothing beyond the base
		// call happens.
		if (tag == StateFreeSpinsFinished.LABEL_TWISTS)
		{
			IViewWidget root = getRoot();
			if (root != null)
			{
				IAdvancedTextViewWidget twistsLabel = (IAdvancedTextViewWidget) root.findByTag(StateFreeSpinsFinished.LABEL_TWISTS);
				// Width becomes the measured text width and x is recentered on the popup: with
				// frame x 100, width 800 and text 300 wide, x = 100 + 400 - 150 = 350.
				twistsLabel.setWidth(twistsLabel.measureText(getWidgetFactory()).width);
				twistsLabel.setX(_popupFrame.x + _popupFrame.width / 2 - twistsLabel.getWidth() / 2);
			}
		}
	}

	@Override
	public boolean start(int tag, final Runnable onFinish)
	{
		// Plays the intro, and its completion callback starts the loop; returning true marks the
		// tag as handled, and any other tag returns false.
		if (tag == StateFreeSpinsFinished.ANIM_POPUP_BACKGROUND)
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
