package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.animations.TwistParticleAnimationHelper;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.rennonex.app.animation.AnimationRenderer;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Default view builder for generic bonus popup. Arranges and sets up UI elements and 
 * prepares them for animation. <p>This view builder contains specifics of the generic default layout. 
 * For adding new types of layout, sub-class and override the {@link #adaptContentViews(IFrameLayoutWidget, IElementAnimationHolder, WidgetRect)} method.</p>
 */
public class ViewBuilderGenericBonus extends ViewBuilder {

	/**
	 * Tag for the header image.
	 */
	static final int HEADER_IMAGE = com.rennonex.app.mvc.Tag.getNext();

	final private static boolean SHOW_BOUNDS = false;

	/**
	 * Tag for the container element around the content.
	 * Can be used to access elements around the content to adapt their position, for example.
	 */
	private final static int CONTENT_CONTAINER = com.rennonex.app.mvc.Tag.getNext();

	/**
	 * Builds a full-screen twist particle view, then a popup container above it that is shrunk to
	 * the frame width if needed. The background animation and the content are laid out in the
	 * popup's own coordinates.
	 */
	@Override
	public IViewWidget createView(Object nativeViewContainer, IView viewData, State state, IElementAnimationHolder animationHolder, WidgetRect containerSize) {
		// Set up flash animation in the background
		DefaultInLoopOutFlashAnimation flashAnim = FlashAnimationFactory.createGenericBonusAnimation(getResources());
		// Set up the twist particle animation.
		TwistParticleAnimationHelper.TwistParticleAnimation twistAnim = new TwistParticleAnimationHelper.TwistParticleAnimation();

		// Get the layout built sofar.
		IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget frame = factory.createFrameLayoutFromNativeView(nativeViewContainer);

		// Fit the designed animation size into a rect twice as wide as the reference screen size
		WidgetRect popupRect = WidgetRect.fitRectInParent(new WidgetRect(0, 0, Styles.getReferenceScreenSize()*2, Styles.getReferenceScreenSize()), flashAnim.getDesignedWidth(), flashAnim.getDesignedHeight());

		// Place the twist area
		IAnimationViewWidget twistView = factory.createAnimationView();
		frame.addView(twistView);
		// Covers the whole screen and is added before the popup container, so the particles sit
		// behind the popup.
		twistView.setFrame(new WidgetRect(0, 0, factory.getScreenWidth(), factory.getScreenHeight()));
		twistView.setTag(StateGenericBonus.ANIM_TWISTS);
		twistView.start(twistAnim);

        // Scale the popup down if it's wider than the screen
        IFrameLayoutWidget popupContainer = factory.createFrameLayout(popupRect.width, popupRect.height);
        frame.addView(popupContainer);
        popupContainer.centerHorizontal(); 
        popupContainer.centerVertical();

        // The scale only shrinks the popup and stays 1 when it fits. For example, a popup 2000
        // wide in a frame 1000 wide gives a scale of 0.5 on both axes.
        double scale = 1;
        if(popupRect.width > frame.getWidth()) {
            scale = frame.getWidth()/popupRect.width;
        }
        popupContainer.setScale(scale, scale);

		// Move relative to its new container
        popupRect.y = 0;
        popupRect.x = 0;
   
		// Prepares the background animation and adds it to the screen
		IAnimationViewWidget popupInAnimView = factory.createAnimationView();
		popupContainer.addView(popupInAnimView);
		// With x and y now 0, the background animation fills the popup container exactly.
		popupInAnimView.setFrame(popupRect);
		popupInAnimView.setTag(StateGenericBonus.ANIM_POPUP_IN);
		popupInAnimView.start(flashAnim);

		// The content container holds the popup content on top of the background animation.
		IFrameLayoutWidget contentContainer = factory.createFrameLayout(popupRect.width, popupRect.height);
		popupContainer.addView(contentContainer);
		contentContainer.setTag(CONTENT_CONTAINER);
		// Same size and origin as the background, so the fractions used below map onto the
		// animation's designed layout.
		contentContainer.setPosition(popupRect.x, popupRect.y);

		// The title label/heading
		IAdvancedTextViewWidget titleLabel = factory.createAdvancedTextView();
		contentContainer.addView(titleLabel);
		titleLabel.setTag(StateGenericBonus.LABEL_TITLE);
		Styles.styleText(titleLabel, Styles.TextSize.XXLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		double titleWidth = popupRect.width * 0.65d;
		// The title takes 65% of the popup width and is centered, with its top at 17.5% of the
		// height. For a popup of 1000x500 that is x=175, y=87.5, width 650.
		WidgetRect titleRect = new WidgetRect(popupRect.width / 2d - titleWidth / 2d, popupRect.height * 0.175d, titleWidth, titleLabel.getLineHeight());
		titleLabel.setFrame(titleRect);
		titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		titleLabel.centerHorizontal();

        // Main text label
		IAdvancedTextViewWidget mainTextLabel = factory.createAdvancedTextView();
		contentContainer.addView(mainTextLabel);
        mainTextLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        mainTextLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        mainTextLabel.setTag(StateGenericBonus.LABEL_MAIN_TEXT);
        // Starts at the title's x and bottom but is only 90% of the title width, so it is
        // left-shifted until centerHorizontal below re-centers it.
        mainTextLabel.setFrame(new WidgetRect(titleLabel.getX(),titleLabel.getBottom(),titleLabel.getWidth()*.9d, popupRect.height*.225d));
        // Only the value's type matters: any String selects the smaller normal text. A missing or
        // non-string value keeps large bold text.
        if(viewData.getProperty("propertyScaleDownSmallerDescription") instanceof String) {
        	Styles.styleText(mainTextLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);	
        } else {
        	Styles.styleText(mainTextLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        }
        mainTextLabel.centerHorizontal();
		
		
		
		// Place the twist amount label
		IBitmapFontTextViewWidget twistsLabel = factory.createBitmapFontTextView(new BitmapFontSpec(getResources(), "fontspec_orange.json"));
		contentContainer.addView(twistsLabel);
		twistsLabel.setTag(StateGenericBonus.LABEL_TWISTS);
		// Relative to popup size, place it between main text and claim button
		double twistsLabelWidth = popupRect.width * 0.58d;
		// For a popup height of 500, the label spans y=250 to 350.
		WidgetRect twistsLabelRect = new WidgetRect(popupRect.width / 2d - twistsLabelWidth / 2d, popupRect.height * 0.5d, twistsLabelWidth, popupRect.height * 0.2d);
		twistsLabel.setFrame(twistsLabelRect );
		twistsLabel.centerHorizontal();
		twistsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		twistsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// Font size is 6% of the popup height.
		twistsLabel.setFontSizeInPixels((float) (popupRect.height * 0.06f));
		twistsLabel.start();
		
		
		
		// Claim button
		IButtonWidget claimButton = factory.createButton();
		contentContainer.addView(claimButton);
		Styles.styleButton(claimButton, 11);
		double buttonWidth = popupRect.width * 0.3d;
		double buttonX = (popupRect.width-buttonWidth) / 2;
		// Depends on the twists label frame set above. With a twists bottom of 350 and a popup
		// height of 500, buttonY = 350 + 25 = 375.
		double buttonY = twistsLabel.getBottom() + (popupRect.height * 0.05);
		claimButton.setPosition(buttonX, buttonY);
		claimButton.setWidth(buttonWidth);
		claimButton.centerHorizontal();
		claimButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		claimButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		claimButton.setTag(StateGenericBonus.BUTTON_CLAIM);

		// Animation stuff
		
		ElementAnimations.animateElementsByTagOnInit(animationHolder, 
				new int[]{ StateGenericBonus.LABEL_TITLE, 
						StateGenericBonus.LABEL_MAIN_TEXT,
				}, 
                20);
		// Twists value animation
		ElementAnimations.animateElementsByTagOnVisibility(animationHolder, 
				new int[] {StateGenericBonus.LABEL_TWISTS}, 
				0, 
				AnimationType.SCALE_TWO_TO_ONE);

		// Claim button animation
		ElementAnimations.animateElementsByTagOnVisibility(animationHolder, 
				new int[] {StateGenericBonus.BUTTON_CLAIM}, 
				0, 
				AnimationType.SCALE_ZERO_TO_ONE);
		
		// The header image is optional and is added only for a String property. It must come after
		// the labels exist, because it finds them by tag and moves them.
		Object headerImageName = viewData.getProperty("propertyImageHeader");
		if(headerImageName instanceof String) {
			addHeaderImage(factory, contentContainer, popupInAnimView, animationHolder, (String) headerImageName);
		}

		// Add a close button
		addCloseButton(factory, popupContainer);
		
		// Called last so overrides see every default element, including any header-image
		// adjustments. popupRect is at 0,0 here.
		adaptContentViews(contentContainer, animationHolder, popupRect);
		return frame;
	}

	/**
	 * Does nothing in the base implementation. Can be overridden to change the content view in derived classes.
	 * @param contentContainer content view
	 * @param animationHolder animation holder
	 * @param contentRect contains the width and height of the content area of the popup.
	 */
	protected void adaptContentViews(IFrameLayoutWidget contentContainer, IElementAnimationHolder animationHolder,  WidgetRect contentRect){
		
	}

	/**
	 * Returns true only when it started the requested animation. It returns false when there is no
	 * root, the tag is unknown, or the tagged view lacks the expected animation.
	 */
	@Override
	public boolean start(int animationTag, final Runnable animationFinished) {

		IViewWidget root = getRoot();
		if(root == null) {
			return false;
		}

		// Both tags share the lookup. The branch is chosen by the active animation's runtime type,
		// not by the tag.
		if(animationTag == StateGenericBonus.ANIM_POPUP_IN || animationTag == StateGenericBonus.ANIM_TWISTS) {

			IViewWidget panikPopupRootAnimation = root.findByTag(animationTag);
			AnimationRenderer activeAnimation = null;

			if(panikPopupRootAnimation instanceof IAnimationViewWidget) {
				activeAnimation = ((IAnimationViewWidget)panikPopupRootAnimation).getActiveAnimation();
			}

			if(activeAnimation instanceof  DefaultInLoopOutFlashAnimation) {
				final DefaultInLoopOutFlashAnimation flashAnimation = (DefaultInLoopOutFlashAnimation)activeAnimation;
				// The loop starts only after the in part ends, and the callback runs after the
				// loop has been started.
				flashAnimation.startIn(new Runnable() {
					public void run() {
						flashAnimation.startLoop();
						if (animationFinished != null) {
							animationFinished.run();
						}
					}
				});

				return true;
			} else if(activeAnimation instanceof TwistParticleAnimationHelper.TwistParticleAnimation) {
				TwistParticleAnimationHelper.TwistParticleAnimation twistAnimation = (TwistParticleAnimationHelper.TwistParticleAnimation) activeAnimation;
				twistAnimation.start();
				// The callback runs right after starting, not when the particles finish.
				if (animationFinished != null) {
					animationFinished.run();
				}
				return true;
			}
		} else if(animationTag == StateGenericBonus.ANIM_POPUP_OUT) {
			// Out animation fades out the content and the close button, then plays the out part of the background animation.

			IViewWidget panikPopupRoot = root.findByTag(StateGenericBonus.ANIM_POPUP_IN);
			// The content container is required for the out animation; the close button is
			// optional.
			final IViewWidget contentContainer = root.findByTag(CONTENT_CONTAINER);
			final IViewWidget closeButton = root.findByTag(StateGenericBonus.BUTTON_PANIK_CLOSE);

			AnimationRenderer activeAnimation = null;
			if(panikPopupRoot instanceof IAnimationViewWidget) {
				activeAnimation = ((IAnimationViewWidget)panikPopupRoot).getActiveAnimation();
			}

			if(activeAnimation instanceof  DefaultInLoopOutFlashAnimation && contentContainer != null) {
				final DefaultInLoopOutFlashAnimation flashAnimation = (DefaultInLoopOutFlashAnimation)activeAnimation;

				// Returns true before the fade runs. The fades (0.2) and the flash out part start
				// together, and the callback waits only for the flash out part.
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					@Override
					public void run() {
						if(closeButton != null && closeButton.isVisible()){
							closeButton.animFadeInOrOut(0.2f, false);
						}
						contentContainer.animFadeInOrOut(0.2f, false);
						flashAnimation.startOut(new Runnable(){
                            public void run() {
                                if (animationFinished != null) {
                                    animationFinished.run();
                                }
                            }
                        });
					}
				});
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Scales the image to 45% of the background animation width, keeping its aspect ratio. An
	 * image of 200x100 in a popup 1000 wide becomes 450x225. The ratio is read before setSize
	 * changes the size.
	 */
	private void addHeaderImage(IWidgetFactory factory, IFrameLayoutWidget contentContainer,
			IAnimationViewWidget popupInAnimView, IElementAnimationHolder animationHolder, String headerImageName) {

		IImageViewWidget headerImage = factory.createImageView(headerImageName);
		contentContainer.addView(headerImage);
		headerImage.setTag(HEADER_IMAGE);
		double headerImageAspectRatio = headerImage.getWidth() / headerImage.getHeight();
		double headerImageWidth = popupInAnimView.getWidth() * 0.45d;
		headerImage.setSize(headerImageWidth, headerImageWidth / headerImageAspectRatio);
		headerImage.alignAround(contentContainer.getCenterX(), contentContainer.getHeight()*0.13d, 35);
		headerImage.centerHorizontal();

		IAdvancedTextViewWidget titleLabel = (IAdvancedTextViewWidget) contentContainer.findByTag(StateGenericBonus.LABEL_TITLE);
		IAdvancedTextViewWidget mainTextLabel = (IAdvancedTextViewWidget) contentContainer.findByTag(StateGenericBonus.LABEL_MAIN_TEXT);
		IBitmapFontTextViewWidget twistsLabel = (IBitmapFontTextViewWidget) contentContainer.findByTag(StateGenericBonus.LABEL_TWISTS);
		// The labels are rearranged only when all three are found; otherwise the image sits over
		// the default layout.
		if(titleLabel != null && mainTextLabel != null && twistsLabel != null) {
			// Move elements to suit for the header image.
			titleLabel.setY(headerImage.getBottom() - titleLabel.getLineHeight());
			mainTextLabel.setHeight(mainTextLabel.getHeight()*0.7d);
			mainTextLabel.setY(titleLabel.getBottom());
			// The main text fills the gap between the title and the twists label. For a title
			// bottom of 150 and a twists label y of 250, the height is 100.
			mainTextLabel.setHeight(twistsLabel.getY() - titleLabel.getBottom());
		}

		
		ElementAnimations.animateElementsByTagOnInit(animationHolder, new int[] {HEADER_IMAGE}, 20);
	}

	/**
	 * The clickable frame, sized to the image's natural size, carries the close tag that start()
	 * looks up. The image is only centered inside it.
	 */
	private void addCloseButton(IWidgetFactory factory, IFrameLayoutWidget popupContainer) {

		IImageViewWidget imageView = factory.createImageView("popup_close_button");

		IFrameLayoutWidget closeButtonBackground = factory.createFrameLayout(imageView.getImageSize().width, imageView.getImageSize().height);

		popupContainer.addView(closeButtonBackground);
		closeButtonBackground.setTag(StateGenericBonus.BUTTON_PANIK_CLOSE);
		closeButtonBackground.setClickable(true);
		// Position relative to the popup container size.
		closeButtonBackground.setX(popupContainer.getWidth() * 0.82d);
		closeButtonBackground.setY(popupContainer.getHeight() * 0.16d);

		closeButtonBackground.addView(imageView);
		imageView.setContentMode(2);
		imageView.centerHorizontal();
		imageView.centerVertical();
	}

}
