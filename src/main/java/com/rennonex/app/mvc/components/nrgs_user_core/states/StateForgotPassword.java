/*
 * Runs the forgot-password popup. It builds title, nickname and email fields and a submit button,
 * validates both fields, and on valid input asks the NRGS service to start a password reset for
 * the nickname. Validation first runs when submit is pressed; after that, each edit to a field
 * re-checks that field. The reset call is wrapped in a Promise: success shows an info box that
 * ends the state, and a rejected InitResetPasswordResponse shows an error box, both on the UI
 * executor. Tracking events are sent for cancel and finish.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.states;

import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.form_validation.FormRegexFormats;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.EmailValidator;
import com.rennonex.app.mvc.form_validation.validators.UsernameValidator;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.InitResetPasswordResponse;

/**
 * The state acts as its own form-check listener and input-change listener, so validation results
 * and field edits come back to it.
 */
public class StateForgotPassword extends StatePopupBase<ComponentNrgsUserCore, IComponentsContext> implements IFormCheckListener,
        IOnInputFieldValueChangedListener
{

    public static final String LABEL_DIALOG_TITLE_TEXT = "loc_forgot_password_title";
    public static final String INPUTFIELD_NICKNAME_TEXT = "loc_nickname";
    public static final String INPUTFIELD_EMAIL_TEXT = "loc_email";
    public static final String INPUTFIELD_EMAIL_ERROR = "loc_forgot_email_error";
    public static final String BUTTON_SUBMIT_TEXT = "loc_submit";

    /**
     * These tag ids are drawn in order from Tag.getNext when the class loads; the view and the
     * listeners identify elements by these ints.
     */
    public static final int LABEL_NICKNAME = Tag.getNext();
    public static final int INPUTFIELD_NICKNAME = Tag.getNext();
    public static final int LABEL_EMAIL = Tag.getNext();
    public static final int INPUTFIELD_EMAIL = Tag.getNext();
    public static final int BUTTON_SUBMIT = Tag.getNext();
    public static final int LABEL_DIALOG_TITLE = Tag.getNext();

    private EmailValidator _emailValidator;

    private FormValidator _formValidator;
    private UsernameValidator _usernameValidator;

    /**
     * Set on the first submit press and never cleared here. Until then, onValueChanged does no
     * validation, so fields are not checked while the user first types.
     */
    private boolean _nextWasPressed = false;

    public StateForgotPassword(int stateId, int layoutId, IComponentsContext context, boolean showLoadingIndicator,
            ComponentNrgsUserCore component)
    {
        super(stateId, layoutId, context, showLoadingIndicator, component);
    }

    /**
     * The elements are added first, because the change listener and validators below refer to the
     * input fields by tag.
     */
    @Override
    protected void initController(IView view)
    {
        super.initController(view);

        view.addLabel(LABEL_DIALOG_TITLE, getString(LABEL_DIALOG_TITLE_TEXT));
        view.addLabel(LABEL_NICKNAME, getString(INPUTFIELD_NICKNAME_TEXT));
        view.addInputField(INPUTFIELD_NICKNAME, null);
        view.addLabel(LABEL_EMAIL, getString(INPUTFIELD_EMAIL_TEXT));
        view.addInputField(INPUTFIELD_EMAIL, null);
        view.addButton(BUTTON_SUBMIT, getString(BUTTON_SUBMIT_TEXT).toUpperCase(), "hint: send");

        view.getInputFieldInterface().addOnChangeListener(this);

        initFormValidators(view);
    }

    /**
     * This state receives form-check callbacks, and so does the view when it implements
     * IFormCheckListener. The validators read text through the controller's input-field interface
     * and hold the localized error strings for their field.
     */
    private void initFormValidators(IView view)
    {
        FormRegexFormats regexFormats = new FormRegexFormats();
        ViewController<IComponentsContext> controller = getController();
        _formValidator = new FormValidator();
        _formValidator.addFormCheckListener(this);
        if (view instanceof IFormCheckListener)
        {
            _formValidator.addFormCheckListener((IFormCheckListener) view);
        }

        _usernameValidator = new UsernameValidator(INPUTFIELD_NICKNAME, getController().getInputFieldInterface(), regexFormats,
                getString("loc_error_username_length"), getString("loc_error_username_char"));
        _emailValidator = new EmailValidator(INPUTFIELD_EMAIL, controller.getInputFieldInterface(), regexFormats,
                getString(INPUTFIELD_EMAIL_ERROR));

        _formValidator.addValidator(INPUTFIELD_NICKNAME, _usernameValidator);
        _formValidator.addValidator(INPUTFIELD_EMAIL, _emailValidator);
    }

    /**
     * Base handling runs first for every tag. Submit marks the form as touched, checks both
     * fields, and sends the request only when both are valid; otherwise it only hides the
     * keyboard. Close, a tag from the base class, reports a cancelled event.
     */
    @Override
    public void onClick(int tag)
    {
        super.onClick(tag);
        if (BUTTON_SUBMIT == tag)
        {
            _nextWasPressed = true;
            _formValidator.checkElement(INPUTFIELD_NICKNAME);
            _formValidator.checkElement(INPUTFIELD_EMAIL);
            if (_formValidator.isValid(INPUTFIELD_EMAIL) && _formValidator.isValid(INPUTFIELD_NICKNAME))
            {
                sendRequest();
            }
            else
            {
                KeyboardHelper.hideKeyboard(getController().getView());
            }
        }
        else if (BUTTON_CLOSE == tag)
        {
            getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getForgotPassword("Cancelled"));
        }
    }

    /**
     * After the first submit, this re-checks only the field that changed and passes the result
     * back to its validator through setValid. Other input ids are ignored.
     */
    @Override
    public void onValueChanged(int inputId, String text)
    {
        if (_nextWasPressed)
        {
            if (inputId == INPUTFIELD_NICKNAME)
            {
                _formValidator.checkElement(INPUTFIELD_NICKNAME);
                final boolean isValid = _formValidator.isValid(INPUTFIELD_NICKNAME);
                _usernameValidator.setValid(isValid);
            }
            else if (inputId == INPUTFIELD_EMAIL)
            {
                _formValidator.checkElement(INPUTFIELD_EMAIL);
                final boolean isValid = _formValidator.isValid(INPUTFIELD_EMAIL);
                _emailValidator.setValid(isValid);
            }
        }
    }

    /**
     * Both fields are cleared each time the state resumes, so a reopened popup starts empty.
     */
    @Override
    public void onResume(int resultCode, Object resultData)
    {
        super.onResume(resultCode, resultData);
        getController().getInputFieldInterface().setText(INPUTFIELD_NICKNAME, "");
        getController().getInputFieldInterface().setText(INPUTFIELD_EMAIL, "");
    }

    /**
     * Reads the fields and a localized string, then runs initResetPassword for the nickname inside
     * a Promise. A response counts as success only if it is an InitResetPasswordResponse with code
     * 200. Anything else, including a 200 of another type, rejects with the response object.
     */
    private void sendRequest()
    {
        final String nickname = getController().getInputFieldInterface().getText(INPUTFIELD_NICKNAME);
        final String email = getController().getInputFieldInterface().getText(INPUTFIELD_EMAIL);
        final String url = getString("loc_app_landing_page_url_forgot_password");
        Promise.submit(new Promise<InitResetPasswordResponse>()
        {
            @Override
            public void call(Object arg)
            {
                getComponent().getNrgs().initResetPassword(nickname, new INetworkResponseHandler()
                {
                    @Override
                    public void onNetworkResponseReceived(IResponse response)
                    {
                        final int responseCode = response.getResponseCode();
                        if (response instanceof InitResetPasswordResponse && (responseCode == 200))
                        {
                            final InitResetPasswordResponse initPasswordResetResponse = (InitResetPasswordResponse) response;
                            resolve(initPasswordResetResponse);
                        }
                        else
                        {
                            reject(response, null);
                        }
                    }
                }, null);
            }
        }).onResolvedOn(AsyncExecutors.UI, new Callback<InitResetPasswordResponse>()
        {
            @Override
            public void handle(InitResetPasswordResponse response)
            {
                // A resolved null response shows nothing and leaves the state open.
                if (response != null)
                {
                    String message = response.getMessage();

                    // The single OK button reports the finished event and then ends the state, so
                    // the popup stays until the user acknowledges the server message.
                    MessageBox.create().setTitle(getString("loc_info")).setMessage(message)
                            .addButton(getString("loc_ok").toUpperCase(), -1).addResultHandler(new IMessageBoxResultHandler()
                            {
                                @Override
                                public void onOptionSelected(int tag)
                                {
                                    getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getForgotPassword("Finished"));
                                    endState();
                                }
                            })

                    .show();
                }
            }
        }).onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler()
        {
            @Override
            public void rejected(Object errorObject, String reason)
            {
                // Only rejections carrying an InitResetPasswordResponse show an error; other
                // objects passed to reject are ignored here.
                if (errorObject instanceof InitResetPasswordResponse)
                {
                    InitResetPasswordResponse response = (InitResetPasswordResponse) errorObject;
                    int responseCode = response.getResponseCode();

                    IResponseResultHandler resultHandler = getComponent().getNrgsResponseResultHandler();
                    String title = resultHandler.getTitle(responseCode);
                    String message = response.getMessage();
                    // The server message is preferred. A null one falls back to the handler's text
                    // for this response code and this state class.
                    if (message == null)
                        message = resultHandler.getMessage(responseCode, StateForgotPassword.class);

                    MessageBoxHelper.showErrorWithOk(title, message, getContext().getResources());
                }
            }
        }).start();

    }

    /**
     * The three IFormCheckListener callbacks only return true and change nothing.
     */
    @Override
    public boolean setFormError(int inputId, String errorMessage)
    {
        return true;
    }

    @Override
    public boolean clearFormError(int inputId)
    {
        return true;
    }

    @Override
    public boolean onValidForm(boolean b)
    {
        return true;
    }
}
