/*
 * Builds the registration page that collects newsletter and marketing-profiling consent, then
 * updates it as the controller pushes properties and texts. createView lays out a content frame
 * inset from the page edges, with a register button and a consent hint near its foot, a newsletter
 * box at the top, and a marketing box and a free-spins box that share one slot below it. Widgets
 * are found again later by their integer tags, so the tags set during layout must match the ones
 * looked up in setViewProperty and setText. Lookups run on the calling thread, while each widget
 * change is posted to the main thread through the scheduler. setFormError and clearFormError rely
 * on the error display created in createView.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.ixledor.gta.ma.lordoftheocean.R;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageMarketingConsent;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

/**
 * Acts both as the page's view builder and as a form-check listener, so it also owns showing and
 * hiding the validation error for the marketing radio group.
 */
public class ViewBuilderRegisterPageMarketingConsent extends ViewBuilder implements IFormCheckListener {

	/**
	 * Fraction of the page height (full height minus the bottom inset) where the glass gradient
	 * goes for a user who is not a guest; on a 1000-unit page it lands at 683.
	 */
	private static final float REGISTER_GRADIENT_Y_PERCENTAGE = 0.683f;
	/**
	 * Same fraction for a guest user, giving 846 on a 1000-unit page, so the gradient sits lower
	 * than in the registration case.
	 */
	private static final float UPGRADE_GRADIENT_Y_PERCENTAGE = 0.846f;

	private IFrameLayoutWidget _container;

	/**
	 * Size of the whole native container, read once in createView; the register button width and
	 * the error display height come from these, not from the content frame.
	 */
	private double _width;
	private double _height;

	/**
	 * Size of the inset content frame, stored so later property updates can move the register
	 * button in the same coordinates used at creation.
	 */
	private double _contentContainerHeight;
	private double _contentContainerWidth;
	
	/**
	 * Link-click target shared by the three link-capable labels; their listeners read this field
	 * at click time, so it may be set after createView, and clicks are dropped while it is null.
	 */
	private Callback<String> _linkCallbackHandler;
	
	/**
	 * Box tags, drawn from Tag.getNext() when the class is initialized; setViewProperty finds the
	 * marketing and free-spins boxes by them to swap their visibility.
	 */
	private static int CONTAINER_NEWSLETTER = Tag.getNext();
	private static int CONTAINER_MARKETING = Tag.getNext();
	private static int CONTAINER_FREESPINS = Tag.getNext();

	/**
	 * Tags on the filled inner dots of the radio pairs; a choice is shown by making one dot of a
	 * pair visible and the other hidden, and the empty rings under them are never changed.
	 */
	private static int RADIO_MARKETING_ACCPET = Tag.getNext();
	private static int RADIO_MARKETING_DECLINE = Tag.getNext();
	private static int RADIO_NEWSLETTER_ACCEPT = Tag.getNext();
	private static int RADIO_NEWSLETTER_DECLINE = Tag.getNext();

	/**
	 * Created only in createView, so setFormError and clearFormError depend on createView having
	 * run first.
	 */
	private GenericViewElements.FormErrorDisplay _formErrorDisplay;
	
	/**
	 * Debug switch read only in createFreespinsContainer.
	 */
	private boolean SHOW_BOUNDS = false;
	
	/**
	 * Builds the widget tree once and returns the wrapped root; the order matters because several
	 * widgets are placed relative to the edges of ones placed before them.
	 */
	@Override
	public IViewWidget createView(final Object nativeView,final IView view, final State initialState,final IElementAnimationHolder animationHolder, final WidgetRect componentFactoryFlags ) {
		final IWidgetFactory widgetFactory = getWidgetFactory();
		
		// Its width and height are read right after, and every later size and position derives
		// from them.
		_container = widgetFactory.createFrameLayoutFromNativeView(nativeView);
		_width = _container.getWidth();
		_height = _container.getHeight();
		
		final Rect pagePadding = ViewBuilderRegisterFun.getPageContentInsets();
		// Example: a height of 1100 with a bottom inset of 100 gives pageHeight 1000, which
		// becomes the content frame height and the base for the gradient position.
		double pageHeight = _height- pagePadding.bottom;
		
		final ComponentNrgsUserFun userComponent = ((ComponentNrgsUserFun)getAppContext().getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY));
		// A null user model falls into the else branch and gets the registration gradient.
		if(userComponent.getUserModel() != null && userComponent.getUserModel().isGuestUser() ) {
			ViewBuilderRegisterFun.addGlassGradient(getWidgetFactory(), _width, _height, _container, (float) (pageHeight*UPGRADE_GRADIENT_Y_PERCENTAGE));
		} else {
			ViewBuilderRegisterFun.addGlassGradient(getWidgetFactory(), _width, _height, _container, (float) (pageHeight*REGISTER_GRADIENT_Y_PERCENTAGE));
		}
		
