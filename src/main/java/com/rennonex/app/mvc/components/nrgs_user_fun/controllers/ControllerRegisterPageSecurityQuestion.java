/*
 * Drives the registration page where the user picks a security question and types an answer.
 * initController builds the buttons, labels and answer field and registers two validators: a regex
 * check on the answer, and a check that the question button no longer shows the unpicked
 * placeholder. Tapping the question button fetches the questions over the network, stores their
 * texts in the shared model and keeps their tags in the same order, then opens a picker whose
 * chosen index is kept in _pickedQuestion. Next runs both validators and, when both pass, tells
 * the state that the page is complete; edits trigger validation only after Next has been pressed
 * once.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.network.BusyStatePreAndPostCommunicationCallback;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.NrgsUserFunModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.RegexValidator;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Provider;
import com.rennonex.network.nrgs.calls.SecurityQuestionsResponse;
import com.rennonex.util.TagFromClass;

import java.util.Set;

/**
 * Controller for the security question page of the registration.
 */
public class ControllerRegisterPageSecurityQuestion extends ComponentViewController<ComponentNrgsUserFun, AppContext> implements IOnInputFieldValueChangedListener, IOnClickListener {

    /**
     * Localization keys resolved through getString in initController; each LABEL_..._TEXT key
     * supplies the text for the matching int tag below.
     */
    public static final String LABEL_SECURITY_ANSWER_TEXT = "loc_security_answer"; //$NON-NLS-1$
    public static final String LABEL_SECURITY_BENEFITS_INFO_TEXT = "loc_security_support"; //$NON-NLS-1$
    public static final String LABEL_SECURITY_BENEFITS_TITLE_TEXT = "loc_security_safe"; //$NON-NLS-1$
    public static final String LABEL_SECURITY_DROPDOWN_DEFAULT_TEXT = "loc_choose_security_question"; //$NON-NLS-1$
    public static final String LABEL_SECURITY_ERROR_TEXT = "loc_security_error"; //$NON-NLS-1$

    public static final String LABEL_SECURITY_QUESTION_TEXT = "loc_security_question"; //$NON-NLS-1$

    /**
     * View element ids, used when elements are added to the view, as validator keys and in the
     * onClick comparisons.
     */
    public static final int BUTTON_NEXT = Tag.getNext();

    public static final int LABEL_SECURITY_BENEFITS_TITLE = Tag.getNext();
    public static final int LABEL_SECURITY_QUESTION = Tag.getNext();
	public static final int LABEL_SECURITY_ANSWER = Tag.getNext();
    public static final int LABEL_SECURITY_BENEFITS_INFO = Tag.getNext();

    public static final int BUTTON_SECURITY_QUESTION = Tag.getNext();
    public static final int INPUTFIELD_SECURITY_ANSWER = Tag.getNext();

    /**
     * Anchored pattern: the whole answer must be one or more characters from this class, so an
     * empty answer fails with the loc_security_question_not_null_no_specials message.
     */
    private static final String SECURITY_ANSWER_REGEX = "^[0-9a-zA-Z\u0430\u0410-\\u044F\\u0451"
			+"\\u00C1\\u00C4\\u00C9\\u00CD\\u00DA\\u00D3\\u00D6\\u00DC\\u00DF"
			+"\\u00E1\\u00E4\\u00E9\\u00ED\\u00FA\\u00F3\\u00F6\\u00FC"
			+"\\u0104\\u0105\\u0106\\u0107\\u0118\\u0119\\u0141\\u0142"
			+"\\u0143\\u0144\\u0150\\u0151\\u015A\\u015B\\u0170\\u0171"
			+"\\u0179\\u017A\\u017B\\u017C''-'.\\-/\\s]+$";

	/**
	 * Localized placeholder shown on the question button until a pick is made; it is also the
	 * reference text the question validator must differ from.
	 */
	private String SECURITY_QUESTION_PICK_TEXT;
    private FormValidator _formValidator;

    /**
     * Index into the model's security question array, chosen in the picker; null until the first
     * pick.
     */
    private Integer _pickedQuestion;

    /**
     * Set on the first Next press and never cleared; until then edits do not trigger validation,
     * so no errors show while the form is first filled in.
     */
    private boolean _nextWasPressed;

