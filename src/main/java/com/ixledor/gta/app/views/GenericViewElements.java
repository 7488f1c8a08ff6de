package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.views.ViewBuilderRegisterFun;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic view creation elements that are used by multiple specific views
 */
public class GenericViewElements {
	
	//Constants
	public static final double EYE_IMAGE_SCALE = 0.6;

	/**
	 * creates a View displaying an error message. The message is positioned at the given rect, displays an error image ("form_error_bg")
	 * as a background and has an close button ("generic_close_button") to the right. The View is sized accordingly to the given rect 
	 * Ids for viewes can be given in the paramaters, as most of the viewes will be used in a state we most likely never need to have access to
	 * them, so we (can) use dynamically created ids. They need to be given, so the caller can include them into the resetOnLoadIds of the given state. 
	 * @param widgetFactory The widget factory
	 * @param parent parent onto which the widget will be added
	 * @param containerErrorId set the ID of the returned FrameLayoutView
	 * @param textErrorId set the ID of the TextView displaying the error message
	 * @param rect The widget position/size
	 * @return the created message container
	 */
	public static ILayoutWidget createFormErrorMessage(final IWidgetFactory widgetFactory, final ILayoutWidget parent,
			final int containerErrorId, final int textErrorId, final WidgetRect rect)
	{
		//create container, is displayed above input field, hides/shows the error message
		final double width = rect.width;
		final double height = rect.height;
		
		final IFrameLayoutWidget messageContainer = widgetFactory.createFrameLayout(width, height);
		parent.addView(messageContainer);
		messageContainer.setPosition(rect.x, rect.y);
		messageContainer.setTag(containerErrorId);
		messageContainer.setVisible(false);
		messageContainer.setClickable(true);
		
		final IImageViewWidget bgImageView = widgetFactory.createImageView("form_error_bg");
		messageContainer.addView(bgImageView);
		bgImageView.setSize(width, height);
		bgImageView.setContentMode(2);
		
		//button displayed at the right to hide the message
		final DSize buttonSize = widgetFactory.getImageSize("generic_close_button");

		final IButtonWidget buttonView = widgetFactory.createButton();
		messageContainer.addView(buttonView);
		buttonView.setImage("generic_close_button", "generic_close_button", null);
		buttonView.setSize(buttonSize.width, buttonSize.height);
		// Close button is kept at the image's native size, pinned right and centred vertically.
		buttonView.alignParentRight(0.0);
		buttonView.centerVertical();
		buttonView.onClick(new Runnable() {
			@Override
			public void run() {
				messageContainer.setVisible(false);
				//force the parent to update its layout
				IViewWidget parent = messageContainer.getParent();
				if (parent instanceof ILinearLayoutWidget) {
					((ILinearLayoutWidget) parent).updateLayout(true);
				}
			}
		});
		
		final ITextViewWidget textView = widgetFactory.createTextView();
		messageContainer.addView(textView);
		final double margin = Styles.getDefaultHorizontalGapSize();
		textView.setSize(width - margin, height);
		textView.setX(margin);
		textView.setTag(textErrorId);
		textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		textView.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
		textView.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		// Text starts one default gap from the left and ends one gap before the close button.
		textView.alignLeftOf(buttonView, margin, false);
		return messageContainer;
	}
	
	
	/**
	 * Creates/adds an error hint to the widget with id formFieldErrorTag in parent. it is positioned like the given formField. As the error hint 
	 * is entirely contained in the error hint image we only need to ensure the id is set, and the fieldError aligns with the given form field so the hint
	 * is positioned correctly.
	 * @param widgetFactory the widgetfactory   
	 * @param parent The parent to which the FormErrorHint will be added.
	 * @param formFieldErrorTag Id of the form field to which the hint will be added
	 * @param errorHintTag ID that will be set for the error hint
	 * @return The error hint .. this can be null if the formFieldErrorTag is not present in parentView
	 */
	public static IViewWidget createFormFieldErrorHint(final IWidgetFactory widgetFactory,
			final ILayoutWidget parent, final int formFieldErrorTag, final int errorHintTag)
	{
		//this is the overlay that will be used on forms field that have an error
		//the actual widget "form_error_border" contains a border to highlight the error
		//this widget will overlap the original widget, be places above it and will be activated/deactivated on demand based on the error handling
		
		final IViewWidget formField = parent.findByTag(formFieldErrorTag);
		// If the tag is not found, nothing is added and null is returned. FormError ignores the
		// result, so its hint tag then matches no view.
		if(formField != null) {
			//dont set the size of the overlay, it will be placed/aligned on the original field
			
			final IImageViewWidget imageView = widgetFactory.createImageView("form_error_border");
			// The frame is read relative to parent, so formField may sit deeper in the tree than
			// the hint.
			parent.addView(imageView);
			
			final WidgetRect frame = WidgetHelper.getRectRelativeToParent(formField, parent);
			imageView.setTag(errorHintTag);
			
			//create a slightly expanded frame for the textfield
			//this way the image border is more positioned aound the input field element itself than around the input textfield
			//aligning to the formField directly would result in the image directly behind the textfield itself
			imageView.setFrame(frame.expand(1.0, 1.0));
			imageView.setContentMode(2);

			imageView.setVisible(false);
			imageView.setClickable(false);
			return imageView;
		} else {
			return null;
		}
	}
	
