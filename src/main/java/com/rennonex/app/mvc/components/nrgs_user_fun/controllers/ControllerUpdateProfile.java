/*
 * Drives the user profile screen. initController builds the level, VIP, account and upgrade
 * widgets, and adds deletion entries only on iOS and a consent entry only on Android when config
 * and location require it. fetchProfileData runs the GDPR data task and three user calls together
 * under a busy flag. On failure it shows an error box whose OK pops the state stack; on success it
 * fills the GDPR model and the personal info list, then reveals the scroll view and logout button.
 * Between onEnter and onLeave the controller observes the shared UserModel. onResume refreshes
 * level and VIP progress and shows feedback after the edit dialogs close. setGdprController must
 * be called before fetchProfileData, which dereferences that controller without a check.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IUserConsentService;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.controllers.ControllerGdpr;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.OS;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.ChangeEmailGetResponse;
import com.rennonex.network.nrgs.calls.ConsentGetResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsGetResponse;
import com.rennonex.network.nrgs.calls.PersonalSettingsGetResponse;
import com.rennonex.network.nrgs.calls.UserStateResponse;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.util.DateTimeUtil;

import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Serves as its own click listener for every button, as an observer of the UserModel, as a
 * subscriber to booster events, and as the Callback<String> that receives link ids from formatted
 * labels (registered in onEnter under PROPERTY_LINK_HANDLER).
 */
