/*
 * Runs a login popup in which the user enters a nickname and password, validates both fields, and
 * then runs a chain of backend calls that logs the user in and loads their data. Each keystroke
 * updates one of two condition validators, using a minimum of three characters. Pressing login
 * checks both fields and, if they pass, calls login(). login() builds a Promise chain covering
 * login, user state, consent, bonuses, favourites, last played games, VIP, XP and promotions. On
 * success it records tracking, resets several models, notifies the action handler and ends the
 * state; on rejection it shows an error dialog. From onEnter to onLeave the state observes the
 * failedLoginAttempts property of LoginModel.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.models.LoginModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.form_validation.FormValidator;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.form_validation.validators.ConditionValidator;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;

import java.util.Set;

/**
 * The state is its own input-change listener, model observer and form-check listener, but its
 * three form-check callbacks only return false.
 */
public class StateUserLogin extends StatePopupBase<ComponentNrgsUserCore,AppContext > implements IOnInputFieldValueChangedListener, IObserver, IFormCheckListener {

	//region UI Tags
	  public static final int LABEL_TITLE     = Tag.getNext();
	  /**
	   * Static initialisers run top to bottom, so each widget id takes its Tag.getNext() value in
	   * declaration order.
	   */
	  public static final int LABEL_SUBTITLE  = Tag.getNext();
	  public static final int LABEL_NICKNAME  = Tag.getNext();
	  public static final int LABEL_PASSWORD  = Tag.getNext();
	  public static final int LABEL_ERROR     = Tag.getNext();

	// constants
	  private static final String BUTTON_LOGIN_TEXT = "loc_login_button";

	  /**
	   * These ids serve both as widget ids in the view and as validator keys in
	   * initFormValidators.
	   */
	  public static final int INPUTFIELD_NICKNAME = Tag.getNext();
	  public static final int INPUTFIELD_PASSWORD = Tag.getNext();
	  public static final int BUTTON_LOGIN        = Tag.getNext();

	  public static final int LABEL_COMEBACK = Tag.getNext();
	  public static final int BUTTON_TROUBLE = Tag.getNext();
	  public static final int LABEL_TROUBLE = Tag.getNext();

	// constants
	  private static final String BUTTON_TROUBLE_TEXT = "loc_welcome_having_trouble_logging_in";

	  private static final String LABEL_TITLE_TEXT = "loc_welcome_back";


	  private static final String LABEL_SUBTITLE_TEXT = "loc_welcome_back_log_in_description";

	//constants

	  private static final String LABEL_COMEBACK_TEXT = "loc_welcome_back_log_in_come_back";


	  //constants

	  private static final String INPUTFIELD_NICKNAME_TEXT = "loc_login_nickname";

	  private static final String INPUTFIELD_PASSWORD_TEXT = "loc_login_password";
	  private static final String INPUTFIELD_NICKNAME_ERROR_TEXT = "loc_login_nickname_required";
	  private static final String INPUTFIELD_PASSWORD_ERROR_TEXT = "loc_login_password_required";
	//endregion

	private IComponentActionHandler _actionHandler;
	/**
	 * Created in initFormValidators, so onClick and onValueChanged rely on initController having
	 * run first.
	 */
	private FormValidator _formValidator;
	/**
	 * Validity is driven by onValueChanged through setValid, not by reading the field text during
	 * a check.
	 */
	private ConditionValidator _conditionValidator;
	private ConditionValidator _conditionValidatorPW;
	/**
	 * Set by the first login press and never reset in this class, so after that every edit
	 * re-checks its own field at once.
	 */
	private boolean _nextWasPressed = false;

	/**
	 * Both models are fetched once in the constructor and shared by every callback below,
	 * including the asynchronous ones.
	 */
	private LoginModel _loginModel;
	private UserModel  _userModel;

	//region Tasks
	private static final int TASK_LOGIN = Tag.getNext();
	//endregion

