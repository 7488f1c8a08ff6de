package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.animations.AnimationElement;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageEmail;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPagePassword;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageUsername;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Class that creates all the views that are used for the fun registration.
 */
public class ViewBuilderRegisterFun extends ViewBuilderDefaultPopupBase  {

    /**
     * Set by createPopupView from the base class insets and read by the page builders through
     * getPageContentInsets(). Because it is static, every instance shares it and the last
     * createPopupView call wins. It stays null until the first call.
     */
    private static Rect sRealContentInsets;
    
    private static final boolean SHOW_BOUNDS = false;
    
    /**
     * Fraction of the full page width, not of the inset content frame. For example, a page 1000
     * wide gives a button 300 wide.
     */
    public static final double BUTTON_CONTINUE_WIDTH = 0.3;
    
    
    /**
     * Each tag gets a distinct id from Tag.getNext() when the class loads. Widgets are found again
     * only through findByTag with these ids.
     */
    private static final int IMAGE_BOTTOM_TWISTS = Tag.getNext();
    private static final int CONTAINER_TOP_BONUS_FIVE = Tag.getNext();
    private static final int CONTAINER_TOP_BONUS_TWO = Tag.getNext();
    private static final int ANIMATED_IMAGE_FREESPINS = Tag.getNext();
    private static final int ANIMATED_BG_FREESPINS = Tag.getNext();
    private static final int ANIMATED_IMAGE_SECURE = Tag.getNext();
    private static final int ANIMATED_TEXT_SECURE = Tag.getNext();
    private static final int ANIMATED_IMAGE_MULTIDEVICE = Tag.getNext();
    private static final int ANIMATED_TEXT_MULTIDEVICE = Tag.getNext();
    private static final int ANIMATED_IMAGE_NEWSLETTER = Tag.getNext();
    private static final int ANIMATED_TEXT_NEWSLETTER = Tag.getNext();

