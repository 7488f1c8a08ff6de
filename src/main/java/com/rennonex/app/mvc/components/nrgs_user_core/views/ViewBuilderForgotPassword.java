/*
 * Builds the forgot-password popup: a nickname field, then an email field with a submit button to
 * its right, then a vertical list of error rows. createPopupView lays these out top to bottom and
 * keeps the error display and its layout in fields. The form-check callbacks setFormError and
 * clearFormError use those fields to show or hide a field's error and reflow the list, and
 * onReleaseView drops the layout reference.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.GenericViewElements;
import com.ixledor.gta.app.views.PopupParameters;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderDefaultPopupBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateForgotPassword;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IInputFieldWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

/**
 * ViewBuilderForgotPassword creates a popup view with input fields nickname
 * and email to retrieve the password.
 * 
 */
public class ViewBuilderForgotPassword extends ViewBuilderDefaultPopupBase implements IFormCheckListener {

	private static final boolean SHOW_BOUNDS = false; // set to true for debugging layout
	
	private GenericViewElements.FormErrorDisplay _formErrorDisplay;
	/**
	 * Holds the error rows; it is null until createPopupView runs and null again after
	 * onReleaseView.
	 */
	private ILinearLayoutWidget _formErrorsLayout;

	
	public ViewBuilderForgotPassword() {
		super(PopupParameters.builder()
				.setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
				.setTitleStyle(Styles.PopupTitleStyle.YELLOW)
				.setDividerPos(.5f)
				.build());
	}


	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State state, IElementAnimationHolder anims, WidgetRect area) {
		IWidgetFactory factory = getWidgetFactory();

		addTitleLabel(StateForgotPassword.LABEL_DIALOG_TITLE, null);

		// content area
		double paddingX = 0;
		double paddingY = 0;
		double content_x = paddingX;
		double content_y = paddingY;
		double content_w = root.getWidth();
		double content_h = root.getHeight();
		
		{
			// Label rows are 1.8 times the normal font size, e.g. a font size of 20 gives 36.
			double row_h = Styles.getFontSize(Styles.TextSize.NORMAL) * 1.8;
			double content_top_gap = content_h * .03;

			// Nickname input field
			double y = content_y + paddingY;
			IInputFieldWidget nickname = addInputSection(root, StateForgotPassword.LABEL_NICKNAME, StateForgotPassword.INPUTFIELD_NICKNAME, content_x, y, content_w, row_h, IInputFieldWidget.InputOption.NEXT, false);
			
			// email input field
			y += row_h + Styles.getDefaultInputFieldHeight() + content_top_gap;
			double submit_btnwidth = content_w * .3;
			// The button takes 30% of the width and the email field the rest minus one horizontal
			// gap, e.g. width 600 and gap 10 give 180 and 410, so field, gap and button fill the
			// row.
			double email_w = content_w - submit_btnwidth - Styles.getDefaultHorizontalGapSize();
			IInputFieldWidget email = addInputSection(root, StateForgotPassword.LABEL_EMAIL, StateForgotPassword.INPUTFIELD_EMAIL, content_x, y, email_w, row_h, IInputFieldWidget.InputOption.DONE, true);
			nickname.setNextFocusedView(email);
			
			// submit button
			IButtonWidget btnSubmit = factory.createButton();
			root.addView(btnSubmit);
			btnSubmit.setTag(StateForgotPassword.BUTTON_SUBMIT);
			Styles.styleButton(btnSubmit, 12); 
			// y + row_h is where addInputSection puts the email input under its label, so the
			// button lines up with the input and not with the label.
			btnSubmit.setY(y+row_h);
			btnSubmit.setWidth(submit_btnwidth);
			btnSubmit.alignRightOf(email, Styles.getDefaultHorizontalGapSize(), true);

			_formErrorsLayout = factory.createLinearLayout(Orientation.VERTICAL);
			root.addView(_formErrorsLayout);
			// The error list starts at the button's bottom plus its height again, leaving a gap
			// one button tall.
			_formErrorsLayout.setY(btnSubmit.getBottom() + btnSubmit.getHeight());
			_formErrorsLayout.setWidth(content_w);
			_formErrorsLayout.setSpacing(Styles.getDefaultVerticalGapSize());
			_formErrorsLayout.centerHorizontal();
			_formErrorDisplay = new GenericViewElements.FormErrorDisplay();
			// Each field gets its own full-width error row, one input field tall, keyed by the
			// field's tag so the callbacks can find it.
			_formErrorDisplay.addFormErrorDisplay(StateForgotPassword.INPUTFIELD_NICKNAME, factory, root, _formErrorsLayout, new WidgetRect(0,0,content_w,nickname.getHeight()));
			_formErrorDisplay.addFormErrorDisplay(StateForgotPassword.INPUTFIELD_EMAIL, factory, root, _formErrorsLayout, new WidgetRect(0,0,content_w,nickname.getHeight()));
		}
	}


	/**
	 * Adds a bold label of height label_h at (x, y) and an input field right under it with the
	 * same width. option sets the keyboard action and email picks the EMAIL or TEXT type; the
	 * input is returned so the caller can chain focus and align to it.
	 */
	private IInputFieldWidget addInputSection(IFrameLayoutWidget root, int id_label, int id_input, double x, double y, double w, double label_h, IInputFieldWidget.InputOption option, boolean email) {
		IWidgetFactory factory = getWidgetFactory();
		
		ITextViewWidget label = factory.createTextView();
		root.addView(label);
		label.setTag(id_label);
		Styles.styleText(label, Styles.TextWeight.BOLD);
		label.setPosition(x,y);
		label.setSize(w, label_h);
		label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		// input field below the label
		IInputFieldWidget input = factory.createInputField();
		root.addView(input);
		input.setTag(id_input);
		Styles.styleInputField(input);
		input.setPosition(x, label.getBottom());
		input.setWidth(w);
		input.setInputOption(option);
		input.setInputType(email?IInputFieldWidget.Type.EMAIL:IInputFieldWidget.Type.TEXT);
		
		return input;
	}
	
	
	@Override
	public void onReleaseView() {
		_formErrorsLayout = null;
		super.onReleaseView();
	}

	@Override
	public boolean clearFormError(int viewTag) {
		IViewWidget content = getRoot();
		
		if (viewTag == StateForgotPassword.INPUTFIELD_NICKNAME || viewTag == StateForgotPassword.INPUTFIELD_EMAIL) {
			if (content != null) {
				_formErrorDisplay.hideError(viewTag, content);
				_formErrorsLayout.updateLayout(true); // we must force the update
			}
			return true;
		}
		
		return false;
	}

	@Override
	public boolean setFormError(int viewTag, String errorMessage) {
		IViewWidget content = getRoot();
		
		if (viewTag == StateForgotPassword.INPUTFIELD_NICKNAME || viewTag == StateForgotPassword.INPUTFIELD_EMAIL) {
			if (content != null) {
				_formErrorDisplay.showError(viewTag, content, errorMessage);
				_formErrorsLayout.updateLayout(true); // we must force the update
			}
		}
		
		return false;
	}

	@Override
	public boolean onValidForm(boolean valid) {
		return false;
	}

}
