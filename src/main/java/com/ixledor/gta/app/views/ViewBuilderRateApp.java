package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateRateApp;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

/**
 * View builder for the "Rate the app" popup. 
 * 
 * @see StateRateApp
 *
 */
public class ViewBuilderRateApp extends ViewBuilder
{
	public static final int NUM_STARS = 5;
	
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Unique tag identifying the popup container view
	 */
	private static final int POPUP_CONTAINER = Tag.getNext();

	public ViewBuilderRateApp()
	{
		// The transition animates only the frame tagged POPUP_CONTAINER. That tag is set in
		// createContentContainerWithBackgroundImage, so the dimmed background is not scaled with
		// the popup.
		setTransitionAnimator(new ScaleAndBlendTransitionAnimator(this, POPUP_CONTAINER));
	}
	
	@Override
	public IViewWidget createView(Object nativeView, final IView view, State state, 
			final IElementAnimationHolder animationHolder, final WidgetRect boundingBox)
	{
		final IWidgetFactory factory = getWidgetFactory();
		final IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);
		IResources resources = getResources();
		
		// dimmed background behind the popup
		addDarkBackground(root, factory);
		
		// Created after the dark background so it is added on top of it. The returned frame is the
		// content area over the image, and every size below is a fraction of its width and height.
		ILayoutWidget container = createContentContainerWithBackgroundImage(root, factory);

		final double width = container.getWidth();
		final double height = container.getHeight();

		// Create and fill the title
		IAdvancedTextViewWidget title = factory.createAdvancedTextView();
		container.addView(title);
		title.setText(resources.getString("loc_rate_the_app_title"));
		Styles.styleText(title, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		// title takes ~12% of the height
		title.setSize(width, height * 0.12);
		title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		
		// Create the close button.
		IImageViewWidget closeButton = factory.createImageView("yellow_close");
		container.addView(closeButton);
		// The close button is 5.4% of the width and 10% of the height, placed 2% from the top and
		// flush with the right edge.
		closeButton.setSize(width * 0.054, height * 0.1);
		closeButton.setY(height * 0.02);
		closeButton.alignParentRight(0);
		closeButton.setTag(StatePopupBase.BUTTON_CLOSE);
		
		// Create message text
		IAdvancedTextViewWidget message = factory.createAdvancedTextView();
		Styles.styleText(message, Styles.TextSize.NORMAL);
		container.addView(message);
		message.setText(resources.getString("loc_rate_the_app_message"));
		// The title's size is set before this line, because the message is positioned relative to
		// it.
		message.alignBelow(title, Styles.getDefaultVerticalGapSize(), true);
		message.setSize(width, height * 0.25);
		message.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		message.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// Create the buttons container
		ILinearLayoutWidget buttonsContainer = factory.createLinearLayout(Orientation.HORIZONTAL);
		container.addView(buttonsContainer);
		// Two buttons of 30% width plus a 20% gap make up 80% of the width. With width 1000 that
		// is 300 + 200 + 300 = 800, which leaves 100 on each side once centered.
		buttonsContainer.setSpacing(0.20 * width);
		buttonsContainer.setY(0.77 * height);
		buttonsContainer.setHeight(0.241 * height);
		buttonsContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		
		// Create the no button
		IButtonWidget noButton = factory.createButton();
		buttonsContainer.addView(noButton);
		Styles.styleButton(noButton, 12);
		final double buttonWidth = width * 0.30;
		noButton.setWidth(buttonWidth);
		noButton.setTag(StateRateApp.BUTTON_NO);
		
		// Create the yes button
		IButtonWidget yesButton = factory.createButton();
		buttonsContainer.addView(yesButton);
		Styles.styleButton(yesButton, 11);
		yesButton.setWidth(buttonWidth);
		yesButton.setTag(StateRateApp.BUTTON_YES);
		
		// The row is laid out first so its final width is known before it is centered.
		buttonsContainer.updateLayout(true);
		buttonsContainer.centerHorizontal();
	
		// Create the frame to contain the stars ribbon image and the stars themselves.
		// The ribbon image is used to align the stars container on it.
		IFrameLayoutWidget ribbonContainer = factory.createFrameLayout(width * 0.831, height * 0.492);
		container.addView(ribbonContainer);
		// The ribbon frame sits between the message and the buttons, so both must already be
		// positioned.
		ribbonContainer.alignBelow(message, Styles.getDefaultVerticalGapSize()/2.0, true);
		ribbonContainer.alignAbove(buttonsContainer, Styles.getDefaultVerticalGapSize(), false); 
		ribbonContainer.centerHorizontal();
		
		// Add the ribbon image
		IImageViewWidget ribbon = factory.createImageView("ribbon_red_yellow");
		ribbonContainer.addView(ribbon);
		DSize ribbonImageSize = ribbon.getImageSize();
		// Fits the ribbon image into the frame while keeping its aspect ratio.
		DSize ribbonSize = WidgetRect.getEmbeddedSizeInContainer(ribbonImageSize, ribbonContainer.getSize());
		ribbon.setSize(ribbonSize.width, ribbonSize.height);
		ribbon.centerHorizontal();
		
		ILinearLayoutWidget starsContainer = factory.createLinearLayout(Orientation.HORIZONTAL);
		ribbonContainer.addView(starsContainer);
		// Star sizes follow the ribbon's fitted size. Five stars of 12.8% plus four gaps of 2.6%
		// take 74.4% of the ribbon width.
		final double starWidth = ribbon.getWidth() * 0.128;
		final double starHeight = ribbon.getHeight() * 0.416;
		starsContainer.setHeight(starHeight);
		// Stars start 27.4% down the ribbon and are 41.6% tall, so they end at 69% of its height.
		starsContainer.setY(ribbon.getY() + ribbon.getHeight() * 0.274);
		starsContainer.setSpacing(ribbon.getWidth() * 0.026);
		
		// A fresh tag per star lets the init animation address each star on its own.
		final int[] starTags = new int[NUM_STARS];
		for (int i=0; i<NUM_STARS; i++)
		{
			IImageViewWidget star = factory.createImageView("rateapp_star_rated");
			star.setSize(starWidth, starHeight);
			starsContainer.addView(star);
			final int starTag = Tag.getNext();
			star.setTag(starTag);
			starTags[i] = starTag;
		}
		// The stars are laid out first so their total width is known before they are aligned
		// around the ribbon's center x.
		starsContainer.updateLayout(true);
		starsContainer.alignAround(ribbon.getCenterX(), 0, 3);
		
		ElementAnimations.animateElementsByTagOnInit(animationHolder, starTags, 10);
		
		return root;
	}