    /**
     * A null title style is passed together with the big glass style that has no divider.
     */
    public ViewBuilderRegisterFun() {
        super(PopupParameters.builder()
                .setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG)
                .setTitleStyle(null)
                .build());
    }
    

    /**
     * Order matters here. Insets are captured before anything is laid out. The page indicator is
     * placed next, and every page container is then put at the same top with the same remaining
     * height. Only one page is meant to show at a time, switched through setVisible.
     */
    @Override
    public void createPopupView(IFrameLayoutWidget nativeView, IView view, State state, IElementAnimationHolder animator, WidgetRect targetSize) {
        double contentWidth = nativeView.getWidth();
        double contentHeight = nativeView.getHeight();

        ///////////////////
        // Page indicator
        ///////////////////
        sRealContentInsets = super.getContentInsets();
        // The insets come from super.getContentInsets() because this class's own override returns
        // zero insets.
        IFrameLayoutWidget pageIndicatorContainer = addPageInidicatorContainer(nativeView, contentWidth, contentHeight, sRealContentInsets);
        // Pages start 0.8 of a default vertical gap below the indicator.
        double top = pageIndicatorContainer.getBottom() + Styles.getDefaultVerticalGapSize() * 0.8;

        Rect contentInsets = sRealContentInsets;
        
        // Pages fill the height left below the indicator. For example, height 600 with top 90
        // leaves 510.
        contentHeight -= top;
        addEmailPage(nativeView, top, contentWidth, contentHeight, contentInsets);
        addUsernamePage(nativeView, top, contentWidth, contentHeight, contentInsets);
        addPasswordPage(nativeView, top, contentWidth, contentHeight);
        addSecurityPage(nativeView, top, contentWidth, contentHeight, contentInsets);
        addGdprPage(nativeView, top, contentWidth, contentHeight);
    }


    /**
     * Creates the main label on top of the registration screen. Its text depends on whether
     * a session is available.
     * @param appContext The {@link AppContext}.
     * @param widgetFactory The {@link IWidgetFactory}.
     * @param resources The {@link IResources}.
     * @param nativeView The frame layout.
     * @param top The top position.
     * @return The {@link ITextViewWidget} that was created.
     */
    public static ITextViewWidget addMainTitleLabel(
            AppContext appContext,
            IWidgetFactory widgetFactory,
            IResources resources,
            IFrameLayoutWidget nativeView,
            double top) {
        // A text view is created at the given top and spans the full parent width.
        ITextViewWidget headerLabel = widgetFactory.createTextView();
        nativeView.addView(headerLabel);
        headerLabel.setPosition(0, top);
        // The guest title is shown when a Nrgs session is already available; otherwise the
        // full-registration title is used.
        String titleKey =
                appContext.getNrgs().isSessionAvailable() ? "loc_register_mail_guest_title"
                : "loc_register_mail_full_title";
        headerLabel.setText(resources.getString(titleKey));
        headerLabel.setWidth(nativeView.getWidth());
        headerLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        headerLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(headerLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        // The height is fixed at 1.6 times the large font size, so one line fits with spacing. For
        // example, font 20 gives height 32.
        headerLabel.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * 1.6);
        return headerLabel;
    }
    
    /**
     * Gets the remaining content insets available for pages.
     * Pages must call this to determine where to position their content.
     * @return The Rect containing the content insets.
     */
    public static Rect getPageContentInsets() {
        // Returns null if createPopupView has not yet run. Page builders must only be created
        // after the popup view.
        return sRealContentInsets;
    }


    /**
     * Add the container that has the page indicator.
     *
     * @param nativeView    The native view.
     * @param contentWidth  The content with.
     * @param contentHeight The content height
     * @param contentInsets insets
     * @return The added {@link IFrameLayoutWidget}.
     */
    private IFrameLayoutWidget addPageInidicatorContainer(IFrameLayoutWidget nativeView, double contentWidth,
            double contentHeight,
            Rect contentInsets) {
        // The indicator is 7% of the content height and sits 1.5 top insets down. For example,
        // height 600 with top inset 20 gives a strip 42 high at y 30.
        IFrameLayoutWidget pageIndicatorContainer = this.getWidgetFactory().createFrameLayout(contentWidth, contentHeight * 0.07);
        nativeView.addView(pageIndicatorContainer);
        pageIndicatorContainer.setPosition(0, contentInsets.top * 1.5);
        pageIndicatorContainer.setTag(ComponentNrgsUserFun.Views.REGISTER_PAGE_INDICATOR);
        return pageIndicatorContainer;
    }

    /**
     * A new zero Rect is returned on every call.
     */
    @Override
    protected Rect getContentInsets() {
        // The popup itself uses no content insets; pages get the base insets via getPageContentInsets().
        return new Rect(0,0,0,0);
    }

    /**
     * Adds the large gradient that is present in all pages.
     *
     * @param widgetFactory The {@link IWidgetFactory}.
     * @param nativeWidth   The width of the popup.
     * @param nativeHeight  The height of the popup.
     * @param nativeView    The native view (the root of the popup).
     * @param top           The top position.
     */
    public static void addGlassGradient(IWidgetFactory widgetFactory, double nativeWidth, double nativeHeight,
        IFrameLayoutWidget nativeView, float top) {
        // Glass aura.
        IImageViewWidget glassGradient = widgetFactory.createImageView("large_bg_divider_no_extra_empty_space");
        nativeView.addView(glassGradient);
        // Width is forced to the popup width and height follows the image aspect. For example, a
        // 200×50 image at width 1000 becomes 1000×250. nativeHeight does not affect the size.
        glassGradient.setFrame(WidgetRect.createWithKeptAspectAndNewWidth(glassGradient.getImageSize(), nativeWidth));
        glassGradient.setY(top);
        
        glassGradient.setContentMode(2);
    }
    
    /**
     * Adds the page with the username.
     *
     * @param nativeView The native view.
     * @param top The top position.
     * @param contentWidth The width of the main frame.
     * @param contentHeight The height of the main frame.
     * @param contentInsets The insets.
     */
    private void addUsernamePage(IFrameLayoutWidget nativeView, double top, double contentWidth,
                                 double contentHeight, Rect contentInsets) {
        // Only an empty frame tagged with the page's element id is created here; that tag is what
        // setVisible switches on.
        IFrameLayoutWidget usernamePageRoot =  createContainer(ComponentNrgsUserFun.Views.REGISTER_USERNAME, contentWidth, contentHeight);
        nativeView.addView(usernamePageRoot);
        usernamePageRoot.setY(top);
    }
    
    /**
     * Adds the page with the password.
     *
     * @param nativeView The native view.
     * @param top The top position.
     * @param contentWidth The width of the main frame.
     * @param contentHeight The height of the main frame.
     */
    private void addPasswordPage(IFrameLayoutWidget nativeView, double top, double contentWidth, double contentHeight) {
        // Same pattern as the other pages: an empty tagged frame at the shared top.
        IFrameLayoutWidget  passwordpageRoot  = createContainer(ComponentNrgsUserFun.Views.REGISTER_PASSWORD, contentWidth, contentHeight);
        nativeView.addView(passwordpageRoot);
        passwordpageRoot.setY(top);
    }
    
    /**
     * Adds the page with the email.
     *
     * @param nativeView The native view.
     * @param top The top position.
     * @param contentWidth The width of the main frame.
     * @param contentHeight The height of the main frame.
     * @param contentInsets The content insets for this page.
     */
    private void addEmailPage(IFrameLayoutWidget nativeView, double top, double contentWidth, double contentHeight, Rect contentInsets) {
        // The email page container is added first, so it precedes the other page containers in the
        // parent.
        IFrameLayoutWidget emailPageRoot =  createContainer(ComponentNrgsUserFun.Views.REGISTER_EMAIL, contentWidth, contentHeight);
        nativeView.addView(emailPageRoot);
        emailPageRoot.setY(top);
    }
    
    /**
     * Adds the "benefits"-icons and labels for those.
     *
     * @param resources The resources.
     * @param widgetFactory The widget factory.
     * @param contentFrame The frame currently being used.
     * @param contentWidth The width of the main frame.
     * @param contentHeight The height of the main frame.
     * @param freespinsLabelTag The tag of the freespins label.
     * @param animator The animator.
     * @param animate If animations are wanted.
     */
    static void addBenefitsArea(IResources resources, IWidgetFactory widgetFactory, IFrameLayoutWidget contentFrame,
                                double contentWidth, double contentHeight, final int freespinsLabelTag,
                                IElementAnimationHolder animator, boolean animate) {
        // Background 
        IImageViewWidget background = widgetFactory.createImageView("generic_light_box_bg");
        // All positions in this area are fractions of the given content size. The background spans
        // x 0.15–0.98 and y 0.46–0.67 of the frame.
        contentFrame.addView(background);
        // Tags are copied into locals so the animation list below refers to the same ids that were
        // set on the widgets.
        final int bgFreespins = ANIMATED_BG_FREESPINS;
        background.setTag(bgFreespins);
        background.setFrame(new WidgetRect(
                contentWidth * 0.15, 
                contentHeight * 0.46, 
                contentWidth * 0.83, 
                contentHeight * 0.21));
        background.setContentMode(2);
        
        // Freespins icon
        IImageViewWidget freespinImage = widgetFactory.createImageView("account_advantage_freespins");
        contentFrame.addView(freespinImage);
        final int animatedImgFreespins = ANIMATED_IMAGE_FREESPINS;
        freespinImage.setTag(animatedImgFreespins);
        freespinImage.setContentMode(1);
        freespinImage.setSize(contentWidth * 0.32, contentHeight * 0.4);
        freespinImage.alignAround(contentWidth * 0.13, contentHeight * 0.57, 35);
        
        // Freespins label
        IAdvancedTextViewWidget freespinsLabel = widgetFactory.createAdvancedTextView();
        contentFrame.addView(freespinsLabel);
        // The label tag comes from the caller, so each page can address and fill its own freespins
        // text.
        freespinsLabel.setTag(freespinsLabelTag);
        // The label covers x 0.25–0.955 and y 0.49–0.64, inside the background box.
        freespinsLabel.setFrame(new WidgetRect(contentWidth * 0.25, contentHeight * 0.49, contentWidth * 0.705, contentHeight * 0.15));
        Styles.styleText(freespinsLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        freespinsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        AppUseCases.setFreeSpinInfoColor(freespinsLabel);

        // Other sections
        double smallTextWidth = contentWidth * 0.26;
        double largeTextWidth = contentWidth * 0.34;
        double imagesPosY = contentHeight * 0.755;
        double imageSize = contentHeight * 0.16;
        double textPosY =  contentHeight * 0.99;
        double textHeight =  contentHeight * 0.35;

        // "Secure your bonus twists" icon
        IImageViewWidget devicesImage = widgetFactory.createImageView("account_advantage_secure");
        contentFrame.addView(devicesImage);
        final int secureImageTag = ANIMATED_IMAGE_SECURE;
        devicesImage.setTag(secureImageTag);
        devicesImage.setSize(contentWidth * 0.16, contentHeight * 0.16);
        final double devicesPosX = contentWidth * 0.19;
        devicesImage.alignAround( devicesPosX, imagesPosY, 35);
        
        // "Secure your bonus twists" text label
        ITextViewWidget devicesText = widgetFactory.createTextView();
        contentFrame.addView(devicesText);
        devicesText.setText(resources.getString("loc_upgrade_keep_twists"));
        final int secureTextTag = ANIMATED_TEXT_SECURE;
        devicesText.setTag(secureTextTag);
        devicesText.setSize(smallTextWidth, textHeight);
        devicesText.alignAround( devicesPosX, textPosY, 35);
        Styles.styleText(devicesText, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        devicesText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        
        // Newsletter icon
        IImageViewWidget newsletterImage = widgetFactory.createImageView("account_advantage_treasure");
        contentFrame.addView(newsletterImage);
        final int newsletterImageTag = ANIMATED_IMAGE_NEWSLETTER;
        newsletterImage.setTag(newsletterImageTag);
        newsletterImage.setSize(contentWidth * 0.16, imageSize);
        final double newsletterPosX = contentWidth * 0.50;
        newsletterImage.alignAround( newsletterPosX, imagesPosY, 35);
        

        // Newsletter icon label
        ITextViewWidget newsletterText = widgetFactory.createTextView();
        contentFrame.addView(newsletterText);
        final int newsletterTextTag = ANIMATED_TEXT_NEWSLETTER;
        newsletterText.setTag(newsletterTextTag);
        newsletterText.setText(resources.getString("loc_upgrade_newsletter"));
        newsletterText.setSize(largeTextWidth, textHeight);
        newsletterText.alignAround(newsletterPosX, textPosY , 35);
        Styles.styleText(newsletterText, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        newsletterText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        
        // Multiple devices icon
        IImageViewWidget smartphoneImage = widgetFactory.createImageView("account_advantage_multiple_devices");
        contentFrame.addView(smartphoneImage);
        final int multideviceImageTag = ANIMATED_IMAGE_MULTIDEVICE;
        smartphoneImage.setTag(multideviceImageTag);
        smartphoneImage.setSize(contentWidth * 0.16, imageSize);
        final double siglePosX = contentWidth * 0.81;
        smartphoneImage.alignAround( siglePosX, imagesPosY, 35);
        
        // Multiple devices label
        ITextViewWidget singleSessionText = widgetFactory.createTextView();
        contentFrame.addView(singleSessionText);
        final int multideviceTextTag = ANIMATED_TEXT_MULTIDEVICE;
        singleSessionText.setTag(multideviceTextTag);
        singleSessionText.setText(resources.getString("loc_upgrade_multiple_devices"));
        singleSessionText.setSize(smallTextWidth, textHeight);
        singleSessionText.alignAround(siglePosX, textPosY , 35);
        Styles.styleText(singleSessionText, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
        singleSessionText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        
        // Animations are registered only when animate is true; otherwise the widgets just stay
        // where they were laid out. The freespins icon uses 10, its background and label 20, and
        // all six lower-row elements 30.
        if (animate) {
            ElementAnimations.animateElements(animator, new AnimationElement[] {
                    new AnimationElement(animatedImgFreespins, 10, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT), 
                    new AnimationElement(bgFreespins, 20, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                    new AnimationElement(freespinsLabelTag, 20, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                    new AnimationElement(secureImageTag, 30, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
                    new AnimationElement(multideviceImageTag, 30, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
                    new AnimationElement(newsletterImageTag, 30, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE, AnimationTriggerType.INIT),
                    new AnimationElement(secureTextTag, 30, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                    new AnimationElement(multideviceTextTag, 30, AnimationType.FADE_IN, AnimationTriggerType.INIT),
                    new AnimationElement(newsletterTextTag, 30, AnimationType.FADE_IN, AnimationTriggerType.INIT)});
        }
    }
    
    /**
     * Adds the page with the security question and answer.
     *
     * @param nativeView The native view.
     * @param top The top position.
     * @param contentWidth The width of the main frame.
     * @param contentHeight The height of the main frame.
     * @param contentInsets The content insets for this page.
     */
    private void addSecurityPage(IFrameLayoutWidget nativeView, double top, double contentWidth, double contentHeight, Rect contentInsets) {
        IFrameLayoutWidget securityPageRoot =  createContainer(ComponentNrgsUserFun.Views.REGISTER_SECURITY_QUESTION, contentWidth, contentHeight);
        nativeView.addView(securityPageRoot);
        securityPageRoot.setY(top);
    }
    
    /**
     * Adds the page with the GDPR information.
     *
     * @param nativeView The native view.
     * @param top The top position.
     * @param contentWidth The width of the main frame.
     * @param contentHeight The height of the main frame.
     */
    private void addGdprPage(IFrameLayoutWidget nativeView, double top, double contentWidth, double contentHeight) {
        IFrameLayoutWidget gdprPageRoot = createContainer( ComponentNrgsUserFun.Views.REGISTER_MARKETING_CONSENT, contentWidth, contentHeight);
        nativeView.addView(gdprPageRoot);
        gdprPageRoot.setY(top);
    }

    /**
     * Does create and add a text label.
     * @param widgetFactory The {@link IWidgetFactory}.
     * @param tagId The tag ID to use (or null for none)
     * @param contentFrame The parent container to which to add.
     * @param position The {@link WidgetRect} containing the position and size of this item.
     * @param textSize The {@link Styles.TextSize} to use for this item.
     * @param textWeight The {@link Styles.TextWeight} to use for this item.
     * @return The created {@link ITextViewWidget}.
     */
    public static ITextViewWidget addTextView(IWidgetFactory widgetFactory, Integer tagId, IFrameLayoutWidget contentFrame, WidgetRect position, Styles.TextSize textSize, Styles.TextWeight textWeight) {

        // tagId may be null, in which case no tag is set.
        ITextViewWidget messageLabel = widgetFactory.createTextView();
        contentFrame.addView(messageLabel);
        if (tagId != null) {
            messageLabel.setTag(tagId);
        }

        messageLabel.setFrame(position);

        messageLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
        messageLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        Styles.styleText(messageLabel, textSize, textWeight);
        // The height from position is overridden by 1.6 times the font size, so callers may pass 0
        // as the height.
        messageLabel.setHeight(Styles.getFontSize(textSize) * 1.6);
        return messageLabel;
    }

    /**
     * Does create and add an input field.
     * @param widgetFactory The {@link IWidgetFactory}.
     * @param tagId The tag ID to use.
     * @param contentFrame The parent container to which to add.
     * @param position The {@link WidgetRect} containing the position and size of this item.
     * @return The created {@link IInputFieldWidget}.
     */
    public static IInputFieldWidget addInputView(IWidgetFactory widgetFactory, int tagId, IFrameLayoutWidget contentFrame, WidgetRect position) {
        // Only the width and x/y are taken from position; the height is left as styleInputField
        // sets it.
        IInputFieldWidget inputField =  widgetFactory.createInputField();
        contentFrame.addView(inputField);
        inputField.setTag(tagId);
        Styles.styleInputField(inputField);
        inputField.setWidth(position.width);
        inputField.setPosition(position.x,position.y);
        return inputField;
    }

    /**
     * Creates a container frame.
     *
     * @param tag The tag.
     * @param contentWidth The width.
     * @param contentHeight The height.
     * @return the {@link IFrameLayoutWidget} that was just created.
     */
    private IFrameLayoutWidget createContainer(int tag, double contentWidth, double contentHeight) {
        IFrameLayoutWidget container = this.getWidgetFactory().createFrameLayout(contentWidth,
                contentHeight);
        container.setTag(tag);
        return container;
    }
    
    /**
     * Showing a page maps it to index 1–5. Hiding any element, or showing another one, leaves the
     * index at 0 and skips the bonus toggling below.
     */
    @Override
    public void setVisible(IView view, int elementId, boolean visible) {
        super.setVisible(view, elementId, visible);
        
        int viewIndex = 0;

        if (elementId == ComponentNrgsUserFun.Views.REGISTER_EMAIL && visible) {
            viewIndex = 1;
            // On the email, username and password pages, the page's input field gets focus as the
            // page is shown.
            focus(ControllerRegisterPageEmail.INPUTFIELD_EMAIL);
        } else if (elementId == ComponentNrgsUserFun.Views.REGISTER_USERNAME && visible) {
            viewIndex = 2;
            focus(ControllerRegisterPageUsername.INPUTFIELD_USERNAME);
        } else if (elementId == ComponentNrgsUserFun.Views.REGISTER_PASSWORD && visible) {
            viewIndex = 3;
            focus(ControllerRegisterPagePassword.INPUTFIELD_PASSWORD);
        } else if (elementId == ComponentNrgsUserFun.Views.REGISTER_SECURITY_QUESTION && visible) {
            viewIndex = 4;
        } else if (elementId == ComponentNrgsUserFun.Views.REGISTER_MARKETING_CONSENT && visible) {
            viewIndex = 5;
        }
        
        // Shows or hides the according "Bonus x"-texts depending on the visible view.
        IViewWidget frame = this.getRoot();
        // The top bonus containers are visible on pages 1–4 and hidden on the marketing consent
        // page (5). Each container is skipped if no widget has its tag.
        if (frame != null) {
            if (viewIndex > 0) {
                IViewWidget bonusFreeLabelContainer = frame.findByTag(CONTAINER_TOP_BONUS_FIVE);
                if (bonusFreeLabelContainer != null) {
                    bonusFreeLabelContainer.setVisible(viewIndex != 5 && viewIndex != 0);
                }
                
                IViewWidget bonusContainer = frame.findByTag(CONTAINER_TOP_BONUS_TWO);
                if (bonusContainer != null) {
                    bonusContainer.setVisible(viewIndex != 5 && viewIndex != 0);
                }
            }
        }
        
    }

    private void focus(int viewId) {
        // Does nothing if there is no root or no widget with this tag.
        IViewWidget root = this.getRoot();
        if (root != null) {
            IInputFieldWidget inputField = (IInputFieldWidget) root.findByTag(viewId);
            if (inputField != null) {
                inputField.requestFocus();
            }
        }
    }
    
    @Override
    public void setViewProperty(String name, Object value) {
        super.setViewProperty(name, value);
    }
    
    @Override
    public void setText(IView view, int elementId, String text) {
        super.setText(view, elementId, text);
        
        // Null or empty bonus text leaves the layout as the base class set it.
        if (elementId == StateRegisterFun.LABEL_BONUS && text != null && !text.isEmpty()) {
            if (this.getRoot() != null) {
                ITextViewWidget bonusTwoLabel = (ITextViewWidget) this.getRoot().findByTag(StateRegisterFun.LABEL_BONUS);
                DSize textRect = bonusTwoLabel.measureText(this.getWidgetFactory());
                // The label width is set to the measured text, so the twists image can follow
                // directly after the text.
                bonusTwoLabel.setWidth(textRect.width); // stretch to match text.
                
                // also align the twists image
                IImageViewWidget twistsImage = (IImageViewWidget) this.getRoot().findByTag(IMAGE_BOTTOM_TWISTS);
                // The image is placed 0.3 of a horizontal gap right of the label. For example, a
                // gap of 20 leaves 6.
                twistsImage.setX(bonusTwoLabel.getRight() + Styles.getDefaultHorizontalGapSize() * 0.3);
            }
        }
    }
    
}
