/*
 * Builds a login popup: a dimmed full-screen frame with a centered popup frame inside it, holding
 * a background image and a content frame. The content frame has a title, a subtitle, nickname and
 * password fields side by side, a show/hide-password toggle, a login button, a comeback label and
 * a trouble row. Widgets are registered under integer tags, and setText, setViewProperty and the
 * form-error methods find them later through getRoot(), so they act only after createView has
 * built the tree. Field errors go to a vertical layout below the content frame through a
 * FormErrorDisplay that createView creates, so setFormError and clearFormError need createView to
 * have run first.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.ScaleAndBlendTransitionAnimator;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateUserLogin;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderUserLogin extends ViewBuilder implements IFormCheckListener {

	/**
	 * Starts true to match the initial state of the widgets: the password field is created with
	 * Type.PASSWORD and the eye icon is dimmed to alpha 0.5. Only the toggle button's click
	 * handler flips it.
	 */
	private boolean _hidePassword = true;
	
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Tags are taken once from Tag.getNext() when the class loads and are shared by every
	 * instance. POPUP_CONTAINER is also the tag handed to the transition animator.
	 */
	private static final int POPUP_CONTAINER = Tag.getNext();
	private static final int IMAGE_TROUBLE = Tag.getNext();
	private static final int CONTENT_CONTAINER = Tag.getNext();
	private static final int CONTAINER_ERROR = Tag.getNext();


	// form errors 
	private ILinearLayoutWidget _formErrorsLayout;
	/**
	 * Created in createView with one error display per input field (nickname and password).
	 */
	private GenericViewElements.FormErrorDisplay _formErrorDisplay;

	
	public ViewBuilderUserLogin() {
		// The animator gets POPUP_CONTAINER, so the scale and blend transition applies to the
		// popup frame rather than to the dimmer behind it.
		setTransitionAnimator(new ScaleAndBlendTransitionAnimator(this, POPUP_CONTAINER));
	}

	@Override
	public IViewWidget createView(final Object nativeView, final IView view,
			final State state, final IElementAnimationHolder animationHolder,
			final WidgetRect bounds) {
			final IWidgetFactory factory = getWidgetFactory();
			final IFrameLayoutWidget container = factory.createFrameLayoutFromNativeView(nativeView);
			
			// The dimmer covers the whole native container. In the ARGB colour 0xAA000000 the
			// alpha is 0xAA, so the black is about 67% opaque.
			IViewWidget dimmer = factory.createFrameLayout(container.getWidth(), container.getHeight());
			container.addView(dimmer);
			dimmer.setBackgroundColor(0xAA000000);
			
			// popup
			final IFrameLayoutWidget popup_container = factory.createFrameLayout(container.getWidth(), container.getHeight(), true);
			// The popup frame is as large as the container and is centered in it, so child
			// coordinates are effectively in container space.
			container.addView(popup_container);
			popup_container.setTag(POPUP_CONTAINER);
			popup_container.centerHorizontal();
			popup_container.centerVertical();
			
			IImageViewWidget imageLoginPopupBack = factory.createImageView("login_back");
			popup_container.addView(imageLoginPopupBack);
			// The background is scaled to the full container height with its aspect ratio kept.
			// For example, a 1600x1000 image gives rel 1.6, and a container height of 720 gives a
			// width of 1152.
			DSize sz = imageLoginPopupBack.getImageSize();
			final double rel = sz.width / sz.height;
			imageLoginPopupBack.setSize(container.getHeight() * rel, container.getHeight());
			imageLoginPopupBack.setX((container.getWidth() / 2.0) - (imageLoginPopupBack.getWidth() / 2.0));
			final double popup_content_offset = 0.06D;	// offset between popup bottom and content
			// The image height equals the container height H, so this works out to Y = 0.06 * H.
			// For H = 720 the image is pushed down by 43.2 and overhangs the bottom by that
			// amount.
			imageLoginPopupBack.setY(container.getHeight() - (imageLoginPopupBack.getHeight() * (1.0D - popup_content_offset)));
			
			
			// The content frame is 1.11 * H wide and 0.5 * H tall and is only centered
			// horizontally. Its Y is never set here.
			final IFrameLayoutWidget w_content_container = factory.createFrameLayout(container.getHeight() * 1.11D, container.getHeight() * 0.50D);
			popup_container.addView(w_content_container);
			w_content_container.setTag(CONTENT_CONTAINER);
			w_content_container.setX((container.getWidth() / 2.0) - (w_content_container.getWidth() / 2.0));
					// Three columns are derived, with gap g. With a width of 799.2 and g = 20:
					// xLeft = 266.4, fieldWidth = 251.4 and xRight = 276.4, so the password field
					// spans 276.4 to 527.8. xButton = 537.8, so the button ends at 789.2, leaving
					// the same g/2 = 10 margin as the nickname field on the left.
					final double xLeft = w_content_container.getWidth() / 3.0D;
					final double fieldWidth = (xLeft - (Styles.getDefaultHorizontalGapSize() * 0.75D));
					final double xRight = xLeft + (Styles.getDefaultHorizontalGapSize() / 2.0D);
					final double xButton = xRight + fieldWidth + (Styles.getDefaultHorizontalGapSize() / 2.0D);
					// This is used as the height of each input label, not of the big title.
					final double titleHeight = Styles.getFontSize(Styles.TextSize.NORMAL) * 1.8D;
					
					
					// header (close button)
					addCloseButton(w_content_container, factory, w_content_container.getHeight() * 0.180D);
		

					// build content
					//title
					double rollY = addFancyTitle(w_content_container, factory, StateUserLogin.LABEL_TITLE);
					// rollY is a running vertical cursor. Each add* helper returns the bottom of
					// what it placed.
					rollY += Styles.getDefaultVerticalGapSize() * 0.90D;
				    
					//sub-title
					rollY = addSubTitle(w_content_container, factory, StateUserLogin.LABEL_SUBTITLE, rollY);
					// Both input sections start at this Y so they sit on one row.
					final double rollY_content_top = rollY;
					
					
					//nickname input
					IInputFieldWidget inputFieldNickname = addInputSection(w_content_container, StateUserLogin.LABEL_NICKNAME,  StateUserLogin.INPUTFIELD_NICKNAME, Styles.getDefaultHorizontalGapSize() / 2.0, rollY_content_top, fieldWidth, titleHeight, IInputFieldWidget.InputOption.NEXT, false);
					//password input
					final IInputFieldWidget inputFieldPassword = addInputSection(w_content_container, StateUserLogin.LABEL_PASSWORD, StateUserLogin.INPUTFIELD_PASSWORD, xRight, rollY_content_top, fieldWidth, titleHeight, IInputFieldWidget.InputOption.DONE, true);
					// The nickname field uses InputOption.NEXT and the password field uses DONE,
					// and this link moves focus from nickname to password.
					inputFieldNickname.setNextFocusedView(inputFieldPassword);
					
					// add new submit button
					final double submit_button_center_y = inputFieldNickname.getY();
					
					
					// password image
					final IImageViewWidget w_password_image = getWidgetFactory().createImageView("icon_eye");
					w_content_container.addView(w_password_image);
					// The size returned for the icon embedded in the password field's size becomes
					// the button size. The icon itself is shrunk to 80% of that width and 60% of
					// that height.
					final DSize psz = WidgetRect.getEmbeddedSizeInContainer(new DSize(w_password_image.getWidth(), w_password_image.getHeight()), inputFieldPassword.getSize());
					w_password_image.setSize(psz.width * 0.8D, psz.height * 0.6D);
					
					
					// password hide/show button
					final IButtonWidget w_password_hide_buttom = getWidgetFactory().createButton();
					w_content_container.addView(w_password_hide_buttom);
					Styles.styleButton(w_password_hide_buttom, 3);
					w_password_hide_buttom.setSize(psz.width, psz.height);
					// The button is placed relative to the password field's right edge and
					// vertical center.
					w_password_hide_buttom.alignAround(inputFieldPassword.getRight(), inputFieldPassword.getCenterY(), 34);
					
					final IImageViewWidget finalImage = w_password_image;
					w_password_hide_buttom.onClick(new Runnable() {
						@Override
						public void run() {
							// Hidden means PASSWORD input and an icon at half alpha. Shown means
							// TEXT input and a fully opaque icon.
							_hidePassword = !_hidePassword;
							inputFieldPassword.setInputType(_hidePassword == true ? IInputFieldWidget.Type.PASSWORD : IInputFieldWidget.Type.TEXT);
							finalImage.setAlpha(_hidePassword == true ? 0.5F : 1F);
						}
					});
					
					// The icon is centered on the button only after the button has been
					// positioned. It is made non-clickable so the click goes to the button.
					w_password_image.alignAround(w_password_hide_buttom.getCenterX(), w_password_hide_buttom.getCenterY(), 35);
					w_password_image.setClickable(false);
					w_password_image.setAlpha(0.5F);
					
					
					// login
					IButtonWidget loginButton = addStyledButton(StateUserLogin.BUTTON_LOGIN, w_content_container, factory, 11, xButton, submit_button_center_y, fieldWidth);
					// submit_button_center_y holds the nickname field's top, so this sets the
					// button's center to the field's center: top + fieldHeight/2 - buttonHeight/2.
					loginButton.setY((submit_button_center_y + (inputFieldNickname.getHeight() / 2.0)) - (loginButton.getHeight() / 2.0));

						//  create 'comeback' label
						final double comeback_y = submit_button_center_y + (inputFieldPassword.getHeight() + (w_content_container.getHeight() * 0.050D));
						rollY = addComeBack(w_content_container, factory, StateUserLogin.LABEL_COMEBACK, comeback_y);
						// A gap of 6% of the content height separates the comeback label from the
						// trouble row.
						rollY += w_content_container.getHeight() * 0.060D;
					
						//  create 'trouble' label and icon
						addTrouble(w_content_container, factory, rollY);
		
		// The error layout sits one vertical gap below the content frame, matches its width and is
		// centered in the popup frame.
		popup_container.addView(_formErrorsLayout = factory.createLinearLayout(Orientation.VERTICAL));
		_formErrorsLayout.setY(w_content_container.getBottom() + Styles.getDefaultVerticalGapSize());	
		_formErrorsLayout.setWidth(w_content_container.getWidth());	
		_formErrorsLayout.setSpacing(Styles.getDefaultVerticalGapSize());	

		_formErrorsLayout.centerHorizontal();
		
		_formErrorDisplay = new GenericViewElements.FormErrorDisplay();
		// Each field's error display is sized to the content width by the nickname field's height.
		// Both fields use that same height.
		_formErrorDisplay.addFormErrorDisplay(StateUserLogin.INPUTFIELD_NICKNAME, factory, popup_container, _formErrorsLayout, new WidgetRect(0, 0, w_content_container.getWidth(), inputFieldNickname.getHeight()));
		_formErrorDisplay.addFormErrorDisplay(StateUserLogin.INPUTFIELD_PASSWORD, factory, popup_container, _formErrorsLayout, new WidgetRect(0, 0, w_content_container.getWidth(), inputFieldNickname.getHeight()));
			
		return container;
	}
	
	/**
	 * Lays out the trouble row at y, with a height of 18% of the container height. Only vertical
	 * placement is done here; setText sets the X of the text and icon once the text width can be
	 * measured. For example, with a container height of 360 the row is 64.8 tall, the icon is 32.4
	 * square and the icon is offset by (64.8 - 32.4) / 2 = 16.2.
	 */
	private void addTrouble(final IFrameLayoutWidget container, final IWidgetFactory factory,  double y) {
		double trouble_height = container.getHeight() * 0.18D;	// trouble layout height
		
		IImageViewWidget trouble_imageview_icon = factory.createImageView("icon_help");
		container.addView(trouble_imageview_icon);
		trouble_imageview_icon.setTag(IMAGE_TROUBLE);
		trouble_imageview_icon.setSize(trouble_height * 0.50D, trouble_height * 0.50D);
		trouble_imageview_icon.setY(y + ((trouble_height - trouble_imageview_icon.getHeight()) / 2.0D));

		
		ITextViewWidget trouble_textview = factory.createTextView();
		container.addView(trouble_textview);
		trouble_textview.setTag(StateUserLogin.LABEL_TROUBLE);
		Styles.styleText(trouble_textview, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		trouble_textview.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
		trouble_textview.setY(y);
		trouble_textview.setHeight(trouble_height);
		trouble_textview.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		trouble_textview.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		
		// A button tagged BUTTON_TROUBLE spans the full width and height of the row, so the tap
		// target covers the whole row, not just the text.
		IButtonWidget trouble_button = factory.createButton();
		container.addView(trouble_button);
		Styles.styleButton(trouble_button, 0);
		trouble_button.setTag(StateUserLogin.BUTTON_TROUBLE);
		trouble_button.setY(y);
		trouble_button.setWidth(container.getWidth());
		trouble_button.setHeight(trouble_height);
	}
	
	
	/**
	 * The close button is a clickable frame tagged StatePopupBase.BUTTON_CLOSE. Its edge is 11% of
	 * the container height, and it sits flush with the right edge at y.
	 */
	private void addCloseButton(IFrameLayoutWidget container, final IWidgetFactory factory,  double y) {
		// header
		double popupCloseButtonEdge = container.getHeight() * 0.110D;
		IFrameLayoutWidget button = factory.createFrameLayout(popupCloseButtonEdge, popupCloseButtonEdge);
		container.addView(button);
		button.setTag(StatePopupBase.BUTTON_CLOSE);
		button.setClickable(true);
		button.setY(y);
		button.setX(container.getWidth() - popupCloseButtonEdge);
					
		IImageViewWidget image = factory.createImageView("yellow_close");
		button.addView(image);
		image.setContentMode(2);
		final double popupCloseButtonIconEdge = popupCloseButtonEdge * 0.60D;
		// The icon is 60% of the button edge tall, and its width follows the image's current
		// width-to-height ratio, so it is not distorted.
		image.setSize( popupCloseButtonIconEdge * (image.getWidth() / image.getHeight()), popupCloseButtonIconEdge);
		image.centerHorizontal();
		image.centerVertical();
	}
	
	
	/**
	 * Places the comeback label at y with a gap/2 left inset. It returns the label's bottom so the
	 * caller can continue its vertical cursor.
	 */
	private double addComeBack(IFrameLayoutWidget container, IWidgetFactory factory, int labelTag, double y) {

		// "comeback" label
		ITextViewWidget comebackLabel = factory.createTextView();
		container.addView(comebackLabel);
		comebackLabel.setTag(labelTag);
		Styles.styleText(comebackLabel, Styles.TextSize.NORMAL);
		final float comebackTextSize = Styles.getFontSize(Styles.TextSize.NORMAL) * 1.30F;
		comebackLabel.setY(y);
		comebackLabel.setX(Styles.getDefaultHorizontalGapSize() / 2.0);
		// The label height is 1.3 times the normal font size, which leaves room for one line of
		// text.
		comebackLabel.setSize(container.getWidth(), comebackTextSize);
		
		return comebackLabel.getBottom();
	}
	
	
	
	
	/**
	 * The subtitle is placed at y, set to the full container width with a gap/2 left inset and
	 * centered text. Its bottom is returned as the next cursor value.
	 */
	private double addSubTitle(IFrameLayoutWidget container, IWidgetFactory factory, int labelTag, double y) {
		// sub title
		ITextViewWidget labelSubTitle = factory.createTextView();
		container.addView(labelSubTitle);
		labelSubTitle.setTag(labelTag);
		Styles.styleText(labelSubTitle, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		labelSubTitle.setWidth(container.getWidth() - Styles.getDefaultHorizontalGapSize());
		final float subTextSize = Styles.getFontSize(Styles.TextSize.NORMAL) * 1.30F;
		labelSubTitle.setSize(container.getWidth(), subTextSize);
		labelSubTitle.setY(y);
		labelSubTitle.setX(Styles.getDefaultHorizontalGapSize() / 2.0);
		labelSubTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		return labelSubTitle.getBottom();
	}
	
	
	/**
	 * The title keeps the container's default Y and takes 93% of the width, centered. Its text is
	 * bottom-aligned and may be shrunk to fit by autoReduceFontSize. The returned bottom starts
	 * the caller's vertical cursor.
	 */
	private double addFancyTitle(IFrameLayoutWidget container, IWidgetFactory factory, int labelTag)
	{
		IAdvancedTextViewWidget labelTitle = factory.createAdvancedTextView();
		container.addView(labelTitle);
		labelTitle.setTag(labelTag);
		Styles.styleText(labelTitle, Styles.TextSize.XHUGE, Styles.TextWeight.BOLD, Styles.TextEffect.BIG_YELLOW);
		final float titleTextSize = Styles.getFontSize(Styles.TextSize.XHUGE) * 1.20F;
		labelTitle.setSize(container.getWidth() * 0.93D, titleTextSize);
		labelTitle.centerHorizontal();
		labelTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		labelTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_BOTTOM);
		labelTitle.autoReduceFontSize();
		return labelTitle.getBottom();
	}
	
	
	
	/**
	 * Adds a label with an input field below it and returns the input field.
	 */
	private IInputFieldWidget addInputSection(IFrameLayoutWidget container, int labelID, int fieldID, double left, double y, double width, double height, final IInputFieldWidget.InputOption inputOption, boolean isPassword)
	{
		IWidgetFactory factory = getWidgetFactory();
		
		// label
		final ITextViewWidget label = factory.createTextView();
		container.addView(label);
		label.setTag(labelID);
		Styles.styleText(label, Styles.TextWeight.BOLD);
		label.setPosition(left, y);
		label.setSize(width, height);
		label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// field
		final IInputFieldWidget inputField = factory.createInputField();
		container.addView(inputField);
		inputField.setTag(fieldID);
		Styles.styleInputField(inputField);
	
		
		// The field is placed directly under the label. Its height comes from
		// Styles.styleInputField, since only the width is set here.
		inputField.setPosition(left, label.getBottom());
		inputField.setWidth(width);
		inputField.setInputOption(inputOption);
		inputField.setInputType(isPassword == true ? IInputFieldWidget.Type.PASSWORD : IInputFieldWidget.Type.TEXT);
		return inputField;
	}
	
	private IButtonWidget addStyledButton(int tag, IFrameLayoutWidget container, IWidgetFactory factory, int styleColor, double x, double y, double width)
	{
		IButtonWidget b = factory.createButton();
		container.addView(b);
		Styles.styleButton(b, styleColor);
		b.setTag(tag);
		b.setPosition(x, y);
		b.setWidth(width);
		
		return b;
	}
	
	
	/**
	 * Set text and adjust layout.
	 */
	@Override
	public void setText(final IView view, final int tag, final String text) {
		super.setText(view, tag, text);
		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		if(tag == StateUserLogin.LABEL_TROUBLE) {
			// adjust layout of trouble label+icon
			ITextViewWidget trouble_textview = (ITextViewWidget)root.findByTag(StateUserLogin.LABEL_TROUBLE);
			IImageViewWidget trouble_imageview_icon = (IImageViewWidget)root.findByTag(IMAGE_TROUBLE);
			IFrameLayoutWidget container = (IFrameLayoutWidget)root.findByTag(CONTENT_CONTAINER);
			// The text view is set to its measured width. With a content width of 799.2, a text
			// width of 200, an icon of 32.4 and g = 20, text X = 399.6 - 100 + 16.2 + 5 = 320.8
			// and icon X = 320.8 - 32.4 - 5 = 283.4, so the icon and text group sits about the
			// middle.
			trouble_textview.setWidth(trouble_textview.measureText(getWidgetFactory()).width);
			trouble_textview.setX((container.getWidth() / 2.0D) - (trouble_textview.getWidth() / 2.0D) + (trouble_imageview_icon.getWidth() / 2.0D) + (Styles.getDefaultHorizontalGapSize() / 4.0D));
			trouble_imageview_icon.setX(trouble_textview.getX() - trouble_imageview_icon.getWidth() - (Styles.getDefaultHorizontalGapSize() / 4.0D));
		}
	}
	
	@Override
	public void setViewProperty(final String property, final Object value) {
			// Other properties go only to the base class. For "propertyLoginError" with a Boolean
			// value, the widget tagged CONTAINER_ERROR is shown or hidden to match.
			super.setViewProperty(property, value);
			if ("propertyLoginError".equals(property) && value instanceof Boolean) {
					final IViewWidget root = getRoot();
					if (root != null) {
							root.findByTag(CONTAINER_ERROR).setVisible(((Boolean) value).booleanValue());
					}
			}
	}
	
	@Override
	public void onReleaseView() {
		// Drops the error layout reference before the base release. _formErrorDisplay is kept.
		_formErrorsLayout = null;
		super.onReleaseView();
	}

	@Override
	public boolean clearFormError(int fieldId) {
		final IViewWidget root = getRoot();
		if (!(fieldId == StateUserLogin.INPUTFIELD_NICKNAME || fieldId == StateUserLogin.INPUTFIELD_PASSWORD)) {
				return false;
		}
		
		if(null != root) {
			_formErrorDisplay.hideError(fieldId, root);
			_formErrorsLayout.updateLayout(true);
		}
		return true;
	}


	@Override
	public boolean setFormError(int fieldId, String errorMessage) {
		final IViewWidget root = getRoot();
		if (fieldId == StateUserLogin.INPUTFIELD_NICKNAME || fieldId == StateUserLogin.INPUTFIELD_PASSWORD) {
			if(null != root) {
				_formErrorDisplay.showError(fieldId, root, errorMessage);
				_formErrorsLayout.updateLayout(true);
			}
		}
		return false;
	}


	/**
	 * Form validity is not reflected in this view; the method returns false.
	 */
	@Override
	public boolean onValidForm(boolean isValid) {
		//ignored
		return false;
	}

}
