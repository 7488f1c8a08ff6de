/*
 * Runs the registration page where the user chooses a nickname. initController shows a nickname
 * label, a free-spins text built from the game list component's model, the username field and a
 * Next button, and it registers a username validator. Pressing Next validates the field and, if
 * the name passes, asks the server whether the nickname is available. An available name is tracked
 * and the page-complete message is handed to the main thread; a taken name opens a picker of
 * suggested names that fills the field. Field edits revalidate only after the first Next press.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.network.BusyStatePreAndPostCommunicationCallback;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.form_validation.FormRegexFormats;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.UsernameValidator;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.NicknameAvailableResponse;
import com.rennonex.util.TagFromClass;
import com.rennonex.util.ValuePicker;

/**
 * Controller for the username page of the registration.
 */
public class ControllerRegisterPageUsername extends ComponentViewController<ComponentNrgsUserFun, AppContext> implements IOnClickListener, IOnInputFieldValueChangedListener {

	/**
	 * Localization key for the nickname label; the int constants are the ids of the view elements.
	 */
	public static final String LABEL_USERNAME_NICK_TEXT = "loc_register_username_nick";
	public static final int LABEL_USERNAME_NICK = Tag.getNext();
	public static final int INPUTFIELD_USERNAME = Tag.getNext();
	public static final int BUTTON_NEXT = Tag.getNext();
	public static final int LABEL_BENEFIT_FREESPINS = Tag.getNext();

	private FormValidator _formValidator;
	/**
	 * Becomes true on the first Next press and stays true, which switches on live validation in
	 * onValueChanged.
	 */
	private boolean _nextWasPressed;

	public ControllerRegisterPageUsername(State state, int viewTag, ComponentNrgsUserFun componentNrgsUserFun) {
		super(state, viewTag, componentNrgsUserFun);
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();
		view.addLabel(LABEL_USERNAME_NICK, getString(LABEL_USERNAME_NICK_TEXT));
		// The free-spins text depends on another component's game list model, so that component is
		// looked up by its COMPONENT_KEY when this page is built.
		ComponentGameList componentGameList = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
		GameListModel model = componentGameList.getGameListModel();
		view.addFormattedLabel(LABEL_BENEFIT_FREESPINS, AppUseCases.getFreeSpinInfoText(getContext().getResources(), getContext().getAppConfigModel().getAppType(), model));
		view.addInputField(INPUTFIELD_USERNAME, null);
		view.addButton(BUTTON_NEXT, getString("loc_register_next").toUpperCase(), "next");
		IInputField inputField = getInputFieldInterface();
		inputField.addOnChangeListener(this);

		_formValidator = new FormValidator();
		// The username validator takes separate messages for length errors and character errors
		// and uses the patterns from FormRegexFormats.
		_formValidator.addValidator(INPUTFIELD_USERNAME, new UsernameValidator(INPUTFIELD_USERNAME, inputField, new FormRegexFormats(), getString("loc_error_username_length"), getString("loc_error_username_char")));

		if (view instanceof IFormCheckListener) {
			_formValidator.addFormCheckListener((IFormCheckListener) view);
		}
		// This controller listens to its own buttons; only BUTTON_NEXT is handled.
		getButtonInterface().addOnClickListener(this);
	}

	@Override
	public void onClick(int tag) {
		if (tag == BUTTON_NEXT) {
			_nextWasPressed = true;
			_formValidator.checkElement(INPUTFIELD_USERNAME);
			// The keyboard is hidden on every Next press, whether or not the name is valid.
			KeyboardHelper.hideKeyboard(getView());
			if(_formValidator.isValid(INPUTFIELD_USERNAME)) {
				// Only a name that passes the local check is sent to the server; otherwise the
				// page just shows the validator's result.
				checkIfNicknameIsAvailableAndContinue();
            }
		}
	}

    /**
     * Sends the current field text with 8 as the second argument. Code 10 shows the network error
     * text with a class-derived tag appended, and any other code goes to
     * handleNickAvailableResponse. When the state is not a BusyComponentState, no busy callback is
     * passed.
     */
    private void checkIfNicknameIsAvailableAndContinue() {
        String nickname = getInputFieldInterface().getText(INPUTFIELD_USERNAME);
        State state = getState();
        getComponent().getNrgs().nicknameAvailable(nickname, 8, new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if(response.getResponseCode() == 10) {
                    showError(response, getString("loc_network_error") + TagFromClass.getTagFromClass(getClass(), " #"));
                } else {
                    handleNickAvailableResponse(response);
                }
            }
        }, state instanceof BusyComponentState ? new BusyStatePreAndPostCommunicationCallback((BusyComponentState) state) : null);
    }

    /**
     * The message is the given one when non-null, otherwise the result handler's text for the
     * response code and this class.
     */
    private void showError(IResponse response, String message) {
        IResponseResultHandler handler = getComponent().getNrgsResponseResultHandler();
        MessageBoxHelper.showErrorWithOk(handler.getTitle(response.getResponseCode()), message != null ?
                message : handler.getMessage(response.getResponseCode(), getClass()), getContext().getResources());
    }

    /**
     * Ignores responses that are not NicknameAvailableResponse. A non-200 code shows the server's
     * message, falling back to the handler text when that message is null.
     */
    private void handleNickAvailableResponse(IResponse response) {
        if (response instanceof NicknameAvailableResponse) {
			NicknameAvailableResponse nicknameResponse = (NicknameAvailableResponse) response;
			String statusDescription = nicknameResponse.getMessage();
			if(nicknameResponse.getResponseCode() == 200) {
                getContext().getScheduler();
                if (nicknameResponse.isAvailable) {
                    getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterStep("Nickname chosen"));
                    // The completion message is handed to the main-thread scheduler rather than
                    // sent directly from the response handler.
                    getContext().getScheduler().runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getState().handleMessage(new StateRegisterFun.MessagePageComplete(StateRegisterFun.RegistrationPage.Username));
                        }
                    });

				} else {
                    // suggest alternative
                    // open picker
                    ValuePicker.builder()
                            .setTitle(getString("loc_info"))
                            .setSubtitle(getString("loc_registration_username_taken_pick_alternative"))
                            .setValues(nicknameResponse.suggestedNicknames.toArray(new String[]{}))
                            .show(getState().getStateMachine()).onResolvedOn(AsyncExecutors.UI, new Callback<Pair<Integer, Object>>() {
                        @Override
                        public void handle(Pair<Integer, Object> result) {
                            if (result != null) {
                                // result.second holds the picked value itself, cast to String; a
                                // null result leaves the field unchanged.
                                Object selectedValue = result.second;
                                getInputFieldInterface().setText(INPUTFIELD_USERNAME, (String) selectedValue);
                            }
                        }
                    }).start();
                }
            } else {
                showError(response, statusDescription);
			}
        }
    }

    /**
     * Reads the field at call time, so the text includes any suggestion picked from the picker.
     */
    public String getUsername() {
		return getInputFieldInterface().getText(INPUTFIELD_USERNAME);
	}

	@Override
	public void onValueChanged(int tag, String value) {
		// Revalidates the changed element only after Next has been pressed once.
		if (_nextWasPressed) {
			_formValidator.checkElement(tag);
		}
	}
}