	/**
	 * Creates a frame containing a background image and fills the parent view.
	 * @param parent the parent view. Mustn't be <code>null</code>.
	 * @param factory the factory to create the {@link IFrameLayoutWidget}s and
	 * 	{@link IImageViewWidget}s.
	 * @return a frame layout placed on the image background, sized relative to the image to
	 * 	put content on.
	 */
	private ILayoutWidget createContentContainerWithBackgroundImage(IFrameLayoutWidget parent, IWidgetFactory factory)
	{
		// This frame fills the parent and carries POPUP_CONTAINER, the target of the transition
		// animator.
		IFrameLayoutWidget container = factory.createFrameLayout(parent.getWidth(), parent.getHeight());
		parent.addView(container);
		container.setTag(POPUP_CONTAINER);
		IImageViewWidget backgroundImageHolder = factory.createImageView("welcome_screen_background_full");
		DSize backgroundImageSize = backgroundImageHolder.getImageSize();
		double imageRatio = backgroundImageSize.width / backgroundImageSize.height;
		// The popup takes the parent's full height and a width from the image ratio. A 1600x1200
		// image in a parent 600 high gives 800x600, which can be wider than the parent.
		DSize popupSize = new DSize(parent.getHeight() * imageRatio, parent.getHeight());
		backgroundImageHolder.setSize(popupSize.width, popupSize.height);
		container.addView(backgroundImageHolder);
		// The image is added and centered before its x and y are read for the content position.
		backgroundImageHolder.centerHorizontal();
		backgroundImageHolder.centerVertical();
		
		// For an 800x600 popup the content is 445.6x311.4 at offset (177.6, 267.6), ending at
		// 77.9% of the width and 96.5% of the height.
		IFrameLayoutWidget content = factory.createFrameLayout(popupSize.width * 0.557, popupSize.height * 0.519);
		container.addView(content);
		content.setPosition(backgroundImageHolder.getX() + popupSize.width * 0.222, 
							backgroundImageHolder.getY() + popupSize.height * 0.446);
		
		return content;
	}
	
	/**
	 * Creates a view to fill the given parent view and gives it a transparent black colour.
	 * @param parent the parent view. Mustn't be <code>null</code>.
	 * @param factory the factory to create the {@link IViewWidget}.
	 */
	private void addDarkBackground(IFrameLayoutWidget parent, IWidgetFactory factory)
	{
		IViewWidget container = factory.createFrameLayout(parent.getWidth(), parent.getHeight());
		parent.addView(container);
		// ARGB value: black with alpha 0xaa (170 of 255, about 67% opaque).
		container.setBackgroundColor(0xaa000000);
	}
}
