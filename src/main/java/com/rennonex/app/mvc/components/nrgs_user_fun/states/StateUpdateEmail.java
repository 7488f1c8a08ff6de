/*
 * Shows a popup where the user enters a new email address, validates it with an email validator,
 * and sends it to the server through the component's changeEmailSet call with this state as
 * response handler. On a 200 reply the entered address is stored in the shared user model and the
 * state ends. Other replies produce an error box, using the server's message when the parsed
 * response carries one. Validation runs when the update button is pressed and, after that first
 * press, again on each edit of the field.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.states;

import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.form_validation.FormRegexFormats;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.EmailValidator;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.network.nrgs.calls.ChangeEmailSetResponse;

public class StateUpdateEmail extends StatePopupBase<ComponentNrgsUserFun, IComponentsContext> implements IOnInputFieldValueChangedListener,INetworkResponseHandler {

	private static final String LABEL_EMAIL_TEXT = "loc_update_email_new_email";

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_EMAIL = Tag.getNext();

	public static final int INPUTFIELD_EMAIL = Tag.getNext();
	public static final int BUTTON_UPDATE = Tag.getNext();

	/**
	 * Id passed to setBusy; it is set on submit and cleared as soon as any network response
	 * arrives.
	 */
	private final int busyTask = Tag.getNext();
	private FormValidator _formValidator;
	/**
	 * Stays false until the update button is first pressed, so typing before then triggers no
	 * validation.
	 */
	private boolean _nextWasPressed;
	/**
	 * Held from submit until the response, because the response handler is the only place the user
	 * model is updated.
	 */
	private String _newEmail;
	private UserModel _userModel;

	public StateUpdateEmail(int id, int key, IComponentsContext context, boolean overlay, ComponentNrgsUserFun component) {
		super(id, key, context, overlay, component);
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);
		_userModel = getComponent().getUserModel();

		view.addLabel(LABEL_TITLE, getString("loc_update_email_title"));
		view.addLabel(LABEL_EMAIL, getString(LABEL_EMAIL_TEXT));

		view.addInputField(INPUTFIELD_EMAIL, null);

		view.addButton(BUTTON_UPDATE, getString("loc_update_profile_buttons").toUpperCase(), null);

		view.getInputFieldInterface().addOnChangeListener(this);

		_formValidator = new FormValidator();
		// Validation results reach the view only if it implements IFormCheckListener; otherwise
		// the validators still run but this listener is not attached.
		if(view instanceof IFormCheckListener) {
			_formValidator.addFormCheckListener((IFormCheckListener) view);
		}
		initFormValidators(view);
	}

	private void initFormValidators(IView view) {
		FormRegexFormats regexFormats = new FormRegexFormats();

		_formValidator.addValidator(INPUTFIELD_EMAIL, new EmailValidator(INPUTFIELD_EMAIL, getController().getInputFieldInterface(), regexFormats, getString("loc_register_error_invalid_email")));
	}

	@Override
	public void onResume(int viewCtrl, Object hookObject) {
		super.onResume(viewCtrl, hookObject);
	}

	@Override
	public void onClick(int id) {
		if (id == BUTTON_UPDATE) {
			_nextWasPressed = true;
			_formValidator.checkAll();
			KeyboardHelper.hideKeyboard(getController().getView());
			// The request is sent only when the email field passes; an invalid field leaves the
			// popup open with the validator's error.
			if ((_formValidator.isValid(INPUTFIELD_EMAIL))) {
				String emailText = getController().getInputFieldInterface().getText(INPUTFIELD_EMAIL);
				_newEmail = emailText;
				setBusy(busyTask, true);
				String url = getString("loc_app_landing_page_url_changeemail");
				getComponent().getNrgs().changeEmailSet(emailText, url, this, null);
			}
		} else if (id == BUTTON_CLOSE) {
			KeyboardHelper.hideKeyboard(getController().getView());
		}
		// Every click, including update and close, is still passed to the base popup after the
		// keyboard is hidden.
		super.onClick(id);
	}

	@Override
	public void onValueChanged(int viewCtrl, String newValue) {
		if (_nextWasPressed) {
			_formValidator.checkElement(viewCtrl);
		}
	}

	private void showError(IResponse response, String msg) {
		IResponseResultHandler temp = getComponent().getNrgsResponseResultHandler();
		MessageBoxHelper.showErrorWithOk(temp.getTitle(response.getResponseCode()), msg != null ? msg : temp.getMessage(response.getResponseCode(), getClass()), getContext().getResources());

	}

	@Override
	public void onNetworkResponseReceived(IResponse iResponse) {
		setBusy(busyTask, false);
		// Code 10 is reported with the handler's generic title and message, without checking the
		// response type or any server message.
		if (iResponse.getResponseCode() == 10) {
			showError(iResponse, null);
			return;
		}

		if (handleEmailChangedResponse(iResponse)) {
			endState(true);
		} else if (!(iResponse instanceof ChangeEmailSetResponse) || ((ChangeEmailSetResponse) iResponse).getMessage() == null) {
			showError(iResponse, null);
		}
	}

	private boolean handleEmailChangedResponse(IResponse response) {
		String errMessage = null;
		if (response instanceof ChangeEmailSetResponse) {

			int responseCode = response.getResponseCode();
			ChangeEmailSetResponse parsed = (ChangeEmailSetResponse) response;
			errMessage = parsed.getMessage();
			// Only 200 counts as success; every other code falls through to the server-message
			// check below.
			switch (responseCode) {
				case 200:
					_userModel.setEmail(_newEmail);
					return true;
			}
			// With a server message the error is shown here, and the caller shows no further
			// error.
			if (errMessage != null) {
				showError(response, errMessage);
				return false;
			}
		}

		return false;
	}

}