    /**
     * Question tags in the same order as the texts stored in the model, so index i in both arrays
     * names the same question.
     */
    private String[] _questionTags;

	public ControllerRegisterPageSecurityQuestion(State state, int viewTag, ComponentNrgsUserFun componentNrgsUserFun) {
		super(state, viewTag, componentNrgsUserFun);
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();

        view.addButton(BUTTON_NEXT, getString("loc_register_next").toUpperCase(), "next");

        // The placeholder must be read here, before the question validator below captures it as
        // its reference string.
        SECURITY_QUESTION_PICK_TEXT = getString( LABEL_SECURITY_DROPDOWN_DEFAULT_TEXT);
        view.addButton(BUTTON_SECURITY_QUESTION, SECURITY_QUESTION_PICK_TEXT,"security questions");
        // One listener serves both buttons; onClick tells them apart by tag.
        getButtonInterface().addOnClickListener(this);

		view.addLabel(LABEL_SECURITY_BENEFITS_TITLE, getString(LABEL_SECURITY_BENEFITS_TITLE_TEXT));
        view.addLabel(LABEL_SECURITY_BENEFITS_INFO, getString(LABEL_SECURITY_BENEFITS_INFO_TEXT));
        view.addLabel(LABEL_SECURITY_QUESTION, getString(LABEL_SECURITY_QUESTION_TEXT));
        view.addLabel(LABEL_SECURITY_ANSWER, getString(LABEL_SECURITY_ANSWER_TEXT));

		view.addInputField(INPUTFIELD_SECURITY_ANSWER, null);
		IInputField inputField = view.getInputFieldInterface();
		inputField.addOnChangeListener(this);

		_formValidator = new FormValidator();
        // Validators are keyed by element tag, so checkElement and isValid can address each one
        // separately.
        _formValidator.addValidator(INPUTFIELD_SECURITY_ANSWER,
                new RegexValidator(INPUTFIELD_SECURITY_ANSWER, inputField, SECURITY_ANSWER_REGEX, getString("loc_security_question_not_null_no_specials")));

        // With equals set to false the question passes only when the provided text differs from
        // the placeholder: with no pick the provider returns the placeholder itself and the check
        // fails, while a pick of index 1 yields questions[1] and passes.
        _formValidator.addValidator(BUTTON_SECURITY_QUESTION, new TextEqualsValidator(BUTTON_SECURITY_QUESTION,
                new Provider<String>() {
                    @Override
                    public String provide() {
                        if (_pickedQuestion == null){
                            return SECURITY_QUESTION_PICK_TEXT;
                        } else {
                           // Reads the model at check time, so the text follows the most recently
                           // fetched question list.
                           return getComponent().getModels().getNrgsUserFunModel().getSecurityQuestions()[_pickedQuestion];
                        }
                    }
                }, SECURITY_QUESTION_PICK_TEXT, false, getString("loc_register_security_question_label")));

		// The view is registered with the validator only when it implements IFormCheckListener.
		if (view instanceof IFormCheckListener) {
			_formValidator.addFormCheckListener((IFormCheckListener) view);
		}
	}

	@Override
	public void onValueChanged(int tag, String value) {
		// Revalidates just the changed element, and only after Next has been pressed.
		if(_nextWasPressed) {
			_formValidator.checkElement(tag);
		}
	}

