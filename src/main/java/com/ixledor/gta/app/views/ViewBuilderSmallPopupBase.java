package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Base small popup which can have a header image and a big close button.
 * 
 */
public abstract class ViewBuilderSmallPopupBase extends ViewBuilder implements IViewBuilderPopup {
	private static final boolean SHOW_BOUNDS = false;
	// Create unique tags
	private static final int CONTAINER_CONTENT = Tag.getNext();
	private static final int ANIMATED_CONTENT = Tag.getNext();
	public static final int HEADER_IMAGE = Tag.getNext();

	/**
	 * Sounds which are used by the view
	 * 
	 */
	public static class Sounds {
		// Create unique tags
		public static final int NOTIFICATION = Tag.getNext();
	}

	private WidgetRect _popupBackgroundFrame;
	private int _soundId;
	private IAudioPlayer _audioPlayer;

	/**
	 * Constructor
	 */
	public ViewBuilderSmallPopupBase() {
		// The animator is handed the ANIMATED_CONTENT tag, which createView puts on the layout
		// between the dimmed root and the popup content, so only that layout scales and blends
		// while the dimmed backdrop stays put.
		setTransitionAnimator(new ScaleAndBlendTransitionAnimator(this, ANIMATED_CONTENT));
	}

	@Override
	public IViewWidget createView(Object viewInflater, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect windowSize) {
		// play the audio when the popup begins to appear
		if (shouldPlayPopupSound()) {
			// The sound is declared before it is played, and this happens before any widget is
			// built, so it starts as the popup begins to appear.
			_audioPlayer = getAppContext().getAudioPlayer();
			_soundId = Sounds.NOTIFICATION;
			_audioPlayer.declareSound(_soundId);
			_audioPlayer.playSound(_soundId, 1.0, 0.0);
		}
		IWidgetFactory factory = getWidgetFactory();

		// create the main container and root
		IFrameLayoutWidget container = factory.createFrameLayoutFromNativeView(viewInflater);

		// Set our root
		setRoot(container);

		// The popup size is the native root's size; the scale-to-fit step at the end compares the
		// content width against this width.
		double popUpWidth = container.getWidth();
		double popUpHeight = container.getHeight();

		// cover the whole screen with half opaque background
		container.setBackgroundColor(0x80000000);

		// create the animated view holder for animations to work
		IFrameLayoutWidget animatedContentLayout = factory.createFrameLayout(popUpWidth, popUpHeight);
		container.addView(animatedContentLayout);
		animatedContentLayout.setTag(ANIMATED_CONTENT);

		// background image used to determine actual container size
		IImageViewWidget bgView = factory.createImageView(getBackgroundName());
		DSize imageSize = bgView.getImageSize();
		// The height is fixed at 60% of the reference screen size and the width follows the image
		// aspect: reference 1000 and an 800x400 image give 600 high and 1200 wide.
		double bgRatio = imageSize.width / imageSize.height;
		double containerHeight = Styles.getReferenceScreenSize() * 0.6;
		double containerWidth = containerHeight * bgRatio;
		bgView.setSize(containerWidth, containerHeight);

		// create the final container
		IFrameLayoutWidget contentLayout = factory.createFrameLayout(containerWidth * 1.1, popUpHeight);
		animatedContentLayout.addView(contentLayout);
		contentLayout.centerHorizontal();
		contentLayout.setTag(CONTAINER_CONTENT);
		contentLayout.addView(bgView);

		double contentWidth = contentLayout.getWidth();
		double contentHeight = contentLayout.getHeight();
		bgView.alignAround(contentWidth / 2, contentHeight / 2, 35);

		// Header, close button, title label and subclass layouts all position against this frame,
		// so it must be read after alignAround. addTitleLabel relies on createView having set it.
		_popupBackgroundFrame = bgView.getFrame();

		// Add an optional header
		String headerImageName = getHeaderImageName();
		if (headerImageName != null) {
			IImageViewWidget headerView = factory.createImageView(headerImageName);
			contentLayout.addView(headerView);
			double headerWidth = headerView.getWidth();
			double headerHeight = headerView.getHeight();
			// The aspect ratio comes from the header's natural size, before setSize. The new
			// height is 37% of the background height times getHeaderImageScale().
			double headerRatio = headerWidth / headerHeight;
			headerHeight = containerHeight * 0.37 * getHeaderImageScale();
			headerView.setSize(headerHeight * headerRatio, headerHeight);
			// Centred just below the background's top edge, so the header straddles that edge.
			headerView.alignAround(contentWidth / 2, _popupBackgroundFrame.y + _popupBackgroundFrame.height * 0.02, 35);
			headerView.setTag(HEADER_IMAGE);
		}

		// Create the close button
		IImageViewWidget closeButton = factory.createImageView("popup_close_button");
		closeButton.setSize(Styles.getReferenceScreenSize() * 0.12, Styles.getReferenceScreenSize() * 0.12);
		contentLayout.addView(closeButton);
		closeButton.alignAround(_popupBackgroundFrame.x + _popupBackgroundFrame.width * getCloseXFactor(), _popupBackgroundFrame.y + _popupBackgroundFrame.height * 0.11,
				35);
		// StatePopupBase finds the button by this tag. For modal states it is hidden rather than
		// left out, so the widget and its tag still exist.
		closeButton.setTag(StatePopupBase.BUTTON_CLOSE);
		// Hide the close button for modal states
		closeButton.setVisible(!state.isModal());

		// create the custom popup view wrapped in a container
		createPopupView(contentLayout, view, state, animationHolder, _popupBackgroundFrame);

		// Scale the popup to fit
		if (contentWidth > popUpWidth) {
			// Uses the width from before createPopupView added children. Popup 1000 and content
			// 1320 give about 0.758, applied to both axes to keep the aspect.
			double scaleFactor = popUpWidth / contentWidth;
			contentLayout.setScale(scaleFactor, scaleFactor);
		}

		return container;
	}