	//region Property Changed Identifiers
	public static final String PROPERTY_ERROR = "propertyLoginError";
	//endregion

	public StateUserLogin(int id, int parentId, AppContext appContext, boolean isModal, ComponentNrgsUserCore parentComponent) {
		super(id, parentId, appContext, isModal, parentComponent);
		// Runs after super(), because getComponent() returns the parent passed to the base
		// constructor.
		_loginModel = getComponent().getModels().getLoginModel();
		_userModel = getComponent().getUserModel();
	}

	@Override protected void initController(IView controller) {
		super.initController(controller);
		controller.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT).toUpperCase());
		controller.addLabel(LABEL_SUBTITLE, getString(LABEL_SUBTITLE_TEXT));
		controller.addLabel(LABEL_NICKNAME, getString(INPUTFIELD_NICKNAME_TEXT));
		controller.addLabel(LABEL_PASSWORD, getString(INPUTFIELD_PASSWORD_TEXT));

		controller.addLabel(LABEL_COMEBACK, getString(LABEL_COMEBACK_TEXT));
		controller.addLabel(LABEL_TROUBLE, getString(BUTTON_TROUBLE_TEXT));

		// The error label starts with no text.
		controller.addLabel(LABEL_ERROR, null);

		controller.addInputField(INPUTFIELD_NICKNAME, null);
		controller.addInputField(INPUTFIELD_PASSWORD, null);
		// The trouble button carries no text of its own; LABEL_TROUBLE holds the localised
		// wording.
		controller.addButton(BUTTON_TROUBLE, null,"hint:chat");
		controller.addButton(BUTTON_LOGIN, getString(BUTTON_LOGIN_TEXT).toUpperCase(),"hint:login");

		// Without this registration onValueChanged is never called, and both validators keep their
		// initial state.
		controller.getInputFieldInterface().addOnChangeListener(this);
		initFormValidators(controller);
	}

	private void initFormValidators(final IView controller) {
		_formValidator = new FormValidator();
		_formValidator.addFormCheckListener(this);
		// If the view implements IFormCheckListener it also receives check results, since this
		// state's own callbacks do nothing.
		if (controller instanceof IFormCheckListener) {
			_formValidator.addFormCheckListener((IFormCheckListener) controller);
		}
		_conditionValidator = new ConditionValidator(INPUTFIELD_NICKNAME,false,getString(INPUTFIELD_NICKNAME_ERROR_TEXT));
		_conditionValidatorPW = new ConditionValidator(INPUTFIELD_PASSWORD,false,getString(INPUTFIELD_PASSWORD_ERROR_TEXT));
		_formValidator.addValidator(INPUTFIELD_NICKNAME,_conditionValidator);
		_formValidator.addValidator(INPUTFIELD_PASSWORD,_conditionValidatorPW);
	}

	@Override
	public void onEnter(int from, Object param) {
		super.onEnter(from, param);
		// When param is not a handler, the handler from an earlier entry stays, because the field
		// is not cleared.
		if (param instanceof IComponentActionHandler) {
			_actionHandler = (IComponentActionHandler) param;
		}

		// The password field is emptied on every entry, so a password typed earlier is never shown
		// again.
		getController().getInputFieldInterface().setText(INPUTFIELD_PASSWORD, "");

		// This observer is removed in onLeave, so the two calls must stay paired to avoid
		// duplicate notifications.
		_loginModel.addObserver(this, "failedLoginAttempts");
		setModalAndCloseBtnVisibility(_loginModel.getModalFlag());

	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void setModal(final boolean isModal) {
		super.setModal(isModal);
	}

	private void setModalAndCloseBtnVisibility(boolean isModal) {
		setModal(isModal);
		// The close button is shown and enabled only when the popup is not modal, so a modal popup
		// cannot be dismissed from here.
		getController().getButtonInterface().setVisible(BUTTON_CLOSE, !isModal);
		getController().getButtonInterface().setEnabled(BUTTON_CLOSE, !isModal);
	}

	@Override
	public void onResume(int from, Object param) {
		super.onResume(from, param);
		if (param instanceof IComponentActionHandler) {
			_actionHandler = (IComponentActionHandler) param;
		}
		// Same clearing and handler pickup as onEnter, but the observer is not added again because
		// it is still registered.
		getController().getInputFieldInterface().setText(INPUTFIELD_PASSWORD, "");
	}

	@Override
	public void onClick(int widgetId) {
		super.onClick(widgetId);
		if (BUTTON_LOGIN == widgetId) {
			_nextWasPressed = true;
			// Both fields are checked before either result is read, so both errors can appear
			// together rather than one at a time.
			_formValidator.checkElement(INPUTFIELD_NICKNAME);
			_formValidator.checkElement(INPUTFIELD_PASSWORD);
			boolean nicknameValid = _formValidator.isValid(INPUTFIELD_NICKNAME);
			boolean passwordValid = _formValidator.isValid(INPUTFIELD_PASSWORD);
			if (nicknameValid && passwordValid) {
				login();
			}
			else {
				// On invalid input the only action is hiding the keyboard; the error display comes
				// from the form check.
				KeyboardHelper.hideKeyboard(getController().getView());
			}
		} else if (BUTTON_TROUBLE == widgetId) {
			getComponent().startLoginTrouble();
		}
	}


	/**
	 * The minimum length is measured on the raw text, including any spaces.
	 */
	@Override
	public void onValueChanged(final int widgetId, final String text) {
		// Example: "ab" has length 2, which gives false; "abc" has length 3, which gives true.
		boolean fieldValid = text.length() > 2; //min 3 chars
		if (widgetId == INPUTFIELD_NICKNAME){
			_conditionValidator.setValid(fieldValid);
		}
		else if (widgetId == INPUTFIELD_PASSWORD){
			_conditionValidatorPW.setValid(fieldValid);
		}
		// Before the first login press the validator state changes silently, so no error appears
		// while the user is still typing.
		if (_nextWasPressed) {
			_formValidator.checkElement(widgetId);
		}
	}

	@Override
	public boolean setFormError(int id, String errorText) {
		return false;
	}

	@Override
	public boolean clearFormError(int id) {
		return false;
	}

	@Override public void onLeave(int targetId) {
		super.onLeave(targetId);
		_loginModel.removeObserver(this, "failedLoginAttempts");
		// Resetting on leave makes the next entry count failures from zero.
		_loginModel.resetFailedLoginAttempts();
	}

	@Override
	public boolean onValidForm(boolean valid) {
		return false;
	}

	@Override public void notifyChanges(Model model, Set<String> properties) {
		if (model instanceof LoginModel) {
			if (properties.contains("failedLoginAttempts")) {
				LoginModel loginModel = (LoginModel) model;
				// Once the observed count reaches 4, the flow moves to login trouble instead of
				// further attempts; for example, the fourth failure triggers it.
				if (loginModel.getFailedLoginAttempts() >= 4) {
					getComponent().startLoginTrouble();
				}
			}
		}
	}

	private void login() {
		KeyboardHelper.hideKeyboard(getController().getView());
		// Components are looked up by key and cast; this code assumes each lookup succeeds.
		final ComponentGameList gameListComponent = (ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY);
		final ComponentApp componentApp = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
		final ShopModel shopModel = componentApp.getShopComponent().getModels().getShopModel();
		final ComponentTimedBonus timedBonusComponent = (ComponentTimedBonus) getComponent(ComponentTimedBonus.COMPONENT_KEY);
		final ComponentNrgsUserFun componentNrgsUserFun = (ComponentNrgsUserFun) getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
		// A fallback handler is used when no handler was passed in. On completion it loads
		// promotions and coin packs, then daily bonus values on the background executor, and
		// pushes the policy update modal if any update is available; abort and failure are
		// ignored.
		IComponentActionHandler actionHandler = _actionHandler != null ? _actionHandler : new IComponentActionHandler() {
			@Override
			public void onActionComplete(int actionId, Object result) {
				ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
				ShopModel shopModel = componentShop.getModels().getShopModel();
				StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(componentApp.getContext(), _userModel, shopModel)
				.thenOn(AsyncExecutors.BACKGROUND, componentNrgsUserFun.getDailyBonusValuesTask())
				.onFulfilled(new Runnable() {

					@Override
					public void run() {
						GdprOptions policyUpdateData = ConsentUseCases.getAvailablePolicyUpdates(_userModel);
						if (policyUpdateData != null){
							getStateMachine().pushState(ComponentApp.States.POLICY_UPDATE_MODAL,policyUpdateData);
						}
					}
				}).start();
			}

			@Override public void onActionAborted(int actionId, int resultCode) {

			}

			@Override public void onActionFailed(int actionId, int errorCode, String errorMessage) {

			}
		};
		// The busy flag is cleared in both onResolved and the rejection handler, so each outcome
		// releases it.
		setBusy(TASK_LOGIN, true);
		String nickname = getController().getInputFieldInterface().getText(INPUTFIELD_NICKNAME);
		String password = getController().getInputFieldInterface().getText(INPUTFIELD_PASSWORD);
		// The steps run in order. Login, user state and the two consent getters are not wrapped in
		// resolveOrDefault(null), unlike the bonus, favourites, last-played, VIP and XP steps that
		// follow.
		Promise.submit(UserUseCases.getLoginCall(componentApp.getContext(), _userModel, nickname, password))
				.then(UserUseCases.getUserStateCall(getComponent().getNrgs(), _userModel))
				.then(ConsentUseCases.getGTCAndDPPGetterTask(getComponent().getNrgs(), _userModel),ConsentUseCases.getMPGetterTask(getComponent().getNrgs(), _userModel))
				.then(StartupUseCases.getTimeBonusTask(getComponent().getNrgs(), timedBonusComponent).resolveOrDefault(null),
						GameListUseCases.getFavouriteGamesTask(getContext(), gameListComponent.getGameListModel()).resolveOrDefault(null),
						AppUseCases.updateLastPlayedGames(getComponent().getNrgs(), _userModel, gameListComponent.getGameListModel(), componentApp.getContext().getAppConfigModel(), componentApp.getContext().getAppShortcutHelper()).resolveOrDefault(null))
				.then(VIPBackendUseCases.getVIPLoginPromise(componentApp).resolveOrDefault(null))
				.then(StartupUseCases.getXPTask(getComponent().getNrgs(), _userModel).resolveOrDefault(null))
				.then(new Task() {
					@Override public void call(Object input) {
						// This lookup is null-checked, unlike the lookups at the top of login().
						ComponentApp appComponent = (ComponentApp) StateUserLogin.this.getComponent(ComponentApp.COMPONENT_KEY);
						if (appComponent != null) {
							// Clears any NEW_TIMED_COINPACK_STAGE requests on the lobby queue
							// before the promotions and coin-pack step runs.
							appComponent.getModels().getAppModel().clearScreenRequests(AppModel.ScreenRequestType.NEW_TIMED_COINPACK_STAGE, AppModel.ScreenRequestQueue.LOBBY);
						}
						// Completes this custom task so that the chain can move to the promotions
						// step.
						resolve();
					}
				})
				.then(StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(componentApp.getContext(), _userModel, shopModel))
				.onResolved(new Callback<Object>() {
					@Override
					public void handle(Object result) {
						setBusy(TASK_LOGIN, false);
						// Tracking data: guest or registered, the user's level, and VIP level NONE
						// whenever no VIP status exists.
						String playerType = _userModel.isGuestUser() ? "Guest" : "Registered";
						int playerLevel = _userModel.getLevel();
						String vipLevel = VIPLevel.NONE.toString();
						VIPStatus vipStatus = _userModel.getVipStatus();
						if (vipStatus != null) {
							 vipLevel = vipStatus.getLevel().toString();
						}

						getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getLoginSuccess(playerType, playerLevel, vipLevel));

						ComponentUser componentUser = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
						// Requests a fresh fetch of claimable bonuses for the newly logged-in
						// user.
						componentUser.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();

						// clear old promotions
						ComponentPromotion componentPromotion = (ComponentPromotion) getComponent(ComponentPromotion.COMPONENT_KEY);
						// Promotions, booster ids and the daily bonus fetch time are reset so that
						// nothing left from an earlier session carries over.
						componentPromotion.getModels().getPromotionsModel().clearPromotions();

						//clear old boosters
						shopModel.setLastBoughtXpBoosterId(null);
						shopModel.setLastBoughtTimebonusBoosterId(null);
						componentNrgsUserFun.getDailyBonusModel().setTimestampOfLastFetch(null);
						
						//show dailybonus matrix directly after login (cheats)
						AppCheatsModel appCheatsModel = componentApp.getContext().getAppCheatsModel();
						// The cheats model may be null, so it is checked before the daily bonus
						// mock is applied.
						if (appCheatsModel != null && appCheatsModel.showDailyBonusAfterNextLogin()) {
							AppCheatsModel.mockDailyBonusValues(componentApp.getDailyBonusModel());
						}

						Logger.log("[StateUserLogin] - login tasks succeeded");
						// The handler is told first and the state ends afterwards; the fallback
						// handler then starts its own promotions chain.
						actionHandler.onActionComplete(ComponentNrgsUserCore.Actions.LOGIN, null);
						endState(ComponentNrgsUserCore.Actions.LOGIN);
					}
				})
				.onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler() {
					@Override
					public void rejected(Object reason, String error) {

						setBusy(TASK_LOGIN, false);
						IResponseResultHandler responseResultHandler = getComponent().getNrgsResponseResultHandler();
						// A rejection reason that is not an IResponse leaves response null, and in
						// that case the dialog title is null too.
						IResponse response = reason instanceof  IResponse ? (IResponse) reason : null;

						String dialogTitle = response != null ?  responseResultHandler.getTitle(response.getResponseCode()) : null;
						// Message precedence: the error string if there is one, else a message
						// looked up from the response code, else null. For example, if error is
						// null and a response exists, the text comes from responseResultHandler.
						String dialogMessage = error != null ? error : response != null ? responseResultHandler.getMessage(response.getResponseCode(), StateUserLogin.this.getClass()) : null;
						getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getLoginFailed(dialogMessage));

						// Marks the failed attempt on the login model before the dialog is shown.
						_loginModel.setLoginFailed();
						MessageBoxHelper.showErrorWithOk(dialogTitle, dialogMessage, getContext().getResources());

						if (response != null) {
							// Only a response that is not an AuthLoginResponse makes the popup
							// modal and hides its close button; a rejected login call leaves the
							// popup as it was.
							boolean showDialog = !(response instanceof AuthLoginResponse);
							if (showDialog) {
								getComponent().getModels().getLoginModel().setModalFlag(true);
								setModalAndCloseBtnVisibility(true);
							}
						}

						// The password is emptied after every failure, while the nickname is kept
						// for the next try.
						getController().getInputFieldInterface().setText(INPUTFIELD_PASSWORD, "");
					}
				}).onFulfilled(new Runnable() {
							  @Override
							  public void run() {
								  // This callback is registered after onRejectedOn and asks the
								  // game list to refresh its item states.
								  getStateMachine().sendMessage(MessageAppCommand.obtain(ComponentGameList.Commands.UPDATE_GAME_ITEM_STATES));
							  }
						  }).start();
	}

}