	/**
	 * Creates a password input field with a show/hide password button. The image for the button is "icon_eye".
	 * This should be used for all passwords for which we dont want the button to "eat" mouse events, therefore a
	 * container widget is used to position the button and the input field 
	 * @param widgetFactory the widget factory
	 * @param parent widget to which the field will be added
	 * @param passwordId tag used to identify the input field view
	 * @param rect the rect for the edit field
	 * @return returns the created PasswordWithEye (an encompasing IFrameLayoutWidget)
	 */
	public static IFrameLayoutWidget createPasswordWithEyeWidget(final IWidgetFactory widgetFactory, final ILayoutWidget parent, final int passwordId, final WidgetRect rect) {
		final IFrameLayoutWidget framelayout = widgetFactory.createFrameLayout(rect.width, rect.height);
		parent.addView(framelayout);
		framelayout.setPosition(rect.x, rect.y);
		
		final double width = rect.width;
		final double height = rect.height;
		// Height is passed as 0; the container then takes whatever height the created field
		// reports.
		final IInputFieldWidget passwordView = ViewBuilderRegisterFun.addInputView(widgetFactory, passwordId, framelayout, new WidgetRect(0.0, 0.0, width, 0.0));
		passwordView.setInputType(IInputFieldWidget.Type.PASSWORD);
		//set height of the container to the height of the passwordView now
		framelayout.setHeight(passwordView.getHeight());
		
		final IImageViewWidget eyeImageView = widgetFactory.createImageView("icon_eye");
		framelayout.addView(eyeImageView);
		
		final DSize imageSize = new DSize(eyeImageView.getWidth(), eyeImageView.getHeight());
		// The eye is fitted into the container size. The button gets the full fitted size, and the
		// image gets 80% of its width and 60% of its height.
		final DSize containerSize = WidgetRect.getEmbeddedSizeInContainer(imageSize, framelayout.getSize());
		eyeImageView.setSize(containerSize.width * 0.8,  containerSize.height * EYE_IMAGE_SCALE);
		
		//align to the right
		//calculate correct size
		final IButtonWidget buttonView = widgetFactory.createButton();
		framelayout.addView(buttonView);
		Styles.styleButton(buttonView, 3);
		buttonView.setSize(containerSize.width, containerSize.height);
		buttonView.alignParentRight(0.0);
		buttonView.onClick(new Runnable() {
			// Per-button state. It starts as hidden to match the PASSWORD type and the 0.5 alpha
			// set below; a dimmed eye means hidden text.
			private boolean _hidePassword = true;
			@Override
			public void run() {
				_hidePassword = !_hidePassword;
				passwordView.setInputType(_hidePassword  ? IInputFieldWidget.Type.PASSWORD : IInputFieldWidget.Type.TEXT);
				eyeImageView.setAlpha(_hidePassword ? 0.5f : 1.0f);
			}
		});
		//set alignment now
		eyeImageView.alignAround(buttonView.getCenterX(), buttonView.getCenterY(), 35);
		// Not clickable, so taps pass to the button underneath.
		eyeImageView.setClickable(false);
		eyeImageView.setAlpha(0.5f);
		return framelayout;
	}
	
	
	public static class FormErrorDisplay {
		/**
		 * Internal class to hold info/tags for displaying a field error
		 *
		 */
		private static class FormError {
				