	/**
	 * Get the close buttons x position as a factor on the background width
	 * 
	 * @return x position, default for default popup close button position
	 */
	protected double getCloseXFactor() {
		return 0.98;
	}

	/**
	 * Get the headers image name for our popup or null for no header
	 * 
	 * @return header image name or null
	 */
	protected String getHeaderImageName() {
		return null;
	}

	/**
	 * Get the headers image scaling factor
	 * 
	 * @return header image scaling factor, 1.0 for unscaled
	 */
	protected double getHeaderImageScale() {
		return 1.0;
	}

	/**
	 * Decide if this popup should play its own sound or not
	 * 
	 * @return true if the popup should play its notifcation sound
	 */
	protected boolean shouldPlayPopupSound() {
		return true;
	}

	/**
	 * Add a title label to the container
	 * 
	 * @param tag
	 *            tag for the created label
	 * @return title label object for further styling
	 */
	protected IAdvancedTextViewWidget addTitleLabel(int tag) {
		// Returns null until createView has built the tagged content layout. Call it from
		// createPopupView or later.
		IFrameLayoutWidget container = (IFrameLayoutWidget) getRoot().findByTag(CONTAINER_CONTENT);
		if (container != null) {
			IAdvancedTextViewWidget titleLabel = getWidgetFactory().createAdvancedTextView();
			container.addView(titleLabel);

			// Frame of title label
			titleLabel.setSize(_popupBackgroundFrame.width * 0.9, _popupBackgroundFrame.height * 0.2);
			titleLabel.setY(_popupBackgroundFrame.relativeY(0.15));
			titleLabel.centerHorizontal();

			// Set label tag
			titleLabel.setTag(tag);

			// Style the label
			Styles.styleText(titleLabel, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);

			titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			return titleLabel;
		}

		return null;
	}

	/**
	 * Get the border background images name to be used from the current theme
	 * 
	 * @return border background images name
	 */
	protected String getBackgroundName() {
		return "popup_small_bg";
	}

}