		// The frame is as wide as the container less the left and right insets and starts at the
		// left inset and y 0, so the top inset is not applied here.
		final IFrameLayoutWidget contentContainer = widgetFactory.createFrameLayout(_width - (pagePadding.left + pagePadding.right), pageHeight);
		_container.addView(contentContainer);
		contentContainer.setPosition(pagePadding.left, 0);
		
		_contentContainerWidth = contentContainer.getWidth();
		_contentContainerHeight= contentContainer.getHeight();
		
		// Gap used between stacked parts; with a content height of 1000 it is 20.
		final double padding = _contentContainerHeight *0.02;
		
		final IButtonWidget buttonRegister = widgetFactory.createButton();
		contentContainer.addView( buttonRegister );
		buttonRegister.setTag( ControllerRegisterPageMarketingConsent.BUTTON_REGISTER);
		Styles.styleButton( buttonRegister, 11 );
		// Width is 30% of the whole container rather than of the content frame.
		buttonRegister.setWidth( _width*0.30 );
		// Centres the button horizontally in the content frame at 94% of its height;
		// setViewProperty with "isUpgrade" false later moves it up to 77%.
		buttonRegister.alignAround( _contentContainerWidth/2, _contentContainerHeight*0.94, 35);
		
		final IAdvancedTextViewWidget gtcAndDppConsentHint = widgetFactory.createAdvancedTextView();
		contentContainer.addView( gtcAndDppConsentHint );
		gtcAndDppConsentHint.setSize( _contentContainerWidth, _contentContainerHeight*0.216);
		// The hint starts one padding below the button's bottom edge, so the button has to be
		// aligned before this line reads getBottom().
		gtcAndDppConsentHint.setY( buttonRegister.getBottom()+padding );
		gtcAndDppConsentHint.centerHorizontal();
		gtcAndDppConsentHint.setTag( ControllerRegisterPageMarketingConsent.LABEL_GTC_DPP_CONSENT );
		gtcAndDppConsentHint.setHorizontalAlignment( IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL );
		gtcAndDppConsentHint.centerHorizontal();
		gtcAndDppConsentHint.setLinkStyle( Styles.getFontColor(Styles.TextType.LINK), true );
		gtcAndDppConsentHint.setMaxNumberOfLines( 3 );
		Styles.styleText( gtcAndDppConsentHint, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
		// Forwards link taps to the handler set through the "linkHandler" property; reading the
		// field at tap time rather than capturing it lets the handler be replaced or cleared
		// later.
		gtcAndDppConsentHint.setOnLinkClickedListener(new Callback<String>() {
			
			@Override
			public void handle(String param) {
				if (_linkCallbackHandler != null) {
					_linkCallbackHandler.handle(param);
				}
				
			}
		});
		
		// The newsletter box is never moved, so it keeps its default spot in the frame, and its
		// returned bottom plus one padding is where the next boxes start. Example: content height
		// 1000 gives a 320-high box, so the next boxes start at its bottom plus 20.
		double bottom = createNewsletterContainer(contentContainer, widgetFactory);
		bottom += padding;
		
		// Marketing and free-spins boxes get the same y and overlap; which one is shown is decided
		// later by the "isMarketingProgilingSet" property.
		createMarketingContainer(contentContainer, widgetFactory, bottom);
		createFreespinsContainer(contentContainer, widgetFactory, bottom);
				
		// prepare error display
		_formErrorDisplay = new GenericViewElements.FormErrorDisplay();
		// The error area for the marketing radio group is tied to the marketing box tag and spans
		// the content width at 85% of content height, with a height of 15% of the full container
		// height.
		_formErrorDisplay.addFormErrorDisplay(ControllerRegisterPageMarketingConsent.RADIO_GROUP_MARKETING_PROFILING, widgetFactory, CONTAINER_MARKETING, _container, contentContainer, WidgetRect.builder().setSize(_contentContainerWidth, _height*0.15).setY(_contentContainerHeight*0.85).build());
		
		return _container;
	}