			private final int imageFieldHintBorderTag;
			private final int containerErrorTag;
			private final int textErrorTag;
			/**
			 * Constructor for FormError, creates all necessary widget components for the form error display for the given/related form field tag
			 * @param widgetFactory the widget factory
			 * @param fieldParent the paretn to which the form field hint will be added
			 * @param messageParent the parent for the ErrorMessage view
			 * @param formFieldTag the tag of the form field for which we create the error display
			 * @param rect the rect for the messag display
			 */
			public FormError(final int formFieldTag, final IWidgetFactory widgetFactory, final ILayoutWidget fieldParent, final ILayoutWidget messageParent, final WidgetRect rect) {
				// Three fresh tags per FormError, so several displays in one view cannot collide.
				imageFieldHintBorderTag = Tag.getNext(); //must be unique
				containerErrorTag = Tag.getNext();
				textErrorTag =  Tag.getNext();
				createFormErrorMessage(widgetFactory, messageParent, containerErrorTag, textErrorTag, rect);
				createFormFieldErrorHint(widgetFactory, fieldParent, formFieldTag, imageFieldHintBorderTag);
			}
			
			/**
			 * Shows the error message and form error hint
			 * @param viewWidget the parent view
			 * @param message the error message
			 */
			public void show(final IViewWidget viewWidget, final String message) {
				// Lookups are by tag inside viewWidget, which must contain both the message
				// container and the hint.
				WidgetHelper.setVisible(viewWidget, containerErrorTag, true);
				WidgetHelper.setVisible(viewWidget, imageFieldHintBorderTag, true);
				WidgetHelper.setText(viewWidget, textErrorTag, message);
			}
			
			/**
			 * Hides error message and form error hint
			 * @param viewWidget The parent holding all views
			 */
			public void hide(final IViewWidget viewWidget) {
				// Text is left as it is; the next show overwrites it.
				WidgetHelper.setVisible(viewWidget, containerErrorTag, false);
				WidgetHelper.setVisible(viewWidget, imageFieldHintBorderTag, false);
			}
		}
		
		/**
		 * Keyed by property. Adding again for the same property replaces the entry, but widgets
		 * already created remain in their parents.
		 */
		private Map<Integer, FormError> _errorsDisplays = new HashMap<Integer, FormError>();
		
		/**
		 * Creates a Form error display for the given property and stores it internally. The display can then be shown/hidden using the public methods.
		 * @param property
		 * @param widgetFactory
		 * @param formFieldTag
		 * @param fieldParent
		 * @param messageParent
		 * @param rect
		 */
		public void addFormErrorDisplay(final int property, final IWidgetFactory widgetFactory , final int formFieldTag, final ILayoutWidget fieldParent, final ILayoutWidget messageParent, final WidgetRect rect) {
			
			final FormError formError = new FormError(formFieldTag, widgetFactory, fieldParent, messageParent, rect);
			// The FormError is built outside the lock; only map access is synchronized.
			synchronized(_errorsDisplays) {
				_errorsDisplays.put(property, formError);
			}
		}
		
		/**
		 * Creates a Form error display for the given property and stores it internally. The display can then be shown/hidden using the public methods.
		 * @param property
		 * @param widgetFactory
		 * @param fieldParent
		 * @param messageParent
		 * @param rect
		 */
		public void addFormErrorDisplay(final int property, final IWidgetFactory widgetFactory , final ILayoutWidget fieldParent, final ILayoutWidget messageParent, final WidgetRect rect) {
			
			// This overload uses property as the form field tag.
			final FormError formError = new FormError(property, widgetFactory, fieldParent, messageParent, rect);
			synchronized(_errorsDisplays) {
				_errorsDisplays.put(property, formError);
			}
		}
		
		/**
		 * shows an error message at the given formlayout
		 * @param property the property for which we will show the error
		 * @param formLayout the view in which we will search for/show the error display
		 * @param message the error message
		 */
		public void showError(final int property, final IViewWidget formLayout, final String message) {
			synchronized(_errorsDisplays) {
				final FormError formError = _errorsDisplays.get(property);
				// An unknown property is silently ignored.
				if(formError != null) {
					formError.show(formLayout, message);
				}
			}
		}
		
		/**
		 * hides/clears an error message at the given formlayout
		 * @param property the property for which we will hide the error
		 * @param formLayout the view in which we will search for/hide the error display
		 */
		public void hideError(final int property, final IViewWidget formLayout) {
			synchronized(_errorsDisplays) {
				final FormError formError = _errorsDisplays.get(property);
				if(formError != null) {
					formError.hide(formLayout);
				}
			}
		}

		
	}
}