	@Override
	public void onClick(int tag) {
        if (BUTTON_NEXT == tag){
            _nextWasPressed = true;
            // Both checks run before either isValid call, so a failing question does not keep the
            // answer's result from being computed.
            _formValidator.checkElement(BUTTON_SECURITY_QUESTION);
            _formValidator.checkElement(INPUTFIELD_SECURITY_ANSWER);
            if(_formValidator.isValid(INPUTFIELD_SECURITY_ANSWER)
                    && _formValidator.isValid(BUTTON_SECURITY_QUESTION)) {
                // Only a page with both elements valid is tracked and reported as complete; the
                // state decides what follows.
                getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterStep("Security Question chosen"));
                getState().handleMessage(new StateRegisterFun.MessagePageComplete(StateRegisterFun.RegistrationPage.SecurityQuestion));
            } else {
                // On failure the page stays and only the keyboard is hidden.
                KeyboardHelper.hideKeyboard(getView());
            }
        } else if (tag == BUTTON_SECURITY_QUESTION){
            // The question list is fetched anew on every tap of the question button.
            fetchSecurityQuestionsAndShowPickDialog();
        }
	}

    public String getAnswer() {
        return getInputFieldInterface().getText(INPUTFIELD_SECURITY_ANSWER);
    }

    /**
     * Hides the keyboard, requests the questions and routes the reply: code 10 shows the network
     * error text with a class-derived tag appended, and any other code goes to
     * handleSecurityQuestionsResponse. The busy callback gets the current state only when it is a
     * BusyComponentState, otherwise null.
     */
    private void fetchSecurityQuestionsAndShowPickDialog() {
        KeyboardHelper.hideKeyboard(getView());
        State state = getState();
        getComponent().getNrgs().securityQuestions(new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response.getResponseCode() == 10) {
                    showError(response, getString("loc_network_error") + TagFromClass.getTagFromClass(getClass(), " #"));
                } else {
                    handleSecurityQuestionsResponse(response);
                }
            }
        }, new BusyStatePreAndPostCommunicationCallback(state instanceof BusyComponentState ? (BusyComponentState) state : null));
    }

    /**
     * Acts only on SecurityQuestionsResponse replies and ignores other response types. On 200 it
     * copies the question map into parallel arrays, publishes the texts to the model and opens the
     * picker; on any other code it shows the server message, or nothing when that message is null.
     */
    private void handleSecurityQuestionsResponse(IResponse response) {
        if (response instanceof SecurityQuestionsResponse) {
            SecurityQuestionsResponse securityQuestionResponse = (SecurityQuestionsResponse) response;
            if (securityQuestionResponse.getResponseCode() == 200){
                //1. get question texts and tags from the response
                String[] questions = new String[securityQuestionResponse.questions.size()] ;
                _questionTags = new String[securityQuestionResponse.questions.size()] ;
                int i = 0;
                // Texts and tags come from a single walk over the key set, which keeps their
                // indices aligned; the order is whatever the map's iteration yields.
                for (String tag : (Set<String>) securityQuestionResponse.questions.keySet()){
                    questions[i] = (String) securityQuestionResponse.questions.get(tag);
                    _questionTags[i] = tag;
                    i++;
                }
                //2. set it to model
                getComponent().getModels().getNrgsUserFunModel().setSecurityQuestions(questions);
                //3. let the user pick a question
                getComponent().startPickSecurityQuestion().onResolved(new Callback<Pair<Integer, Object>>() {
                    @Override
                    public void handle(Pair<Integer, Object> result) {
                        if (result != null) {
                            // result.first is the picked index, used here for the button text and
                            // later by getSecurityQuestionTag.
                            _pickedQuestion = result.first;
                            NrgsUserFunModel model = getComponent().getModels().getNrgsUserFunModel();
                            getButtonInterface().setText(BUTTON_SECURITY_QUESTION, model.getSecurityQuestions()[_pickedQuestion]);
                            // Revalidates at once only after Next has been pressed, matching
                            // onValueChanged.
                            if(_nextWasPressed) {
                                _formValidator.checkElement(BUTTON_SECURITY_QUESTION);
                            }
                        }
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object sender, String reason) {
                        // A rejected pick still runs the question check, even before Next, so an
                        // unpicked question can show its error.
                        _formValidator.checkElement(BUTTON_SECURITY_QUESTION);
                    }
                }).start();
            }else {
                if (securityQuestionResponse.getMessage() != null) {
                    showError(securityQuestionResponse, securityQuestionResponse.getMessage());
                }
            }
        }
    }

    /**
     * The title always comes from the result handler for the response code; the message is the
     * given one when non-null, otherwise the handler's text for that code and this class.
     */
    private void showError(IResponse response, String message) {
        IResponseResultHandler handler = getComponent().getNrgsResponseResultHandler();
        MessageBoxHelper.showErrorWithOk(handler.getTitle(response.getResponseCode()), message != null?
                message : handler.getMessage(response.getResponseCode(), getClass()), getContext().getResources());
    }

    /**
     * Returns the tag of the picked question. A pick must have been made first, since
     * _pickedQuestion is unboxed to index the tags from the latest fetch.
     */
    public String getSecurityQuestionTag() {
        return _questionTags[_pickedQuestion];
    }
}
