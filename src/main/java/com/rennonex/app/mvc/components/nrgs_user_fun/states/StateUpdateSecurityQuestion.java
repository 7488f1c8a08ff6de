/*
 * Drives a popup where the user changes their security question. When it opens it fetches the
 * available question tags, lets the user pick a question through a separate picker, and collects
 * an answer plus the current password. A FormValidator holds three validators (picked question,
 * answer pattern, non-empty password). They all run when Update is pressed, and after that each
 * field is rechecked as it is edited. One picked index addresses the fetched tag array, the
 * model's display texts and the button label. On success the user model gets the new question text
 * and the state ends; failures show a message box.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.states;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.TextEqualsValidator;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.NrgsUserFunModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.RegexValidator;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Provider;

import java.util.List;

public class StateUpdateSecurityQuestion extends StatePopupBase<ComponentNrgsUserFun, IComponentsContext> implements IOnClickListener, IOnInputFieldValueChangedListener {

	/**
	 * Keys passed to setBusy, one per network operation, set true before each call and back to
	 * false when it settles.
	 */
	private static final String	OPERATION_FETCH_SEC_QUESTIONS	= "fetch_sec_questions";
	private static final String			OPERATION_UPDATE_SEC_QUESTION			= "update_sec_question";
	/**
	 * Index into both _questionTags and the model's security question texts; null means nothing
	 * has been picked yet, which the question validator's provider relies on.
	 */
	private Integer						_pickedQuestion;
	/**
	 * Tags from the last fetch, which must be in the same order as the model's display texts
	 * because one index addresses both.
	 */
	private String[]					_questionTags;
	private FormValidator				_formValidator;
	public static final int				LABEL_TITLE										= Tag.getNext();
	public static final int				INPUTFIELD_SECURITY_QUESTION_ANSWER				= Tag.getNext();
	public static final int				BUTTON_SECURITY_QUESTIONS						= Tag.getNext();
	public static final int				BUTTON_UPDATE									= Tag.getNext();
	public static final int				INPUTFIELD_PASSWORD								= Tag.getNext();
	public static final int				LABEL_ENTER_PASSWORD							= Tag.getNext();
	public static final int				LABEL_SEC_QUESTION								= Tag.getNext();
	public static final int				LABEL_SEC_ANSWER								= Tag.getNext();
	
	private RegexValidator				_nonEmptyAnswerValidator;
	private RegexValidator				_nonEmptyPasswordValidator;
	private String				SECURITY_QUESTION_PICK_TEXT;
	/**
	 * Stays false until the first Update press, so typing does not show validation errors before
	 * the user has tried to submit.
	 */
	private boolean _nextWasPressed;
	/**
	 * Anchored pattern that needs one or more characters from the listed set; because of the plus,
	 * an empty answer fails.
	 */
	private static final String			SECURITY_ANSWER_REGEX	= "^[0-9a-zA-Z\u0430\u0410-\\u044F\\u0451\\u00C1\\u00C4\\u00C9\\u00CD\\u00DA\\u00D3\\u00D6\\u00DC\\u00DF\\u00E1\\u00E4\\u00E9\\u00ED\\u00FA\\u00F3\\u00F6\\u00FC\\u0104\\u0105\\u0106\\u0107\\u0118\\u0119\\u0141\\u0142\\u0143\\u0144\\u0150\\u0151\\u015A\\u015B\\u0170\\u0171\\u0179\\u017A\\u017B\\u017C''-'.\\-/\\s]+$";
	public StateUpdateSecurityQuestion(int id, int parentId, IComponentsContext context, boolean showCentered,
			ComponentNrgsUserFun component) {
		super(id, parentId, context, showCentered, component);
	}
	
	@Override
	protected void initController(IView view) {
		super.initController(view);
		ViewController<IComponentsContext> controller = getController();
		IButton buttonInterface = controller.getButtonInterface();
		IInputField inputFieldInterface = controller.getInputFieldInterface();
		// setup buttons
		view.addLabel(LABEL_TITLE, getString("loc_update_security_question_title") .toUpperCase());
		// Kept in a field because the question validator compares against this exact placeholder
		// text.
		SECURITY_QUESTION_PICK_TEXT	=  getString("loc_choose_security_question");
		view.addButton(BUTTON_SECURITY_QUESTIONS, SECURITY_QUESTION_PICK_TEXT, "security questions");
		view.addInputField(INPUTFIELD_PASSWORD, null);
		view.addInputField(INPUTFIELD_SECURITY_QUESTION_ANSWER, null);
		view.addButton(BUTTON_UPDATE, getString("loc_update_profile_buttons") .toUpperCase(), null);
		view.addLabel(LABEL_ENTER_PASSWORD,  getString("loc_enter_password"));
		view.addLabel(LABEL_SEC_QUESTION,  getString("loc_security_question"));
		view.addLabel(LABEL_SEC_ANSWER,  getString("loc_security_answer"));
		
		getController().getButtonInterface().setText(BUTTON_SECURITY_QUESTIONS,getString("loc_choose_security_question"));
		
		// tf - init
		inputFieldInterface.setText(INPUTFIELD_SECURITY_QUESTION_ANSWER,"");		
		// lets listen to button clicks
		buttonInterface.addOnClickListener(this);
		inputFieldInterface.addOnChangeListener(this);
		_formValidator = new FormValidator();
		if (view instanceof IFormCheckListener)
			_formValidator.addFormCheckListener((IFormCheckListener) view);
		// The provider returns the placeholder while _pickedQuestion is null and the picked
		// question's text otherwise, so the validator sees the placeholder until a pick is made.
		_formValidator.addValidator(BUTTON_SECURITY_QUESTIONS, new TextEqualsValidator(BUTTON_SECURITY_QUESTIONS, new Provider<String>() {
			@Override
			public String provide() {
				if (_pickedQuestion == null)
					return SECURITY_QUESTION_PICK_TEXT;
				else
					return getComponent().getModels().getNrgsUserFunModel().getSecurityQuestions()[_pickedQuestion];
			}
		}, SECURITY_QUESTION_PICK_TEXT, false, getString("loc_register_security_question_label")));
		_nonEmptyAnswerValidator = new RegexValidator(
				INPUTFIELD_SECURITY_QUESTION_ANSWER,
				getController().getInputFieldInterface(), SECURITY_ANSWER_REGEX,
				getString("loc_security_question_not_null_no_specials"));
		_formValidator.addValidator(INPUTFIELD_SECURITY_QUESTION_ANSWER, _nonEmptyAnswerValidator);
		// ".+" needs at least one character, so any non-empty password passes this check.
		_nonEmptyPasswordValidator = new RegexValidator(
				INPUTFIELD_PASSWORD,inputFieldInterface, ".+",getString("loc_password_cannot_be_null"));
		
		_formValidator.addValidator(INPUTFIELD_PASSWORD, _nonEmptyPasswordValidator);
		if (view instanceof IFormCheckListener)
			_formValidator.addFormCheckListener((IFormCheckListener) view);
	}
	
	@Override
	public void onInTransitionComplete(int instanceId, Object arguments) {

		super.onInTransitionComplete(instanceId, arguments);
		// Returning from the value picker also completes a transition, and skipping the fetch
		// there keeps the just-picked index, which the fetch callback would reset to null.
		if (instanceId != ComponentApp.States.VALUE_PICKER) {
			setBusy(OPERATION_FETCH_SEC_QUESTIONS, true);
			AppUseCases.getSecurityQuestionsCall(getComponent().getNrgs(), getComponent().getNrgsUserFunModel())
					.onResolvedOn(AsyncExecutors.UI, new Callback<List<String>>() {
						@Override
						public void handle(List<String> result) {
							_questionTags = result.toArray(new String[0]);
							// Clearing the pick avoids keeping an index chosen against an earlier
							// list.
							_pickedQuestion = null;
						}

					}).onRejected(new AsyncRejectedHandler() {
						@Override
						public void rejected(Object reason, String msg) {
							// Responses carry their own code, and any other rejection reason falls
							// back to code 2000 for the title and message lookup.
							if (reason instanceof IResponse) {
								showError(((IResponse) reason).getResponseCode(), msg);
							} else {
								showError(2000, msg);
							}
						}
					}).onFulfilled(new Runnable() {
						@Override
						public void run() {
							setBusy(OPERATION_FETCH_SEC_QUESTIONS, false);
						}
					}).start(null);
		}
	}

	@Override
	public void onResume(int instanceId, Object arguments) {
		super.onResume(instanceId, arguments);
		// After an error box closes, the password is cleared and validation state is reset, so the
		// user enters the password again.
		if(instanceId == ComponentMessageBox.States.MESSAGE_BOX){
			getController().getInputFieldInterface().setText(INPUTFIELD_PASSWORD, "");
			_formValidator.resetAll();
		}
	}

	// =====================================================================================================================
	// OnClick Listener
	@Override
	public void onClick(int buttonId) {
		if (buttonId == BUTTON_SECURITY_QUESTIONS) {
			KeyboardHelper.hideKeyboard(getController().getView());
			getComponent().startPickSecurityQuestion().onResolved(new Callback<Pair<Integer, Object>>() {
				@Override
				public void handle(Pair<Integer, Object> result) {
					// A null result means the picker closed without a choice, which leaves the
					// previous pick and label unchanged.
					if (result != null) {
						_pickedQuestion = result.first;
						NrgsUserFunModel nrgsUserFunModel = getComponent().getModels().getNrgsUserFunModel();
						getController().getButtonInterface().setText(BUTTON_SECURITY_QUESTIONS, nrgsUserFunModel.getSecurityQuestions()[_pickedQuestion]);
						// Only the question element is rechecked, so its error state updates right
						// after picking.
						_formValidator.checkElement(BUTTON_SECURITY_QUESTIONS);
					}
				}
			}).start();
		} else if (buttonId == BUTTON_UPDATE) {
			// Set before the checks so that later edits are validated live by onValueChanged.
			_nextWasPressed = true;
			checkAllConditions();
			KeyboardHelper.hideKeyboard(getController().getView());
			// checkAll has just run every validator, so isValid reads fresh results, and all three
			// must pass before anything is sent.
			if (_formValidator.isValid(INPUTFIELD_PASSWORD) && _formValidator.isValid(BUTTON_SECURITY_QUESTIONS) && _formValidator.isValid(INPUTFIELD_SECURITY_QUESTION_ANSWER)) {	
				updateSecurityQuestion();
			}
		} else if (buttonId == BUTTON_CLOSE) {
			KeyboardHelper.hideKeyboard(getController().getView());
		}
		// Runs for every button after the local handling, so the base popup still receives Close
		// and the others.
		super.onClick(buttonId);
	}
	
	@Override
	public void onValueChanged(int inputFieldId, String value) {
		if(_nextWasPressed )
			_formValidator.checkElement(inputFieldId);
	}
	
	
	private void checkAllConditions() {
		_formValidator.checkAll();
	}
	
	private void showError(int responseCode, String message) {
		IResponseResultHandler nrgsResponseResultHandler = getComponent().getNrgsResponseResultHandler();
		MessageBoxHelper.showErrorWithOk(
				nrgsResponseResultHandler.getTitle(responseCode),
				message == null ? nrgsResponseResultHandler.getMessage(responseCode, getClass()) : message, getContext().getResources());
	}
	/**
	 * Sends the picked security question and its answer, authorised by the entered password.
	 */
	public void updateSecurityQuestion() {
		// Expects _pickedQuestion to be set and _questionTags to be fetched. onClick only calls
		// this after the question validator passes, but a null pick would throw when it is unboxed
		// for the index.
		String answer = getController().getInputFieldInterface().getText(INPUTFIELD_SECURITY_QUESTION_ANSWER);
		String password = getController().getInputFieldInterface().getText(INPUTFIELD_PASSWORD);
		// The server receives the tag, while the user model later gets the display text at the
		// same index.
		String securityQuestionTag = _questionTags[_pickedQuestion];
		setBusy(OPERATION_UPDATE_SEC_QUESTION, true);
		
		// Handlers run on the UI thread because they touch models, views and the state's
		// lifecycle.
		Promise.submit(AppUseCases.getSecurityQuestionUpdateCall(getComponent().getNrgs(),password,securityQuestionTag,answer)).onResolvedOn(AsyncExecutors.UI, new Callback<Object>() {
			@Override
			public void handle(Object result) {
				// we need to update update user model here with security questionb
				getComponent().getUserModel().setSecurityQuestion(
						getComponent().getModels().getNrgsUserFunModel().getSecurityQuestions()[_pickedQuestion]);
				// Busy is cleared before endState(true) closes the popup.
				setBusy(OPERATION_UPDATE_SEC_QUESTION, false);
				endState(true);
			}
		}).onRejected(new AsyncRejectedHandler() {
			@Override
			public void rejected(Object reason, String msg) {
				// Busy is also cleared on failure, so the form can be used again after the error
				// message.
				setBusy(OPERATION_UPDATE_SEC_QUESTION, false);
				if (reason instanceof IResponse) {
					showError(((IResponse) reason).getResponseCode(), msg);
				} else {
					showError(2000, msg);
				}
			}
		}).start();
	}
}