	/**
	 * Lays out the newsletter box, a description with links and an accept/decline radio pair, and
	 * returns its bottom edge so createView can stack the next boxes under it. Sizes are fractions
	 * of the box height h, which is 32% of the content height, or of its width w.
	 */
	private double createNewsletterContainer(final IFrameLayoutWidget parent, final IWidgetFactory widgetFactory) {
		final IFrameLayoutWidget newsletterContainer = widgetFactory.createFrameLayout( _contentContainerWidth, _contentContainerHeight*0.32 );
		parent.addView( newsletterContainer );
		newsletterContainer.setTag(CONTAINER_NEWSLETTER);

		final double width = newsletterContainer.getWidth();
		final double height = newsletterContainer.getHeight();

		final IImageViewWidget newsletterBG = widgetFactory.createImageView("generic_light_box_bg");
		newsletterContainer.addView(newsletterBG);
		newsletterBG.setFrame(new WidgetRect(0, 0, width, height));
		newsletterBG.setContentMode( 2 );
		
		final IImageViewWidget treasureImage = widgetFactory.createImageView("newsletter_treasure");
		newsletterContainer.addView(treasureImage);
		// The image is a 1.3h square starting 1.2h left of the right edge, so it overhangs that
		// edge by 0.1h and, once centred vertically, by 0.15h above and below. With h 320 it is a
		// 416 square starting at w minus 384.
		treasureImage.setSize(height *1.3, height*1.3);
		treasureImage.setX(newsletterBG.getRight() - height*1.2);
		treasureImage.centerVertical();
		
		final IAdvancedTextViewWidget labelHint = widgetFactory.createAdvancedTextView();
		newsletterContainer.addView(labelHint);
		labelHint.setTag( ControllerRegisterPageMarketingConsent.LABEL_NEWSLETTER_CONSENT_DESC );
		// The description sits at 3% of w and 8% of h and is 35% of h tall; its width w minus 1.2h
		// equals the image's offset from the right edge. With w 1000 and h 320 it is 616 wide and
		// ends at 646, while the image starts at 616.
		labelHint.setFrame( new WidgetRect(width*0.03, height*0.08, width-height*1.2, height*0.35) );
		labelHint.setLinkStyle( Styles.getFontColor(Styles.TextType.LINK), true );
		Styles.styleText( labelHint , Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		labelHint.setOnLinkClickedListener(new Callback<String>() {
			
			@Override
			public void handle(String param) {
				if (_linkCallbackHandler != null) {
					_linkCallbackHandler.handle(param);
				}
				
			}
		});
		
		//ACCEPT
		final IImageViewWidget radioAcceptBtn = widgetFactory.createImageView("radiobtn_empty");
		newsletterContainer.addView(radioAcceptBtn);
		// The ring is a 0.26h square placed 0.02h below the description, so the description must
		// be framed first.
		radioAcceptBtn.setSize(height*0.26, height*0.26);
		radioAcceptBtn.setX(width*0.03);
		radioAcceptBtn.setY(labelHint.getBottom()+height*0.02);

		// This accept dot is the only one of the four dots not hidden during layout, so the
		// newsletter pair starts with accept selected.
		final IImageViewWidget radioAcceptBtnClicked = widgetFactory.createImageView("radiobtn_fill");
		newsletterContainer.addView(radioAcceptBtnClicked);
		radioAcceptBtnClicked.setTag(RADIO_NEWSLETTER_ACCEPT);
		radioAcceptBtnClicked.setSize(height*0.18, height*0.18);
		// The dot is centred on the ring by subtracting half its own size from the ring centre;
		// with h 320 the ring is 83.2, the dot 57.6, leaving 12.8 on each side.
		radioAcceptBtnClicked.setX(radioAcceptBtn.getCenterX() - radioAcceptBtnClicked.getWidth()/2);
		radioAcceptBtnClicked.setY(radioAcceptBtn.getCenterY() - radioAcceptBtnClicked.getHeight()/2);
		
		final ITextViewWidget radioAcceptLabel = widgetFactory.createTextView();
		newsletterContainer.addView(radioAcceptLabel);
		radioAcceptLabel.setTag(ControllerRegisterPageMarketingConsent.LABEL_RADIO_NEWSLETTER_ACCEPT);
		radioAcceptLabel.setSize(width*0.3, radioAcceptBtn.getHeight());
		radioAcceptLabel.setX(radioAcceptBtn.getRight()+width*0.02);
		radioAcceptLabel.setY(radioAcceptBtn.getCenterY() - radioAcceptLabel.getHeight()/2);
		radioAcceptLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(radioAcceptLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD );

		final IButtonWidget radioAcceptBtnClick = widgetFactory.createButton();
		newsletterContainer.addView(radioAcceptBtnClick);
		radioAcceptBtnClick.setTag(ControllerRegisterPageMarketingConsent.BUTTON_NEWSLETTER_ACCEPT);
		// The tap target covers ring plus label: it runs from the ring's x to the label's right
		// edge and is as tall as the ring, and the controller reacts to it through
		// BUTTON_NEWSLETTER_ACCEPT rather than to the images.
		radioAcceptBtnClick.setSize(radioAcceptLabel.getRight() - radioAcceptBtn.getX(), radioAcceptBtn.getHeight());
		radioAcceptBtnClick.setX(radioAcceptBtn.getX());
		radioAcceptBtnClick.setY(radioAcceptBtn.getY());
		Styles.styleButton(radioAcceptBtnClick, 3);

		//DECLINE
		final IImageViewWidget radioDeclineBtn = widgetFactory.createImageView("radiobtn_empty");
		newsletterContainer.addView(radioDeclineBtn);
		radioDeclineBtn.setSize(height*0.26, height*0.26);
		// The decline ring starts 3% of w past the accept label. With w 1000 and h 320: the accept
		// ring spans 30 to 113.2, its label 133.2 to 433.2, so the decline ring starts at 463.2.
		radioDeclineBtn.setX(radioAcceptLabel.getRight()+width*0.03);
		radioDeclineBtn.setY(labelHint.getBottom()+height*0.02);

		final IImageViewWidget radioDeclineBtnClicked = widgetFactory.createImageView("radiobtn_fill");
		newsletterContainer.addView( radioDeclineBtnClicked );
		radioDeclineBtnClicked.setTag(RADIO_NEWSLETTER_DECLINE);
		radioDeclineBtnClicked.setSize(height*0.18, height*0.18);
		radioDeclineBtnClicked.setX(radioDeclineBtn.getCenterX() - radioDeclineBtnClicked.getWidth()/2);
		radioDeclineBtnClicked.setY(radioDeclineBtn.getCenterY() - radioDeclineBtnClicked.getHeight()/2);
		radioDeclineBtnClicked.setVisible(false);
		
		final ITextViewWidget radioDeclineLabel = widgetFactory.createTextView();
		newsletterContainer.addView( radioDeclineLabel );
		radioDeclineLabel.setTag(ControllerRegisterPageMarketingConsent.LABEL_RADIO_NEWSLETTER_DECLINE);
		radioDeclineLabel.setSize(width*0.3, radioDeclineBtn.getHeight());
		radioDeclineLabel.setX(radioDeclineBtn.getRight()+width*0.02);
		radioDeclineLabel.setY(radioDeclineBtn.getCenterY() - radioDeclineLabel.getHeight()/2);
	 	radioDeclineLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(radioDeclineLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD );

		final IButtonWidget radioDeclineBtnClick = widgetFactory.createButton();
		newsletterContainer.addView(radioDeclineBtnClick);
		radioDeclineBtnClick.setTag(ControllerRegisterPageMarketingConsent.BUTTON_NEWSLETTER_DECLINE);
		radioDeclineBtnClick.setSize(radioDeclineLabel.getRight() - radioDeclineBtn.getX(), radioDeclineBtn.getHeight());
		radioDeclineBtnClick.setX(radioDeclineBtn.getX());
		radioDeclineBtnClick.setY(radioDeclineBtn.getY());
	 	Styles.styleButton(radioDeclineBtnClick, 3);
		
		// Bottom edge in the content frame's coordinates, which createView uses as the base y for
		// the next boxes.
		return newsletterContainer.getBottom();
	} 
	
	/**
	 * Builds the marketing-profiling box at y with the same geometry as the newsletter box, plus a
	 * reward label under the radio pair. Both of its dots start hidden, so no choice is shown
	 * until one of the marketing click properties arrives.
	 */
	private void createMarketingContainer(final IFrameLayoutWidget parent, final IWidgetFactory widgetFactory, final double y) {
		final IFrameLayoutWidget marketingContainer = widgetFactory.createFrameLayout( _contentContainerWidth, _contentContainerHeight*0.32 );
		parent.addView( marketingContainer );
		marketingContainer.setTag(CONTAINER_MARKETING);
		marketingContainer.setY(y);

		final double width = marketingContainer.getWidth();
		final double height = marketingContainer.getHeight();

		final IImageViewWidget marketingBG = widgetFactory.createImageView("generic_light_box_bg");
		marketingContainer.addView(marketingBG);
		marketingBG.setFrame(new WidgetRect(0, 0, width, height));
		marketingBG.setContentMode( 2 );
		
		final IImageViewWidget treasureImage = widgetFactory.createImageView("mark_prof_coinstack");
		marketingContainer.addView(treasureImage);
		treasureImage.setSize(height*1.3, height*1.3);
		treasureImage.setX(marketingBG.getRight() - height*1.2);
		treasureImage.centerVertical();
		
		final IAdvancedTextViewWidget labelHint = widgetFactory.createAdvancedTextView();
		marketingContainer.addView( labelHint );
		labelHint.setTag( ControllerRegisterPageMarketingConsent.LABEL_MARKETING_CONSENT_DESC );
		labelHint.setFrame( new WidgetRect(width*0.03, height*0.08, width-height*1.2, height*0.35) );
		labelHint.setLinkStyle( Styles.getFontColor(Styles.TextType.LINK), true );
		Styles.styleText( labelHint , Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		labelHint.setOnLinkClickedListener(new Callback<String>() {
			
			@Override
			public void handle(String param) {
				if (_linkCallbackHandler != null) {
					_linkCallbackHandler.handle(param);
				}
				
			}
		});

		//ACCEPT
		final IImageViewWidget radioAcceptBtn = widgetFactory.createImageView("radiobtn_empty");
		marketingContainer.addView(radioAcceptBtn);
		radioAcceptBtn.setSize(height*0.26, height*0.26);
		radioAcceptBtn.setX(width*0.03);
		radioAcceptBtn.setY(labelHint.getBottom()+height*0.02);

		final IImageViewWidget radioAcceptBtnClicked = widgetFactory.createImageView("radiobtn_fill");
		marketingContainer.addView(radioAcceptBtnClicked);
		radioAcceptBtnClicked.setTag(RADIO_MARKETING_ACCPET);
		radioAcceptBtnClicked.setSize(height*0.18, height*0.18);
		radioAcceptBtnClicked.setX(radioAcceptBtn.getCenterX() - radioAcceptBtnClicked.getWidth()/2);
		radioAcceptBtnClicked.setY(radioAcceptBtn.getCenterY() - radioAcceptBtnClicked.getHeight()/2);
		// Hidden together with the decline dot below, which is why the marketing click branches in
		// setViewProperty also handle the state where neither dot is visible.
		radioAcceptBtnClicked.setVisible(false);
		
		final ITextViewWidget radioAcceptLabel = widgetFactory.createTextView();
		marketingContainer.addView(radioAcceptLabel);
		radioAcceptLabel.setTag(ControllerRegisterPageMarketingConsent.LABEL_RADIO_MARKETING_ACCEPT);
		radioAcceptLabel.setSize(width*0.3, radioAcceptBtn.getHeight());
		radioAcceptLabel.setX(radioAcceptBtn.getRight()+width*0.02);
		radioAcceptLabel.setY(radioAcceptBtn.getCenterY() - radioAcceptLabel.getHeight()/2);
		radioAcceptLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(radioAcceptLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD );

		final IButtonWidget radioAcceptBtnClick = widgetFactory.createButton();
		marketingContainer.addView(radioAcceptBtnClick);
		radioAcceptBtnClick.setTag(ControllerRegisterPageMarketingConsent.BUTTON_MARKETING_ACCEPT);
		radioAcceptBtnClick.setSize(radioAcceptLabel.getRight() - radioAcceptBtn.getX(), radioAcceptBtn.getHeight());
		radioAcceptBtnClick.setX(radioAcceptBtn.getX());
		radioAcceptBtnClick.setY(radioAcceptBtn.getY());
		Styles.styleButton(radioAcceptBtnClick, 3);

		//DECLINE
		final IImageViewWidget radioDeclineBtn = widgetFactory.createImageView("radiobtn_empty");
		marketingContainer.addView(radioDeclineBtn);
		radioDeclineBtn.setSize(height*0.26, height*0.26);
		radioDeclineBtn.setX(radioAcceptLabel.getRight()+width*0.03);
		radioDeclineBtn.setY(labelHint.getBottom()+height*0.02);

		final IImageViewWidget radioDeclineBtnClicked = widgetFactory.createImageView("radiobtn_fill");
		marketingContainer.addView( radioDeclineBtnClicked );
		radioDeclineBtnClicked.setTag(RADIO_MARKETING_DECLINE);
		radioDeclineBtnClicked.setSize(height*0.18, height*0.18);
		radioDeclineBtnClicked.setX(radioDeclineBtn.getCenterX() - radioDeclineBtnClicked.getWidth()/2);
		radioDeclineBtnClicked.setY(radioDeclineBtn.getCenterY() - radioDeclineBtnClicked.getHeight()/2);
		radioDeclineBtnClicked.setVisible(false);
		
		final ITextViewWidget radioDeclineLabel = widgetFactory.createTextView();
		marketingContainer.addView( radioDeclineLabel );
		radioDeclineLabel.setTag(ControllerRegisterPageMarketingConsent.LABEL_RADIO_MARKETING_DECLINE);
		radioDeclineLabel.setSize(width*0.3, radioDeclineBtn.getHeight());
		radioDeclineLabel.setX(radioDeclineBtn.getRight()+width*0.02);
		radioDeclineLabel.setY(radioDeclineBtn.getCenterY() - radioDeclineLabel.getHeight()/2);
		radioDeclineLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(radioDeclineLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD );

		final IButtonWidget radioDeclineBtnClick = widgetFactory.createButton();
		marketingContainer.addView(radioDeclineBtnClick);
		radioDeclineBtnClick.setTag(ControllerRegisterPageMarketingConsent.BUTTON_MARKETING_DECLINE);
		radioDeclineBtnClick.setSize(radioDeclineLabel.getRight() - radioDeclineBtn.getX(), radioDeclineBtn.getHeight());
		radioDeclineBtnClick.setX(radioDeclineBtn.getX());
		radioDeclineBtnClick.setY(radioDeclineBtn.getY());
		Styles.styleButton(radioDeclineBtnClick, 3);
		
		// Reward label
		final IAdvancedTextViewWidget rewardLabel = getWidgetFactory().createAdvancedTextView();
		marketingContainer.addView(rewardLabel);
		rewardLabel.setTag(ControllerRegisterPageMarketingConsent.LABEL_REWARD);
		rewardLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(rewardLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		rewardLabel.setHeight(radioAcceptBtn.getHeight());
		rewardLabel.setX(width *0.03);
		rewardLabel.setY(radioAcceptBtn.getBottom()+height*0.02);
		rewardLabel.setWidth(marketingContainer.getWidth());
	}

	
	/**
	 * Builds the free-spins benefit box in the same slot as the marketing box; it has its own
	 * inset geometry and no radio pair or tap targets.
	 */
	private void createFreespinsContainer(final IFrameLayoutWidget parent, final IWidgetFactory widgetFactory, final double y) {
		final IFrameLayoutWidget freespinsContainer = widgetFactory.createFrameLayout( _contentContainerWidth, _contentContainerHeight*0.32);
		parent.addView(freespinsContainer);
		freespinsContainer.setTag(CONTAINER_FREESPINS);
		freespinsContainer.setY(y);
		
		final double width = freespinsContainer.getWidth();
		final double height = freespinsContainer.getHeight();
		
		final IImageViewWidget marketingBG = widgetFactory.createImageView("generic_light_box_bg");
		freespinsContainer.addView(marketingBG);
		// The background is inset, starting at 15% of w and 21% of h and spanning 83% by 58% of
		// the box, which leaves room on the left for the image.
		marketingBG.setFrame(new WidgetRect(width*0.15, height*0.21, width*0.83, height*0.58));
		marketingBG.setContentMode( 2 );
		
		final IImageViewWidget freespinsImage = widgetFactory.createImageView("account_advantage_freespins");
		freespinsContainer.addView(freespinsImage);
		freespinsImage.setSize(width*0.32, height);
		// The image is 32% of w wide and the full box height, aligned around the point at 13% of w
		// and mid-height.
		freespinsImage.alignAround(width*0.13, height/2, 35);
		
		final IAdvancedTextViewWidget freespinsLabel = widgetFactory.createAdvancedTextView();
		freespinsContainer.addView( freespinsLabel );
		freespinsLabel.setTag(ControllerRegisterPageMarketingConsent.LABEL_BENEFIT_FREESPINS);
		// The label frame lies inside the background, from 25% to 95.5% of w, and is 46% of h
		// tall.
		freespinsLabel.setFrame(new WidgetRect(width*0.25, height*0.27, width*0.705, height*0.46));
		Styles.styleText(freespinsLabel,Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		freespinsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		// Called after styleText, so whatever colour it sets is applied last.
		AppUseCases.setFreeSpinInfoColor(freespinsLabel);
		
		
		if( SHOW_BOUNDS ) {
			freespinsLabel.setBackgroundColor(-R.anim.abc_fade_in );
		}
	}
	
	/**
	 * Handles controller-pushed properties: super always runs first, and nothing else happens
	 * until the root exists. Widgets are looked up on the calling thread and changed only inside
	 * runnables posted to the main thread; an unknown key or a value of the wrong type is ignored.
	 */
	@Override
	public void setViewProperty(final String key, final Object value) {
		super.setViewProperty(key, value);
		final IViewWidget root = getRoot(); 
		if (root==null) {return;}
		
		if (key.equals("isUpgrade") && value instanceof Boolean) {
			final boolean isUpgrade = (Boolean)value;
			// This branch looks the widgets up through getRoot() again rather than through root.
			final IAdvancedTextViewWidget gtcAndDppConsentHint = (IAdvancedTextViewWidget)getRoot().findByTag(ControllerRegisterPageMarketingConsent.LABEL_GTC_DPP_CONSENT);
			final IButtonWidget registerButton = (IButtonWidget) getRoot().findByTag(ControllerRegisterPageMarketingConsent.BUTTON_REGISTER);
			getAppContext().getScheduler().runInMainThread(new Runnable() {
				
				@Override
				public void run() {
					//Hide
					if (gtcAndDppConsentHint!=null && registerButton != null){
						gtcAndDppConsentHint.setVisible(!isUpgrade);
						//Position
						if( !isUpgrade){
							// Only the non-upgrade case moves anything: the button is centred at
							// 77% of content height and the hint placed 3% of that height below
							// it. Example: content height 1000 centres the button at 770 and puts
							// the hint at its bottom plus 30. For an upgrade the hint is hidden
							// and the button keeps its 94% spot.
							registerButton.alignAround(_contentContainerWidth / 2, _contentContainerHeight*0.77, 35);
							gtcAndDppConsentHint.setY( registerButton.getBottom() + _contentContainerHeight*0.03 );
						}
					}
				}
			});
		}
		else if (key.equals("isMarketingProgilingSet") && value instanceof Boolean) {
			final boolean isMarketingSet = (Boolean)value;
			final IFrameLayoutWidget freespinsContainer = (IFrameLayoutWidget)root.findByTag(CONTAINER_FREESPINS);
			final IFrameLayoutWidget marketingContainer = (IFrameLayoutWidget)root.findByTag(CONTAINER_MARKETING);
			if( freespinsContainer != null && marketingContainer != null ) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() 
					{
						// The two boxes share one slot, so one is shown and the other hidden: true
						// shows free spins, false shows the marketing choice.
						marketingContainer.setVisible(!isMarketingSet);
						freespinsContainer.setVisible(isMarketingSet);
					}
				});
			}
		}
		else if ("linkHandler".equals(key) && value instanceof Callback) 
		{
			// Unchecked cast: the value is only known to be a Callback, and the label listeners
			// call it with the clicked link string.
			_linkCallbackHandler = (Callback<String>)value;
		}
		else if ("newsletterAcceptClicked".equals(key) && value instanceof Boolean) 
		{
			// In the four click branches the Boolean is only type-checked; its value is not read.
			final IImageViewWidget radioAcceptClicked = (IImageViewWidget)root.findByTag(RADIO_NEWSLETTER_ACCEPT);
			final IImageViewWidget radioDeclineClicked = (IImageViewWidget)root.findByTag(RADIO_NEWSLETTER_DECLINE);
			if( radioAcceptClicked != null && radioDeclineClicked != null )
			{
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() 
					{
						// Switches only while decline is shown; if neither dot were visible
						// nothing would happen, which does not arise here because the newsletter
						// accept dot starts visible.
						if ( radioDeclineClicked.isVisible() ) {
							radioDeclineClicked.setVisible(false);
							radioAcceptClicked.setVisible(true);
						}
					} 
				});	
			}
		}
		else if ("newsletterDeclineClicked".equals(key) && value instanceof Boolean) 
		{
			final IImageViewWidget radioAcceptClicked = (IImageViewWidget)root.findByTag(RADIO_NEWSLETTER_ACCEPT);
			final IImageViewWidget radioDeclineClicked = (IImageViewWidget)root.findByTag(RADIO_NEWSLETTER_DECLINE);
			if( radioAcceptClicked != null && radioDeclineClicked != null )
			{
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() 
					{
						if ( radioAcceptClicked.isVisible()) {
							radioAcceptClicked.setVisible(false);
							radioDeclineClicked.setVisible(true);
						}
					} 
				});	
			}
		}
		else if ("marketingAcceptClicked".equals(key) && value instanceof Boolean)
		{
			final IImageViewWidget radioAcceptClicked = (IImageViewWidget)root.findByTag(RADIO_MARKETING_ACCPET);
			final IImageViewWidget radioDeclineClicked = (IImageViewWidget)root.findByTag(RADIO_MARKETING_DECLINE);
			// The branch acts only when the register button is found as well as both dots.
			final IButtonWidget registerButton = (IButtonWidget) root.findByTag(ControllerRegisterPageMarketingConsent.BUTTON_REGISTER);
			if (radioAcceptClicked != null && radioDeclineClicked != null && registerButton != null)
			{
				getAppContext().getScheduler().runInMainThread(new Runnable() {

					@Override
					public void run()
					{
						// Also selects accept when neither dot is visible, which is the starting
						// state of the marketing pair; a repeated tap on an accept already shown
						// changes nothing.
						if ( radioDeclineClicked.isVisible() || (!radioAcceptClicked.isVisible() && !radioDeclineClicked.isVisible()) ) {
							radioDeclineClicked.setVisible(false);
							radioAcceptClicked.setVisible(true);
						}
					}
				});
			}
		}
		else if ("marketingDeclineClicked".equals(key) && value instanceof Boolean) 
		{
			final IImageViewWidget radioAcceptClicked = (IImageViewWidget)root.findByTag(RADIO_MARKETING_ACCPET);
			final IImageViewWidget radioDeclineClicked = (IImageViewWidget)root.findByTag(RADIO_MARKETING_DECLINE);
			final IButtonWidget registerButton = (IButtonWidget) root.findByTag(ControllerRegisterPageMarketingConsent.BUTTON_REGISTER);
			
			if( radioAcceptClicked != null && radioDeclineClicked != null && registerButton != null )
			{
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() 
					{
						// Mirror of the accept case: selects decline when accept is shown or
						// neither dot is, so the first tap on either choice always shows a dot.
						if ( radioAcceptClicked.isVisible() || (!radioAcceptClicked.isVisible() && !radioDeclineClicked.isVisible()) ) {
							radioAcceptClicked.setVisible(false);
							radioDeclineClicked.setVisible(true);
						}
					} 
				});	
			}
		}
	}
	
	@Override
	public void setText(final IView view, final int tag, final String text) {
		// super.setText runs for every tag; the three tags below are also routed to
		// setFormattedText on the main thread, and any other tag, including the newsletter
		// description, is left to super alone.
		super.setText(view, tag, text);
		
		final IViewWidget root = getRoot();
		if (root == null) { return; }
		
		if (ControllerRegisterPageMarketingConsent.LABEL_GTC_DPP_CONSENT == tag)
		{
			final IAdvancedTextViewWidget advancedTextViewWidget = (IAdvancedTextViewWidget)root.findByTag(tag);
			if (advancedTextViewWidget != null) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() {
						advancedTextViewWidget.setFormattedText(text);
					}
				});
			}
		}
		else if (ControllerRegisterPageMarketingConsent.LABEL_MARKETING_CONSENT_DESC == tag)
		{
			final IAdvancedTextViewWidget advancedTextViewWidget = (IAdvancedTextViewWidget)root.findByTag(tag);
			if (advancedTextViewWidget != null) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() {
						advancedTextViewWidget.setFormattedText(text);
					}
				});
			}
		}
		else if (ControllerRegisterPageMarketingConsent.LABEL_REWARD == tag)
		{
			final IAdvancedTextViewWidget advancedTextViewWidget = (IAdvancedTextViewWidget)root.findByTag(tag);
			if (advancedTextViewWidget != null) {
				getAppContext().getScheduler().runInMainThread(new Runnable() {
					
					@Override
					public void run() {
						advancedTextViewWidget.setFormattedText(text);
					}
				});
			}
		}
	}
	
	@Override
	public void onReleaseView() 
	{
		// Cleared before super releases the view, so a link tap arriving afterwards finds null and
		// is dropped.
		_linkCallbackHandler = null;
		super.onReleaseView();
	}

	@Override
	public boolean clearFormError(int tag) {
		// Only the marketing profiling radio group is handled here; returning false tells the
		// caller this builder did not handle the tag.
		if (tag == ControllerRegisterPageMarketingConsent.RADIO_GROUP_MARKETING_PROFILING){
			//hide error
			final IViewWidget root = getRoot();
			_formErrorDisplay.hideError(tag, root);
			return true;
		}
		return false;
	}

	@Override
	public boolean setFormError(int tag, String errorText) {
		if (tag == ControllerRegisterPageMarketingConsent.RADIO_GROUP_MARKETING_PROFILING){
			//show error
			final IViewWidget root = getRoot();
			// Shows errorText in the area prepared in createView, so createView must have run
			// before this is called.
			_formErrorDisplay.showError(tag, root, errorText);
			return true;
		}
		return false;
	}

	@Override
	public boolean onValidForm(boolean isValid) {
		// Always returns false and changes nothing when form validity changes.
		return false;
	}
}
