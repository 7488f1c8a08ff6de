/*
 * Shows a popup asking for the old and a new password, validates both, and runs the
 * change-password use case asynchronously. The old field must be non-empty, and the new one must
 * pass the password format check and differ from the old. The difference rule is a
 * ConditionValidator whose result is computed here and pushed into the FormValidator before checks
 * run. On success the state ends; on rejection an error box is shown. Resuming from the
 * message-box state clears both fields and resets validation, and live per-field checking starts
 * only after the change button is first pressed.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.states;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.form_validation.FormRegexFormats;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.ConditionValidator;
import com.rennonex.app.mvc.form_validation.validators.PasswordValidator;
import com.rennonex.app.mvc.form_validation.validators.RegexValidator;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;

public class StateUpdatePassword extends StatePopupBase<ComponentNrgsUserFun, IComponentsContext> implements IOnInputFieldValueChangedListener {


	public static final int LABEL_TITLE = Tag.getNext();
	public static final int INPUTFIELD_NEW_PW = Tag.getNext();
	public static final int INPUTFIELD_PASSWORD = Tag.getNext();
	public static final int BUTTON_CHANGE = Tag.getNext();

	public static final int LABEL_PASSWORD = Tag.getNext();
	public static final int LABEL_NEW_PW = Tag.getNext();

	private FormValidator _formValidator;
	private boolean _nextWasPressed;
	/**
	 * Static, so the same busy id is shared by all instances; it is set before the async task
	 * starts and cleared in the task's onFulfilled runnable.
	 */
	private static final int CHANGE_PASSWORD_TASK = Tag.getNext();
	/**
	 * Kept as a field because its validity does not come from the field text by itself;
	 * checkAllConditions and onValueChanged must set it before each check.
	 */
	private ConditionValidator _differentPWValidator;

	public StateUpdatePassword(int id, int key, IComponentsContext context, boolean overlay, ComponentNrgsUserFun component) {
		super(id, key, context, overlay, component);
	}

	@Override
	protected void initController(IView view) {
		super.initController(view);

		view.addLabel(LABEL_TITLE, getString("loc_update_password_title").toUpperCase());

		view.addLabel(LABEL_PASSWORD, getString("loc_enter_old_password"));
		view.addLabel(LABEL_NEW_PW, getString("loc_enter_new_password"));

		view.addInputField(INPUTFIELD_PASSWORD, null);
		view.addInputField(INPUTFIELD_NEW_PW, null);
		view.addButton(BUTTON_CHANGE, getString("loc_update_profile_buttons").toUpperCase(), null);
		view.getInputFieldInterface().addOnChangeListener(this);
		initFormValidators(view);
	}

	private void initFormValidators(IView view) {
		FormRegexFormats regexFormats = new FormRegexFormats();

		_formValidator = new FormValidator();
		IInputField inputFieldInterface = getController().getInputFieldInterface();

		// The ".+" pattern only requires at least one character in the old password.
		RegexValidator regexValidatorPreviousPW = new RegexValidator(INPUTFIELD_PASSWORD, inputFieldInterface, ".+", getString("loc_password_cannot_be_null"));
		PasswordValidator validPasswordValidator = new PasswordValidator(INPUTFIELD_NEW_PW, inputFieldInterface, regexFormats, getString("loc_register_error_invalid_password"));
		_differentPWValidator = new ConditionValidator(INPUTFIELD_NEW_PW, false, getString("loc_passwords_cannot_be_identical"));
		_formValidator.addValidator(INPUTFIELD_PASSWORD, regexValidatorPreviousPW);
		_formValidator.addValidator(INPUTFIELD_NEW_PW, validPasswordValidator);
		// The new-password field carries two validators under the same id: the format check and
		// the difference condition.
		_formValidator.addValidator(INPUTFIELD_NEW_PW, _differentPWValidator);
		if(view instanceof IFormCheckListener) {
			_formValidator.addFormCheckListener((IFormCheckListener) view);
		}
	}

	private void checkAllConditions() {
		IInputField inputFieldInterface = getController().getInputFieldInterface();
		// The identity check applies only when the old password is longer than two characters and
		// the new one is non-empty; e.g. old "ab" and new "ab" give validOld false, so newDiffernt
		// is true and the identical pair is not flagged here.
		boolean validOld = inputFieldInterface.getText(INPUTFIELD_PASSWORD) != null && inputFieldInterface.getText(INPUTFIELD_PASSWORD).length() > 2;
		boolean validNew = inputFieldInterface.getText(INPUTFIELD_NEW_PW) != null && inputFieldInterface.getText(INPUTFIELD_NEW_PW).length() > 0;
		// Example: old "secret" and new "secret" make validOld and validNew true with equal text,
		// so newDiffernt is false and the condition fails.
		boolean newDiffernt = !validOld || !validNew || !inputFieldInterface.getText(INPUTFIELD_NEW_PW).equals(inputFieldInterface.getText(INPUTFIELD_PASSWORD));
		_differentPWValidator.setValid(newDiffernt);
		// The condition result must be pushed before checkAll, otherwise checkAll would use the
		// previously set validity.
		_formValidator.setConditionValidity(INPUTFIELD_NEW_PW, _differentPWValidator.isValid());
		_formValidator.checkAll();
	}

	@Override
	public void onResume(int viewCtrl, Object hookObject) {
		super.onResume(viewCtrl, hookObject);
		// Only a resume from the message-box state clears the fields and resets the validator
		// state.
		if (viewCtrl == ComponentMessageBox.States.MESSAGE_BOX) {
			IInputField inputFieldInterface = getController().getInputFieldInterface();
			inputFieldInterface.setText(INPUTFIELD_PASSWORD, "");
			inputFieldInterface.setText(INPUTFIELD_NEW_PW, "");
			_formValidator.resetAll();
		}
	}

	@Override
	public void onClick(int id) {
		if (id == BUTTON_CHANGE) {
			_nextWasPressed = true;
			checkAllConditions();

			KeyboardHelper.hideKeyboard(getController().getView());

			boolean isOldPwValid = _formValidator.isValid(INPUTFIELD_PASSWORD);
			boolean isNewPwValid = _formValidator.isValid(INPUTFIELD_NEW_PW);
			// Both fields must pass; otherwise the change task is not started and the validator
			// errors remain.
			if (isOldPwValid && isNewPwValid) {
				tryToChangePassword();
			}
		} else if (id == BUTTON_CLOSE) {
			KeyboardHelper.hideKeyboard(getController().getView());
		}
		super.onClick(id);
	}

	private void tryToChangePassword() {


		IInputField inputFieldInterface = getController().getInputFieldInterface();
		String oldPW = inputFieldInterface.getText(INPUTFIELD_PASSWORD);
		String newPW = inputFieldInterface.getText(INPUTFIELD_NEW_PW);
		// Guards against null text before the task starts; empty old text is already rejected by
		// the ".+" validator.
		if (newPW == null || oldPW == null) {
			return;
		}
		setBusy(CHANGE_PASSWORD_TASK, true);
		// The use case receives the app component's context and the shared user model. Resolving
		// ends the popup, rejection shows an error with the reject type as its message, and
		// onFulfilled clears the busy flag.
		UserUseCases.getChangePasswordTask(((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).getContext(), oldPW, newPW, getComponent().getUserModel()).onResolved(new Callback<Object>() {
			@Override
			public void handle(Object ignore) {
				endState(true);
			}
		}).onRejected(new AsyncRejectedHandler() {
			@Override
			public void rejected(Object error, String rejectType) {
				showError(error, rejectType);
			}
		}).onFulfilled(new Runnable() {
			@Override
			public void run() {
				setBusy(CHANGE_PASSWORD_TASK, false);
			}
		}).start();
	}

	@Override
	public void onValueChanged(int viewCtrl, String newValue) {
		if (_nextWasPressed) {
			// Only edits to the new-password field recompute the difference condition; edits to
			// the old field recheck only that field's own validator.
			if (viewCtrl == INPUTFIELD_NEW_PW) {
				IInputField inputFieldInterface = getController().getInputFieldInterface();
				boolean validOld = inputFieldInterface.getText(INPUTFIELD_PASSWORD) != null && inputFieldInterface.getText(INPUTFIELD_PASSWORD).length() > 2;
				boolean validNew = inputFieldInterface.getText(INPUTFIELD_NEW_PW) != null && inputFieldInterface.getText(INPUTFIELD_NEW_PW).length() > 0;
				boolean newDiffer = !validOld || !validNew || !inputFieldInterface.getText(INPUTFIELD_NEW_PW).equals(inputFieldInterface.getText(INPUTFIELD_PASSWORD));

				_differentPWValidator.setValid(newDiffer);
				_formValidator.setConditionValidity(INPUTFIELD_NEW_PW, _differentPWValidator.isValid());
			}
			_formValidator.checkElement(viewCtrl);
		}
	}


	private void showError(Object error, String msg) {
		IResponseResultHandler responseHandler = getComponent().getNrgsResponseResultHandler();
		IResponse res = null;
		String msgTitle = null;
		String msgFinal = null;
		// Rejection errors need not be IResponse instances; in that case the title stays null.
		if (error instanceof IResponse) {
			res = (IResponse) error;
		}
		if (res != null) {
			msgTitle = responseHandler.getTitle(res.getResponseCode());
		}
		// A non-null msg wins; otherwise the handler's text for the response code is used;
		// otherwise the message is null. For example, a non-response error with a null reject type
		// leaves both title and message null.
		msgFinal = msg != null ? msg : res != null ? responseHandler.getMessage(res.getResponseCode(), getClass()) : null;

		MessageBoxHelper.showErrorWithOk(msgTitle, msgFinal, getContext().getResources());
	}
}