public class ControllerUpdateProfile
	extends ViewController<AppContext> 
	implements IOnClickListener, IObserver, ISubscriber<BoosterManager.BoosterEvent>, Callback<String>
{
	/**
	 * Localisation keys resolved through getString, except LABEL_CONSENT_TEXT, which
	 * initController passes to addLabel as literal text.
	 */
	private static final String LABEL_UPGRADE_AREA_TITLE_TEXT = "loc_register_mail_guest_title";
	private static final String LABEL_UPGRADE_AREA_LOGIN_TEXT_GOT_ACCOUNT = "loc_upgrade_settings_got_account";
	private static final String LABEL_UPGRADE_AREA_LOGIN_TEXT_LOGIN_HERE = "loc_upgrade_settings_login";
	/**
	 * Embedded as the link id in the upgrade-area login markup and compared against in
	 * handle(String) to recognise a click on that link.
	 */
	private static final String LABEL_UPGRADE_AREA_LOGIN_LINK_ID = "loginHere";
	private static final String BUTTON_UPGRADE_ACCOUNT_TEXT = "loc_upgrade_settings_upgrade_free";
	private static final String LABEL_UPDATE_MAIL_TEXT = "loc_mail_confirmation";
	private static final String LABEL_UPDATE_SUCCESS_TEXT = "loc_update_profile_update_success";
	private static final String LABEL_UPDATE_FAILURE_TEXT = "loc_update_profile_update_failure";
	private static final String LABEL_WEB_USER_INFO_TITLE_TEXT = "loc_update_profile_personal_title";
	private static final String LABEL_WEB_USER_INFO_INFO_TEXT = "loc_update_profile_personal_info";
	private static final String LABEL_PASSWORD_TEXT = "loc_password";
	private static final String LABEL_SECURITY_QUESTION_TEXT = "loc_security_question";
	private static final String LABEL_EMAIL_TEXT = "loc_email";
	private static final String LABEL_LEVEL_TITLE_TEXT = "loc_update_profile_level";
	private static final String LABEL_VIP_TITLE_TEXT = "loc_update_profile_vip";
	private static final String BUTTON_LOGOUT_TEXT = "loc_update_profile_button_logout";
	private static final String PROFILE_FIRSTNAME_TEXT = "loc_profile_firstname";
	private static final String PROFILE_LASTNAME_TEXT = "loc_profile_lastname";
	private static final String PROFILE_GENDER_TEXT = "loc_profile_gender";
	private static final String PROFILE_GENDER_MALE_TEXT = "loc_profile_gender_male";
	private static final String PROFILE_GENDER_FEMALE_TEXT = "loc_profile_gender_female";
	private static final String PROFILE_BIRTHDAY_TEXT = "loc_register_birthdate";
	private static final String PROFILE_COUNTRY_TEXT = "loc_profile_country";
	private static final String PROFILE_ZIPCODE_TEXT = "loc_profile_zipcode";
	private static final String PROFILE_CITY_TEXT = "loc_profile_city";
	private static final String PROFILE_STREET_TEXT = "loc_profile_street";
	private static final String PROFILE_PHONEPREFIX_TEXT = "loc_profile_phoneprefix";
	private static final String PROFILE_PHONENUMBER_TEXT = "loc_profile_phonenumber";
	private static final String PROFILE_ACCOUNT_DATE_TEXT = "loc_account_created";
	private static final String LABEL_DELETION_TEXT = "loc_delete_profile_title";
	private static final String BUTTON_DELETE_TEXT = "loc_delete_profile_button";
	private static final String BUTTON_CONSENT_TEXT = "loc_change_button";
	private static final String LABEL_CONSENT_TEXT = "Google Tracking Consent";

	// -------------------------------------------------------------------------------------------
	// tags:
	// -------------------------------------------------------------------------------------------
	public static final int LABEL_NICKNAME = Tag.getNext();
	/**
	 * Each Tag.getNext call yields the view-element id for one widget; onClick and the label and
	 * value-selector interfaces address widgets only through these ids.
	 */
	public static final int LABEL_CURRENT_EMAIL = Tag.getNext();
	public static final int BUTTON_UPDATE_EMAIL = Tag.getNext();
	public static final int LABEL_CURRENT_PASSWORD = Tag.getNext();
	public static final int BUTTON_UPDATE_PASSWORD = Tag.getNext();
	public static final int LABEL_CURRENT_SECURITY_QUESTION = Tag.getNext();
	public static final int BUTTON_UPDATE_SECURITY_QUESTION = Tag.getNext();
	public static final int BUTTON_LOGOUT = Tag.getNext();
	public static final int BUTTON_UPGRADE_ACCOUNT = Tag.getNext();
	public static final int LABEL_UPDATE_MAIL = Tag.getNext();
	public static final int LABEL_UPDATE_SUCCESS = Tag.getNext();
	public static final int LABEL_UPDATE_FAILURE = Tag.getNext();
	public static final int LABEL_WEB_USER_INFO_TITLE = Tag.getNext();
	public static final int LABEL_WEB_USER_INFO_INFO = Tag.getNext();
	public static final int LABEL_PASSWORD_TITLE = Tag.getNext();
	public static final int LABEL_SECURITY_QUESTION_TITLE = Tag.getNext();
	public static final int LABEL_EMAIL_TITLE = Tag.getNext();
	public static final int LABEL_UPGRADE_AREA_TITLE = Tag.getNext();
	public static final int LABEL_UPGRADE_AREA_FREE_SPINS = Tag.getNext();
	public static final int LABEL_UPGRADE_AREA_LOGIN = Tag.getNext();
	public static final int LABEL_LEVEL_TITLE = Tag.getNext();
	public static final int LABEL_CURRENT_LEVEL = Tag.getNext();
	public static final int BUTTON_CURRENT_LEVEL = Tag.getNext();
	public static final int VALUESELECTOR_XP_PROGRESS = Tag.getNext();
	public static final int LABEL_VIP_TITLE = Tag.getNext();
	public static final int BUTTON_VIP = Tag.getNext();
	public static final int VALUESELECTOR_VIP_PROGRESS = Tag.getNext();
	public static final int LABEL_VIP_LEVEL = Tag.getNext();
	public static final int BUTTON_DELETE = Tag.getNext();
	public static final int LABEL_DELETION = Tag.getNext();
	public static final int BUTTON_CONSENT = Tag.getNext();
	public static final int LABEL_CONSENT = Tag.getNext();

	// -------------------------------------------------------------------------------------------
	// properties:
	// -------------------------------------------------------------------------------------------
	public static final String PROPERTY_IS_GUEST_ACCOUNT = "property_is_guest_account";
	/**
	 * Keys for view properties: most carry booleans, PROPERTY_LINK_HANDLER carries this controller
	 * as a Callback<String>, and PROPERTY_WEB_USER_INFO carries a list of label/value pairs.
	 */
	public static final String PROPERTY_SCROLLVIEW_VISIBILITY = "property_scrollview_visibility";
	public static final String PROPERTY_LINK_HANDLER = "property_link_handler";
	public static final String PROPERTY_WEB_USER_INFO = "property_web_user_info";
	public static final String PROPERTY_BOOSTER_ACTIVE = "property_booster_active";
	public static final String PROPERTY_SHOW_DELETE = "property_show_delete";
	public static final String PROPERTY_SHOW_GOOGLE_TRACKING_CONSENT = "property_show_google_tracking_consent";

	// -------------------------------------------------------------------------------------------
	// background operations identifier:
	// -------------------------------------------------------------------------------------------
	private static final String OPERATION_FETCH_USER_STATE = "fetch_user_state"; // only valid while the refresh is in progress

	// -------------------------------------------------------------------------------------------
	// update success dialog constants:
	// -------------------------------------------------------------------------------------------
	private static final int UPDATE_MAIL_DELAY = 4000;
	/**
	 * Paired with UPDATE_MAIL_DELAY in showUpdateFeedbackToUser: the email confirmation stays
	 * visible for 4000 scheduler units, other update feedback for 2000.
	 */
	private static final int UPDATE_MESSAGE_DELAY = 2000;

	// -------------------------------------------------------------------------------------------
	// private members
	// -------------------------------------------------------------------------------------------
	private final ComponentNrgsUserFun _componentNrgsUserFun;
	private final ComponentApp _componentApp;
	private final UserModel _userModel;
	private final DeviceInformation _deviceInfo;
	private final AppConfigModel _appConfigModel;
	private final UserSettingsModel _userSettingsModel;
	/**
	 * Not final and not set by the constructor; injected later through setGdprController. onResume
	 * checks it for null, but fetchProfileData and its success callback do not.
	 */
	private ControllerGdpr _gdprController;

	// -------------------------------------------------------------------------------------------
	// public API
	// -------------------------------------------------------------------------------------------
	public ControllerUpdateProfile(State state, int viewId, ComponentNrgsUserFun componentNrgsUserFun, ComponentApp componentApp)
	{
		super(state, viewId);
		_componentNrgsUserFun 	= componentNrgsUserFun;
		_componentApp 			= componentApp;
		// The same UserModel instance is read for all display values and is observed between
		// onEnter and onLeave.
		_userModel 				= componentNrgsUserFun.getUserModel();
		_deviceInfo 			= this.getContext().getInfoProvider();
		_appConfigModel 		= this.getContext().getAppConfigModel();
		_userSettingsModel		= componentApp.getModels().getUserSettingsModel();
	}

	// -------------------------------------------------------------------------------------------
	// ViewController interface
	// -------------------------------------------------------------------------------------------
	@Override
	public void initController()
	{
		super.initController();

		// Deletion entries are offered only on iOS; showDeletion also drives PROPERTY_SHOW_DELETE
		// below.
		final boolean isIos = _deviceInfo.getOS() == OS.ios;
		final boolean showDeletion = isIos;

		// add all the components
		getView().addLabel(LABEL_LEVEL_TITLE, getString(LABEL_LEVEL_TITLE_TEXT));
		// Seeds the level label from the model as it is now; updateLevel overwrites it once the XP
		// task in onResume resolves.
		getView().addLabel(LABEL_CURRENT_LEVEL, String.valueOf(_userModel.getLevel()));
		getView().addButton(BUTTON_CURRENT_LEVEL, "", "hint:level");
		getView().addValueSelector(VALUESELECTOR_XP_PROGRESS);
		// XP bar uses a fixed 0..100 range in steps of 1, because updateLevel feeds it the model's
		// XP percentage.
		getValueSelectorInterface().setValueRange(VALUESELECTOR_XP_PROGRESS, 0, 100, 1);
		getView().addLabel(LABEL_VIP_TITLE, getString(LABEL_VIP_TITLE_TEXT));
		getView().addButton(BUTTON_VIP, "", "hint:vip level");
		// No range is set here for the VIP bar; updateVip derives one from the current VIP status
		// each time it runs.
		getView().addValueSelector(VALUESELECTOR_VIP_PROGRESS);
		getView().addLabel(LABEL_VIP_LEVEL, "");

		// Nickname, email and security question start empty; notifyChanges and onResume fill them
		// from the model.
		getView().addLabel(LABEL_NICKNAME, "");
		getView().addLabel(LABEL_CURRENT_EMAIL, "");
		getView().addButton(BUTTON_UPDATE_EMAIL, "", "hint:update email");
		// The password is never displayed; a fixed mask stands in for any password length.
		getView().addLabel(LABEL_CURRENT_PASSWORD, "**********");
		getView().addButton(BUTTON_UPDATE_PASSWORD, "", "hint:update password");
		getView().addLabel(LABEL_CURRENT_SECURITY_QUESTION, "");
		getView().addButton(BUTTON_UPDATE_SECURITY_QUESTION, "", "hint:update question");
		// Logout is added unconditionally, but onEnter hides it and
		// updateGuestAccountAndLogoutProperties decides whether it appears.
		getView().addButton(BUTTON_LOGOUT, getString(BUTTON_LOGOUT_TEXT).toUpperCase(), "hint:logout");
		getView().addButton(BUTTON_UPGRADE_ACCOUNT, getString(BUTTON_UPGRADE_ACCOUNT_TEXT).toUpperCase(), "hint:upgrade");
		getView().addLabel(LABEL_UPDATE_MAIL,		getString(LABEL_UPDATE_MAIL_TEXT));
		getView().addLabel(LABEL_UPDATE_SUCCESS,	getString(LABEL_UPDATE_SUCCESS_TEXT));
		getView().addLabel(LABEL_UPDATE_FAILURE,	getString(LABEL_UPDATE_FAILURE_TEXT));

		getView().addLabel(LABEL_WEB_USER_INFO_TITLE,	getString(LABEL_WEB_USER_INFO_TITLE_TEXT));
		getView().addLabel(LABEL_WEB_USER_INFO_INFO,	getString(LABEL_WEB_USER_INFO_INFO_TEXT));
		getView().addLabel(LABEL_PASSWORD_TITLE,		getString(LABEL_PASSWORD_TEXT));
		getView().addLabel(LABEL_SECURITY_QUESTION_TITLE,	getString(LABEL_SECURITY_QUESTION_TEXT));
		getView().addLabel(LABEL_EMAIL_TITLE,	getString(LABEL_EMAIL_TEXT));

		getView().addFormattedLabel(LABEL_UPGRADE_AREA_TITLE,	getString(LABEL_UPGRADE_AREA_TITLE_TEXT));
		// Fetches the game list model through the component factory so the free-spin text can be
		// built from the current game list and app type.
		GameListModel gameListModel = ((ComponentGameList) this.getContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
		getView().addFormattedLabel(LABEL_UPGRADE_AREA_FREE_SPINS, 	AppUseCases.getFreeSpinInfoText(getContext().getResources(), this.getContext().getAppConfigModel().getAppType(), gameListModel));
		// The link markup makes the "login here" part clickable; a click reaches handle(String)
		// with LABEL_UPGRADE_AREA_LOGIN_LINK_ID as its argument.
		getView().addFormattedLabel(LABEL_UPGRADE_AREA_LOGIN, 	getString(LABEL_UPGRADE_AREA_LOGIN_TEXT_GOT_ACCOUNT)
				+ " <link=" + LABEL_UPGRADE_AREA_LOGIN_LINK_ID + "><b>" + getString(LABEL_UPGRADE_AREA_LOGIN_TEXT_LOGIN_HERE) + "</b></link>");
		// One listener covers all buttons; onClick tells them apart by tag.
		getButtonInterface().addOnClickListener(this);

		// The delete button and label exist only on iOS, and the property tells the view whether
		// to lay out that section.
		if (showDeletion)
		{
			getView().addButton(BUTTON_DELETE, getString(BUTTON_DELETE_TEXT), "hint:delete");
			getView().addLabel(LABEL_DELETION, getString(LABEL_DELETION_TEXT));
		}
		getView().setProperty(PROPERTY_SHOW_DELETE, showDeletion);

		// The consent entry needs all three conditions: Android, the config flag, and the user
		// settings saying consent is required at the current location.
		boolean consentAndroidUserConsent =
				_deviceInfo.getOS() == OS.android && _appConfigModel.getShowGoogleUserConsent()
				&& _userSettingsModel.isGoogleUserConsentRequiredAtThisLocation();
		if (consentAndroidUserConsent)
		{
			getView().addButton(BUTTON_CONSENT, getString(BUTTON_CONSENT_TEXT), "hint:google tracking consent");
			getView().addLabel(LABEL_CONSENT, LABEL_CONSENT_TEXT);
		}
		// Set even when false so the view can hide the consent section. The booster subscription
		// that follows is scoped to enter/leave, so booster events arrive only while this
		// controller is active.
		getView().setProperty(PROPERTY_SHOW_GOOGLE_TRACKING_CONSENT, consentAndroidUserConsent);

		//listen to booster events so we know what boosters are active:
		Scope.in( this, Scope.ControllerScopeType.EnterLeave )
			.addService( new BrokerSubscriptionService<>( getContext().getBoosterManager().getEventBroker(), this ) );
	}
	
	/**
	 * Posts to the main thread because the view is touched here. Logout shows only for a non-guest
	 * user when the GAME state is not on the stack; for example, a registered user who opens the
	 * profile from inside a game does not see it.
	 */
	private void updateGuestAccountAndLogoutProperties()
	{
		getContext().getScheduler().runInMainThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						getView().setProperty( PROPERTY_IS_GUEST_ACCOUNT, _userModel.isGuestUser() );
						getButtonInterface().setVisible(BUTTON_LOGOUT, !_userModel.isGuestUser() && !getContext().getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME));
						//show scroll view
						getView().setProperty( PROPERTY_SCROLLVIEW_VISIBILITY, true);
					}
				}
		);
	}
	
	/**
	 * Marks OPERATION_FETCH_USER_STATE busy, then submits four tasks as one promise. The
	 * user-state call receives true only when the GAME state is not on the stack.
	 */
	public void fetchProfileData()
	{
		setBusy(OPERATION_FETCH_USER_STATE, true);

		Promise
			.submit(_gdprController.getDataFetchingTask(),
					UserUseCases.getPersonalSettingsCall(_componentNrgsUserFun),
					UserUseCases.getUserStateCall(getContext().getNrgs(), _userModel, !getContext().getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)),
					UserUseCases.getChangeEmailCall(_componentNrgsUserFun))
			.onRejected(new AsyncRejectedHandler()
			{
				@Override
				public void rejected(Object response, String problemDetails)
				{
					// Builds the error text in order of preference: explicit problem details, then
					// the message of a recognised response type, then the NRGS handler message for
					// the response code, then the handler message for the fixed code 2000.
					if(problemDetails == null)
					{
						if(response instanceof PersonalSettingsGetResponse)
							problemDetails = ((PersonalSettingsGetResponse)response).getMessage();
						else if(response instanceof UserStateResponse)
							problemDetails = ((UserStateResponse)response).getMessage();
						else if(response instanceof ChangeEmailGetResponse)
							problemDetails = ((ChangeEmailGetResponse)response).getMessage();
						else if(response instanceof ConsentGetResponse)
							problemDetails = ((ConsentGetResponse)response).getMessage();
						else if (response instanceof MarketingSettingsGetResponse)
							problemDetails = ((MarketingSettingsGetResponse) response).getMessage();
					}
					if(problemDetails == null && response instanceof IResponse)
						problemDetails = getContext().getNrgsResponseResultHandler().getMessage(((IResponse)response).getResponseCode(), ControllerUpdateProfile.class); //only the nrgs response code
		
					if(problemDetails == null)
						problemDetails = getContext().getNrgsResponseResultHandler().getMessage(2000, ControllerUpdateProfile.class);
					// The title is looked up from the response code only for IResponse results and
					// is empty otherwise. Pressing OK pops the state machine to the first state
					// matching either of the given categories.
					MessageBoxHelper.showErrorWithOk( (response instanceof IResponse) ? getContext().getNrgsResponseResultHandler().getTitle(((IResponse)response).getResponseCode()) : "", problemDetails, getContext().getResources(), 
															new Runnable()
																{@Override
																 public void run()
																 {getContext().getStateMachine().popStateToCategories(new int[] {-1003, -1001}, StateMachine.POP_TYPE_FIRST_EQUAL, null);
																 }
																});
				}			
			})
			.onResolvedOn(AsyncExecutors.UI, new Callback<Object[]>()
			{
				@Override
				public void handle(Object[] results)
				{
					// Runs on the UI executor because both steps write into view-bound models. The
					// GDPR transfer runs first, then the personal info list is rebuilt from the
					// freshly fetched UserModel.
					_gdprController.transferUserModelToControllerModel();
					updateWebUserProperties();
				}
			})
			.onFulfilled(new Runnable()
			{
				@Override
				public void run()
				{	
					// Only after this do the scroll view and logout button become visible, and the
					// busy flag for this operation is cleared.
					updateGuestAccountAndLogoutProperties();
					setBusy(OPERATION_FETCH_USER_STATE, false);
				}
			})
			.start();		
	}

	@Override
	public void onEnter(int fromStateId, Object params)
	{
		// Each entry resets the screen: feedback labels are hidden, and the scroll view stays
		// hidden until fetchProfileData completes.
		super.onEnter(fromStateId, params);
		// init some labels:
		
		ILabel labels = getLabelInterface();
		// Any update feedback still showing from a previous visit is hidden here, so it does not
		// reappear.
		labels.setVisible(LABEL_UPDATE_MAIL,		false);
		labels.setVisible(LABEL_UPDATE_SUCCESS, 	false);
		labels.setVisible(LABEL_UPDATE_FAILURE,	 	false);
		
		//hide scroll view until data is loaded
		getView().setProperty( PROPERTY_SCROLLVIEW_VISIBILITY, false);
		//hide log out button until data is loaded
		getButtonInterface().setEnabled(BUTTON_LOGOUT, true);
		// The re-enable just above undoes the disabling done by the logout click. The button stays
		// hidden until the fetched data says whether the user is a guest.
		getButtonInterface().setVisible(BUTTON_LOGOUT, false);
		
		// The cast selects the Callback<String> role of this controller as the link handler, as
		// opposed to its other interfaces.
		getView().setProperty(PROPERTY_LINK_HANDLER, (Callback<String>) this);

		// Balanced by removeObserver in onLeave; without that call the model would keep notifying
		// a controller that has left.
		_userModel.addObserver(this, null);
	}

	@Override
	public void onResume(int fromStateId, Object params)
	{
		super.onResume(fromStateId, params);
		// Coming back from an edit dialog, a Boolean parameter tells whether the change succeeded;
		// other parameter types show no feedback. Returning from the email dialog selects the
		// mail-confirmation label and the longer delay.
		if(fromStateId == ComponentNrgsUserFun.States.UPDATEEMAIL || fromStateId == ComponentNrgsUserFun.States.UPDATEPASSWORD || fromStateId == ComponentNrgsUserFun.States.UPDATESECURITYQUESTION)
		{
			// dialog has updated the user object(s) (email or password)
			// the result tells whether the change was successful:
			if (params instanceof Boolean)
				showUpdateFeedbackToUser((Boolean) params, fromStateId == ComponentNrgsUserFun.States.UPDATEEMAIL);
		}
		else if (fromStateId == ComponentApp.States.POLICY_UPDATE ||
				fromStateId == ComponentApp.States.POLICY_UPDATE_MODAL)
		{
			// The GDPR controller may not be injected yet, so this guards the model refresh after
			// a policy update screen closes.
			if (_gdprController != null)
			{
				_gdprController.transferUserModelToControllerModel();
			}
		}

		// The nickname is re-read on every resume in case it changed while another state was on
		// top.
		getLabelInterface().setText(LABEL_NICKNAME, _userModel.getNickname());
		
		// XP is reloaded on the background executor, and the level label and bar refresh only when
		// that task resolves.
		Promise.submitOn(AsyncExecutors.BACKGROUND, StartupUseCases.getXPTask(getContext().getNrgs(), _userModel))
			.onResolved(new Callback<Object>()
			{
				@Override
				public void handle(Object ignored)
				{
					updateLevel();
				}
			})
			.start();

		// VIP progress uses whatever status the model holds now, without waiting for the XP task.
		updateVip();
	}

	private void updateLevel()
	{
		// Level text and the XP percentage both come from the model just updated by the XP task.
		getLabelInterface().setText(LABEL_CURRENT_LEVEL, String.valueOf(_userModel.getLevel()));
		getValueSelectorInterface().setValue(VALUESELECTOR_XP_PROGRESS, _userModel.getXPPercentage());
	}

	private void updateVip()
	{
		// With no VIP status the VIP label and bar are left as they were.
		final VIPStatus status = _userModel.getVipStatus();
		if(status != null)
		{
			final VIPLevel vipLevel = status.getLevel();
			getLabelInterface().setText(LABEL_VIP_LEVEL, VIPLevelUseCases.getNameForLevel(vipLevel));
			// The bar spans the current VIP level: min is where the level began and max is where
			// the next level starts. Example: points 1500, pointsInCurrentLevel 500, missing 1000
			// gives range 1000..2500 with value 1500, one third full.
			getValueSelectorInterface().setValueRange(VALUESELECTOR_VIP_PROGRESS, status.getPoints() - status.getPointsInCurrentLevel(), status.getPoints() + status.getMissingPointsToNextLevel(), 1);
			getValueSelectorInterface().setValue(VALUESELECTOR_VIP_PROGRESS, status.getPoints());
			// The bar is hidden at the BLACK level and shown at every other level.
			getValueSelectorInterface().setVisible(VALUESELECTOR_VIP_PROGRESS, status.getLevel() != VIPLevel.BLACK);
		}
	}

	@Override
	public void onLeave(int toStateId)
	{
		super.onLeave(toStateId);
		// Stops model notifications that were registered in onEnter.
		_userModel.removeObserver(this, null);
	}

	// -------------------------------------------------------------------------------------------
	// button interface:
	// -------------------------------------------------------------------------------------------
	@Override
	public void onClick(int buttonTag)
	{
		if (buttonTag == BUTTON_LOGOUT)
		{
			// logout
			getButtonInterface().setEnabled(BUTTON_LOGOUT, false);
			// The button is disabled before logout starts so a second tap cannot start another
			// logout; onEnter enables it again.
			AppUseCases.logoutAndStartWelcome(getContext(), false);
		}
		else if (buttonTag == BUTTON_UPGRADE_ACCOUNT && _userModel.isGuestUser())
		{
			// change the interface to the registration page:
			_componentNrgsUserFun.changeToRegister(null); // use default parameters
		}
		else if (buttonTag == BUTTON_UPDATE_EMAIL)
		{
			// change the interface to the update email dialog:
			_componentNrgsUserFun.startUpdateEmail();
		}
		else if (buttonTag == BUTTON_UPDATE_PASSWORD)
		{
			// change the interface to the update password dialog:
			_componentNrgsUserFun.startUpdatePassword();
		}
		else if (buttonTag == BUTTON_UPDATE_SECURITY_QUESTION)
		{
			// change the interface to the update security question dialog:
			_componentNrgsUserFun.startUpdateSecurityQuestion();
		}
		else if (buttonTag == BUTTON_CURRENT_LEVEL)
		{
			// The level button opens the next-level info, and the VIP button opens the VIP
			// advantages state.
			_componentApp.startNextLevelInfo();
		}
		else if (buttonTag == BUTTON_VIP)
		{
			this.getState().getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
		}
		else if (buttonTag == BUTTON_DELETE)
		{
			// Reached only on iOS, since the delete button is created only there.
			this.getState().getStateMachine().pushState(ComponentApp.States.DELETE_INFO, null);
		}
		else if ( buttonTag == BUTTON_CONSENT && _appConfigModel.getShowGoogleUserConsent())
		{
			// The config flag is re-checked at click time. The consent result is ignored because
			// the callback body is empty.
			IUserConsentService service = getContext().getUserConsentService();
			service.clearAndAskForConsent( new Callback<Boolean>()
			{
				@Override
				public void handle(Boolean value)
				{
				}
			},_userSettingsModel);
		}
	}

	// -------------------------------------------------------------------------------------------
	// model observer:
	// -------------------------------------------------------------------------------------------
	@Override
	public void notifyChanges(final Model sender, final Set<String> modifiedPropertyKeys)
	{
		// Only UserModel changes are handled. Label updates are posted to the main thread, and
		// only the nickname, email and securityQuestion keys are acted on; other keys are ignored.
		if (sender instanceof UserModel)
		{
			final UserModel user = (UserModel) sender;
			getContext().getScheduler().runInMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (modifiedPropertyKeys.contains("nickname"))
						getLabelInterface().setText(LABEL_NICKNAME, user.getNickname());
					if (modifiedPropertyKeys.contains("email"))
						getLabelInterface().setText(LABEL_CURRENT_EMAIL, user.getEmail());
					if (modifiedPropertyKeys.contains("securityQuestion"))
						getLabelInterface().setText(LABEL_CURRENT_SECURITY_QUESTION, user.getSecurityQuestion());
				}
			});
		}
	}

	/**
	 * Must be called before fetchProfileData, which uses the GDPR controller both for its
	 * data-fetching task and in its success callback.
	 */
	public void setGdprController(ControllerGdpr gdprController)
	{
		_gdprController = gdprController;
	}

	private void updateWebUserProperties()
	{
		// Builds an ordered label/value list for the view; fields that resolve to null are left
		// out by addToWebUserPropertiesList.
		final List<Pair<String, String>> params = new Vector<Pair<String, String>>();
		addToWebUserPropertiesList(params, getString(PROFILE_FIRSTNAME_TEXT),	 	_userModel.getFirstname());
		addToWebUserPropertiesList(params, getString(PROFILE_LASTNAME_TEXT),	 	_userModel.getLastname());
		// Gender is tri-state: a null isMale yields no entry, true gives the male text, false the
		// female text.
		addToWebUserPropertiesList(params, getString(PROFILE_GENDER_TEXT),	 		_userModel.isMale() == null ? null : getString(_userModel.isMale() ? PROFILE_GENDER_MALE_TEXT : PROFILE_GENDER_FEMALE_TEXT));
		addToWebUserPropertiesList(params, getString(PROFILE_BIRTHDAY_TEXT),	 	_userModel.getBirthday() == null ? null : DateTimeUtil.parseAndFormatDate(_userModel.getBirthday()));
		addToWebUserPropertiesList(params, getString(PROFILE_COUNTRY_TEXT),	 		_userModel.getCountryName());
		addToWebUserPropertiesList(params, getString(PROFILE_ZIPCODE_TEXT),	 		_userModel.getZipCode());
		addToWebUserPropertiesList(params, getString(PROFILE_CITY_TEXT),	 		_userModel.getCity());
		addToWebUserPropertiesList(params, getString(PROFILE_STREET_TEXT),	 		_userModel.getStreet());
		// The numeric phone prefix is turned into text and omitted when the model has none.
		addToWebUserPropertiesList(params, getString(PROFILE_PHONEPREFIX_TEXT),		_userModel.getPhonePrefix() != null ? String.valueOf(_userModel.getPhonePrefix()) : null);
		addToWebUserPropertiesList(params, getString(PROFILE_PHONENUMBER_TEXT), 	_userModel.getPhoneNumber());
		// The colon is stripped from the account-created label because addToWebUserPropertiesList
		// appends one; for example "Created:" becomes "Created" and then "Created:" again.
		addToWebUserPropertiesList(params, getString(PROFILE_ACCOUNT_DATE_TEXT).replace(":", ""),	DateTimeUtil.parseAndFormatDate(_userModel.getRegistrationDate()));

		// The view receives the whole list in one property update and replaces any earlier list.
		getView().setProperty(PROPERTY_WEB_USER_INFO, params);
	}

	private void addToWebUserPropertiesList(List<Pair<String, String>> params, String key, String value)
	{
		// Null values drop the row, while an empty string still produces a row; the key always
		// gets a trailing colon.
		if(value != null)
			params.add(new Pair<>(key + ":", value));
	}

	private void showUpdateFeedbackToUser(boolean updateSuccessful, boolean email)
	{
		// show the update feedback to the user
		final ILabel labelInterface = getLabelInterface();
		// Exactly one label becomes visible: success with email shows the mail confirmation,
		// success without email shows the success text, and failure shows the failure text
		// whatever the value of email.
		labelInterface.setVisible(LABEL_UPDATE_MAIL, updateSuccessful && email);
		labelInterface.setVisible(LABEL_UPDATE_SUCCESS, updateSuccessful && !email);
		labelInterface.setVisible(LABEL_UPDATE_FAILURE, !updateSuccessful);
		// hide the feedback after some time:
		getState().getStateMachine().getContext().getScheduler().runDelayed(this, new Runnable()
		{
			// After the delay all three labels are hidden together, whichever one was shown.
			@Override
			public void run()
			{
				labelInterface.setVisible(LABEL_UPDATE_MAIL, 	false);
				labelInterface.setVisible(LABEL_UPDATE_SUCCESS, false);
				labelInterface.setVisible(LABEL_UPDATE_FAILURE,	false);
			}
		}, email ? UPDATE_MAIL_DELAY : UPDATE_MESSAGE_DELAY);
	}

	private void setBusy(String operation, boolean busy)
	{
		// Busy tracking is a no-op when the owning state is not a BusyComponentState.
		if (_state instanceof BusyComponentState)
			((BusyComponentState) _state).setBusy(operation, busy);
	}

	@Override
	public void onNext(BoosterManager.BoosterEvent value)
	{
		// A snapshot of active boosters and an activation of an Xp booster both set the property
		// true; only an Xp deactivation sets it false. A snapshot without Xp leaves the property
		// as it was, and non-Xp boosters are ignored.
		if(value instanceof BoosterManager.OnBoosterActive)
		{
			//find the xp boosters:
			if( ((BoosterManager.OnBoosterActive)value).activeBoosters.containsKey( Booster.Type.Xp ) )
			{
				//set a boolean property on the view
				getView().setProperty( PROPERTY_BOOSTER_ACTIVE, true);
			}
		}
		else if ( value instanceof BoosterManager.OnBoosterActivated )
		{
			if( ((BoosterManager.OnBoosterActivated)value).booster.getType() == Booster.Type.Xp )
			{
				//set a boolean property on the view
				getView().setProperty( PROPERTY_BOOSTER_ACTIVE, true);
			}
		}
		else if (value instanceof BoosterManager.OnBoosterDeactivated)
		{
			if( ((BoosterManager.OnBoosterDeactivated)value).booster.getType() == Booster.Type.Xp )
			{
				//set a boolean property on the view
				getView().setProperty( PROPERTY_BOOSTER_ACTIVE, false);
			}
		}
	}

	@Override
	public void handle(String link)
	{
		// Only the login link id is acted on; any other link id is ignored.
		if (link.equals(LABEL_UPGRADE_AREA_LOGIN_LINK_ID))
		{
			// user has clicked on the link in the login textfield:
			// change the interface to the login page:
			ComponentNrgsUserCore nrgsCore = ((ComponentNrgsUserCore) this.getContext().getComponentFactory().getComponent(ComponentNrgsUserCore.COMPONENT_KEY));
			// These are captured as finals so the anonymous handler can use them after login
			// completes.
			final IUserConsentService userConsentService = getContext().getUserConsentService();
			final AppConfigModel config = getContext().getAppConfigModel();
			final InformationProvider infoProvider = getContext().getInfoProvider();
			final UserSettingsModel userSettingsModel = _componentApp.getModels().getUserSettingsModel();
			nrgsCore.changeToLogin(new IComponentActionHandler()
			{
				@Override
				public void onActionFailed(int actionID, int reasonTag, String reasonDetails)
				{
				}

				@Override
				public void onActionComplete(int actionID, Object successObject)
				{
					//ask for the user consent after login on android
					if (userConsentService != null && config.getShowGoogleUserConsent() && infoProvider.getOS() == OS.android)
					{
						userConsentService.clearAndAskForConsent(new Callback<Boolean>() {
							@Override
							public void handle(Boolean value) {}
						}, userSettingsModel);
					}
				}

				@Override
				public void onActionAborted(int actionID, int reasonTag)
				{
				}
			});
		}
	}
}
