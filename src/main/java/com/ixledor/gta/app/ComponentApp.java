/*
 * Acts as the app-level controller: other components and models are injected through the two
 * set...Dependencies methods, and the start and change methods turn each user request into a
 * state-machine call with a States id and an optional data object. createStateInstance then builds
 * the concrete State for each id, handing it this component plus whichever injected components or
 * models that state needs. Several entry points first check app config (video ads provider,
 * challenges, races) and either do nothing or show an error instead of navigating. The legal-text
 * entry points and the promise helper load content asynchronously and end by pushing the generic
 * webview popup with a (title, text) pair. The dependency setters and createModelsProvider must
 * run before any method that reads those fields.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IFacebookLikeHelper;
import com.ixledor.gta.IPushService;
import com.ixledor.gta.ISupport;
import com.ixledor.gta.IUserDataHelper;
import com.ixledor.gta.IVersionHelper;
import com.ixledor.gta.SupportData;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModelsProvider;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.states.StateBoosterActivated;
import com.ixledor.gta.app.states.StateBoosterExpired;
import com.ixledor.gta.app.states.StateCampaignEventOverview;
import com.ixledor.gta.app.states.StateCampaignEventPopup;
import com.ixledor.gta.app.states.StateChallengesComplete;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.states.StateCheats;
import com.ixledor.gta.app.states.StateDailyBonus;
import com.ixledor.gta.app.states.StateDailyBonusConfirmation;
import com.ixledor.gta.app.states.StateDeleteConfirm;
import com.ixledor.gta.app.states.StateDeleteInfo;
import com.ixledor.gta.app.states.StateFreeSpinsFinished;
import com.ixledor.gta.app.states.StateFreeSpinsUserConfirmation;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateGenericReward;
import com.ixledor.gta.app.states.StateGenericWebviewPopup;
import com.ixledor.gta.app.states.StateHighrollerBalanceWarning;
import com.ixledor.gta.app.states.StateIconDownloadConfirmation;
import com.ixledor.gta.app.states.StateLevelUpBonus;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.states.StateMarketingConsentReminder;
import com.ixledor.gta.app.states.StateMarketingPolicyUpdate;
import com.ixledor.gta.app.states.StateNewsletterPolicyUpdate;
import com.ixledor.gta.app.states.StateNewsletterReminder;
import com.ixledor.gta.app.states.StateNextLevelInfo;
import com.ixledor.gta.app.states.StateNotificationReminder;
import com.ixledor.gta.app.states.StateOrientationTest;
import com.ixledor.gta.app.states.StateOutOfCredits;
import com.ixledor.gta.app.states.StatePolicyUpdate;
import com.ixledor.gta.app.states.StatePrepareLobby;
import com.ixledor.gta.app.states.StateRacesInformation;
import com.ixledor.gta.app.states.StateRacesRules;
import com.ixledor.gta.app.states.StateRacesScore;
import com.ixledor.gta.app.states.StateRateApp;
import com.ixledor.gta.app.states.StateSettings;
import com.ixledor.gta.app.states.StateStampInfo;
import com.ixledor.gta.app.states.StateTheEndGuest;
import com.ixledor.gta.app.states.StateTrackingConsent;
import com.ixledor.gta.app.states.StateUpdateApp;
import com.ixledor.gta.app.states.StateUpdateUserAfterUserSwitch;
import com.ixledor.gta.app.states.StateUpgradeAccountReminder;
import com.ixledor.gta.app.states.StateVIPAdvantages;
import com.ixledor.gta.app.states.StateVIPLevelDown;
import com.ixledor.gta.app.states.StateVIPLevelUp;
import com.ixledor.gta.app.states.StateValuePicker;
import com.ixledor.gta.app.states.StateVideoAd;
import com.ixledor.gta.app.states.StateVideoLimitWarning;
import com.ixledor.gta.app.states.StateVideoWatched;
import com.ixledor.gta.app.states.StateWelcomeBonus;
import com.ixledor.gta.app.states.StateWhatsNew;
import com.ixledor.gta.app.states.StateWidgetTest;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.states.startupsequence.IconDownloadHandler;
import com.ixledor.gta.app.states.startupsequence.StartupSequence;
import com.ixledor.gta.app.usecases.ChallengesUseCases;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.app.usecases.ResponseHelper;
import com.ixledor.gta.app.usecases.SocialBackendUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.models.IComponentModelsProvider;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateGameSearch;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModel;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.mvc.components.util.IActionCompleteHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.CurrencyHelper;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Store;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.BasicHtmlResponse;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Implements IComponentModelsProvider, so getModels is how other code reaches this component's
 * AppModelsProvider; it returns null until createModelsProvider has run.
 */
public class ComponentApp extends Component<AppContext> implements IComponentModelsProvider {

	/**
	 * One fixed key used both to set and to clear the busy flag, so the clear in each promise
	 * callback undoes the set made when the request started.
	 */
	private static final String BUSY_TASK = "ConsentBusyTask";
	/**
	 * Returned by getComponentKey; being static, its value is taken once when the class
	 * initializes and is shared by every instance.
	 */
	public static final int COMPONENT_KEY = Tag.getNext();
	/**
	 * Set only by setComponentDependencies and handed to StartupSequence; the other methods here
	 * read the info provider from the context instead.
	 */
	private InformationProvider _infoProvider;
	/**
	 * Null until createModelsProvider runs; getModels returns this reference as is.
	 */
	private AppModelsProvider _modelProvider;
	
	//components
	private ComponentNrgsUserCore _componentNrgsUserCore;
	private ComponentGameList _componentGameList;
	private ComponentUserBar _componentUserBar;
	private ComponentPromotion _componentPromotion;
	private ComponentTimedBonus _componentTimedBonus;
	private ComponentShop _componentShop;
	private ComponentNrgsUserFun _componentNrgsUserFun;
	/**
	 * Only passed on to the StartupSequence constructor in initStartupSequence.
	 */
	private IPurchaseApiGetter _purchaseGetter;
	private IFacebookLikeHelper _likeHelper;
	/**
	 * Read both directly (startRacesRules) and through getTracker; null until
	 * setComponentDependencies, so tracking calls before then would fail.
	 */
	private TrackerHandler _trackerHandler;
	/**
	 * Only handed to StateCheats when that state is created.
	 */
	private IUserDataHelper _userDataHelper;
	
	//models
	private UserModel _userModel;
	/**
	 * The model fields are filled only by setComponentModelDependencies; startFeedback and several
	 * state constructors read _userModel and _claimableBonusModel from here.
	 */
	private TimedBonusModel _timedBonusModel;
	private DailyBonusModel _dailyBonusModel;
	private ClaimableBonusModel _claimableBonusModel;
	/**
	 * Read through getSupport by startFeedback to send the collected SupportData.
	 */
	private ISupport _support;
	private IPushService _pushService;
	    
	/**
	 * Only stores the context through Component; the models provider and all dependency fields
	 * stay null until their own setup methods are called.
	 */
	public ComponentApp(AppContext context) {
		super(context);				
	}
	
	@Override
	public void createModelsProvider() {
		// Builds a new provider from the context's model factory on each call, replacing any
		// earlier one held in _modelProvider.
		_modelProvider = new AppModelsProvider(_context.getModelFactory());		
	}

	@Override
	public AppModelsProvider getModels() {
		return _modelProvider;
	}
	
	
	public void startLobby() {
		// Uses changeState for the lobby, while most of the popup entry points below use
		// pushState.
		getStateMachine().changeState(States.LOBBY, null);
	}
	
	public void startSettings() {
		getStateMachine().pushState(States.SETTINGS, null);
	}	
	
	/**
	 * Chooses between the app's own rating state and the store's native rating dialog. On Android
	 * the own state is used when the OS major version is below 5 or the app came from either of
	 * two specific stores; every other case, including all non-Android systems, takes the native
	 * path. Example: Android with version "4.4.2" parses to 4, so RATE_APP is pushed; Android "13"
	 * from a regular store parses to 13 and goes native. An unparsable version parses to 0 and
	 * therefore also picks the fallback on Android.
	 */
	public void startRateApp() {
		InformationProvider infoProvider = getContext().getInfoProvider();
		int os = parseIntOSVersion(infoProvider.getOSVersion());
		// The three conditions are OR-ed together with |=, so any one of them alone is enough to
		// switch to the fallback state.
		boolean useFallbackDialog = infoProvider.getOS() == OS.android && os < 5;
		useFallbackDialog |= infoProvider.getOS() == OS.android && infoProvider.getStore() == Store.huaweiAppGallery;
		useFallbackDialog |= infoProvider.getOS() == OS.android && infoProvider.getStore() == Store.samsungGalaxyStore;
		if (useFallbackDialog) {
			// fallback for quirky devices
			getStateMachine().pushState(States.RATE_APP, null);
		} else {
			// trigger native dialog, set user as having seen it
			getModels().getRateAppModel().markScreenAsSeen();
			// The screen is marked as seen and the event tracked before the store dialog is
			// requested, because showInAppRatingDialog returns nothing that is checked here.
			getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRateUs());
			getContext().getStoreHelper().showInAppRatingDialog();
		}

	}

	/**
	 * Returns the major version number, or 0 for null or anything that does not parse. Examples:
	 * "12.1.3" takes the text before the first dot, "12", and returns 12; "9" returns 9; ".5"
	 * yields an empty prefix, parseInt throws and the result is 0; "beta" returns 0. A leading
	 * minus sign is accepted by parseInt, so "-1" returns -1.
	 */
	protected int parseIntOSVersion(String osVersion) {
		if (osVersion == null) {
			return 0;
		}
		// Only the part before the first dot counts; later dots and the minor parts are ignored.
		if (osVersion.contains(".")) {
			int dotIndex = osVersion.indexOf(".");
			try {
				return Integer.parseInt(osVersion.substring(0, dotIndex));
			} catch (Exception e) {
				return 0;
			}
		} else {
			try {
				return Integer.parseInt(osVersion);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public void startNextLevelInfo() {
		getStateMachine().pushState(States.NEXT_LEVEL_INFO, null);
	}
	
	/**
	 * A null promotion, or one that is not a seasonal event, is ignored silently; otherwise the
	 * promotion itself becomes the state's data.
	 */
	public void startCampaignEventPopup(Promotion promotion) {
		if (promotion != null && promotion.isSeasonalEventPromotion()) {
			getStateMachine().changeState(States.CAMPAIGN_EVENT_POPUP, promotion);
		}
	}
		
	public void startCoinShop() {
		// Delegates to the shop component, so setComponentDependencies must have run first or this
		// dereferences null.
		_componentShop.startShop(ComponentShop.ShopTypes.COINSHOP, false);
	}
	
	public void startUpdateApp() {
		getStateMachine().pushState(States.UPDATE_APP, null);
	}
	
	public void startWhatsNew() {
		// Passes a null Boolean rather than false, so WHATS_NEW receives null as its data and that
		// state decides how null is treated.
		startWhatsNew(null);
	}
	
	public void startWhatsNew(Boolean addFeedBackButton) {
		getStateMachine().pushState(States.WHATS_NEW, addFeedBackButton);
	}
	
	public void startDailyBonus() {
		getStateMachine().pushState(States.DAILY_BONUS, null);
	}

	public void startCampaignEvent() {
		getStateMachine().pushState(States.CAMPAIGN_EVENT_OVERVIEW, null);
	}

	/**
	 * Same state as startUpdateApp, told apart only by the data object: Boolean true here, null
	 * there.
	 */
	public void startUpdateAppForced() {
		getStateMachine().pushState(States.UPDATE_APP, true);
	}
	
	public void startUpgradeAccountReminder() {
		getStateMachine().pushState(States.UPGRADE_ACCOUNT_REMINDER, null);
	}
	
	public void startStampInfo() {
		getStateMachine().pushState(States.STAMP_INFO, null);
	}
	
	public void startMarketingConsentReminder() {
		getStateMachine().pushState(States.MARKETING_CONSENT_REMINDER, null);
	}

	public void startChallengeInformation() {
		// Only FeatureSupport.ON opens the screen, and the tracking event is sent only on that
		// path; every other support value shows the not-available error instead.
		if (getContext().getAppConfigModel().getChallengesSupport() == AppConfigModel.FeatureSupport.ON) {
			getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getChallengeInformationOpened());
			getStateMachine().pushState(States.CHALLENGES_INFORMATION, null);
		} else {
			// Module is off. Just show OK to leave the screen.
			ChallengesUseCases.showChallengesNotAvailableError(getContext().getResources());
		}
	}
	
	/**
	 * When the video ads provider is OFF nothing happens at all, with no error and no state
	 * change. Otherwise the flag picks changeState (true) or pushState (false) for the given state
	 * id and data.
	 */
	private void startVideoAdState(boolean startVideoAdAfterAllations, int state, Object data) {
		if (getContext().getAppConfigModel().getVideoAdsProvider() != AppConfigModel.VideoProvider.OFF) {
			if (startVideoAdAfterAllations) {
				getStateMachine().changeState(state, data);
			}
			else {
				getStateMachine().pushState(state, data);
			}
		}
	}

	/**
	 * With at least one video left the VIDEO_AD state opens with no data; with none it opens
	 * VIDEO_LIMIT_WARNING and passes the seconds until the next video. Example: 0 available and
	 * 120 seconds to wait gives the warning state with data 120. Both paths go through
	 * startVideoAdState, so both are skipped when video ads are OFF.
	 */
	public void startVideoAd(boolean startVideoAdAfterAllations) {
		VideoAd video = getModels().getVideoAdsModel().getVideoAd();
		if (video.getNumVideosAvailable() > 0) {
			startVideoAdState(startVideoAdAfterAllations, States.VIDEO_AD, null);
		} else {
			startVideoAdState(startVideoAdAfterAllations, States.VIDEO_LIMIT_WARNING, video.getNextVideoAvailableInSeconds());
		}
	}
	
	public void changeToVideoWatched() {
		// Guarded by the same provider check as startVideoAdState, but always uses changeState.
		if (getContext().getAppConfigModel().getVideoAdsProvider() != AppConfigModel.VideoProvider.OFF) {
			getStateMachine().changeState(States.VIDEO_WATCHED, null);
		}
	}

	public void startChallengeComplete() {
		State currentState = getStateMachine().getCurrentState();
		// Prevents a second challenges-complete state from stacking on top of one already showing;
		// it also does nothing when the state machine has no current state. Only the top state is
		// checked, so one lower in the stack does not block a new push.
		if (currentState != null && currentState.getId() != States.CHALLENGES_COMPLETE) {
			getStateMachine().pushState(States.CHALLENGES_COMPLETE, null);
		}
	}

	public void startBoosterActivated(Booster.Type boosterType) {
		State currentState = getStateMachine().getCurrentState();
		// Same top-of-stack guard as startChallengeComplete; the booster type is the state's data.
		if (currentState != null && currentState.getId() != States.BOOSTER_ACTIVATED) {
			getStateMachine().pushState(States.BOOSTER_ACTIVATED, boosterType);
		}
	}

	public void startNotificationReminder(Object data) {
		getStateMachine().pushState(States.NOTIFICATION_REMINDER, data);
	}

	public void startNewsletterReminder(Object data) {
		getStateMachine().pushState(States.NEWSLETTER_REMINDER, null);
	}

	public void changeToBoosterActivated(Booster.Type boosterType) {
		State currentState = getStateMachine().getCurrentState();
		// Same guard as startBoosterActivated, but replaces the current state instead of stacking
		// on it.
		if (currentState != null && currentState.getId() != States.BOOSTER_ACTIVATED) {
			getStateMachine().changeState(States.BOOSTER_ACTIVATED, boosterType);
		}
	}

	/**
	 * If an expired state is already on top nothing happens. If an activated state for the same
	 * booster type is on top it is replaced by the expired state; an activated state for another
	 * type, or any other top state, gets the expired state pushed on top. Example: ACTIVATED(type
	 * A) on top and A expires → replaced; B expires → pushed above A's popup.
	 */
	public void startBoosterExpired(Booster.Type boosterType) {
		State currentState = getStateMachine().getCurrentState();
		if (currentState != null && currentState.getId() != States.BOOSTER_EXPIRED) {
			if (getStateMachine().getCurrentState().getId() == States.BOOSTER_ACTIVATED) {
				// The cast depends on createStateInstance building only StateBoosterActivated for
				// the BOOSTER_ACTIVATED id.
				if (((StateBoosterActivated) getStateMachine().getCurrentState()).getBoosterType() == boosterType) {
					getStateMachine().changeState(States.BOOSTER_EXPIRED, boosterType);
				} else {
					getStateMachine().pushState(States.BOOSTER_EXPIRED, boosterType);
				}
			} else {
				getStateMachine().pushState(States.BOOSTER_EXPIRED, boosterType);
			}
		}
	}

	/**
	 * Gathers user, app and device details into a SupportData and hands it to the support service.
	 * Requires both setters to have run, since it reads _userModel here and _support through
	 * getSupport. The user id is passed as the first, game-id argument.
	 */
	public void startFeedback() {
		AppConfigModel appConfigModel = _context.getAppConfigModel();
		String gameId = _userModel.getUserId();
		String userName = _userModel.getNickname();
		String userEmail = _userModel.getEmail();
		String appName = appConfigModel.getAppType().toString();
		String packageName = appConfigModel.getStoreInfo().packageName;
		InformationProvider informationProvider = _context.getInfoProvider();
		IVersionHelper versionHelper = _context.getVersionHelper();
		String appVersion = versionHelper.getAppVersion();
		String countryCode = informationProvider.getCountryCode();
		String deviceModel = informationProvider.getDeviceModel();
		String language = informationProvider.getLanguageCode();
		String OSVersion = informationProvider.getOSVersion();
		String os = informationProvider.getOS().name();

		// All eleven arguments are Strings passed by position, so a swapped pair would still
		// compile; the order must match the SupportData constructor.
		SupportData supportData = new SupportData(gameId, userName, userEmail, appName, packageName, appVersion, countryCode, deviceModel, language, OSVersion, os);
		getSupport().sendFeedback(supportData);
	}

	public void startTrackingConsentInfo() {
		getStateMachine().pushState(States.TRACKING_CONSENT, null);
	}

	/**
	 * Newsletter consent takes precedence over marketing consent, and each pushes its own
	 * dedicated state with no data. Only when neither is requested are the builder, the callback
	 * and fullscreenUrgent used, through the options overload. Example: (true, false, false, cb,
	 * true) builds options with HEADER_AND_ACCEPT terms and pushes POLICY_UPDATE_MODAL; with
	 * displayTnC false the options carry no terms entry.
	 */
	public void startPolicyUpdate(boolean displayTnC, boolean displayNewsletterConsent, boolean displayMarketingConsent, IActionCompleteHandler callback, boolean fullscreenUrgent) {

		GdprOptions.GdprOptionsBuilder optionsBuilder = new GdprOptions.GdprOptionsBuilder();

		if (displayTnC) {
			optionsBuilder.addTerms(GdprOptions.TermsMode.HEADER_AND_ACCEPT);
		}

		if (displayNewsletterConsent) {
			getStateMachine().pushState(States.NEWSLETTER_POLICY_UPDATE, null);
		} else if (displayMarketingConsent) {
			getStateMachine().pushState(States.MARKETING_POLICY_UPDATE, null);
		} else {
			startPolicyUpdate(optionsBuilder.createGdprOptions(), callback, fullscreenUrgent);
		}
	}


	/**
	 * @param options      Options for Terms and marketingConsent texts
	 * @param callback     Handler passed on to the policy update state
	 * @param fullscreenUrgent true to open the modal policy update state, otherwise the regular one
	 */
	public void startPolicyUpdate(GdprOptions options, IActionCompleteHandler callback, boolean fullscreenUrgent) {
		// The data is a two-element array with the options at index 0 and the callback at index 1;
		// the receiving state has to read them in that order.
		int stateId = fullscreenUrgent ? States.POLICY_UPDATE_MODAL : States.POLICY_UPDATE;
		getStateMachine().pushState(stateId, new Object[]{options, callback});
	}

	/**
	 * Static helper that takes the context as responseHandler. It sets or clears the busy flag
	 * only when the current top state is a BusyComponentState and is a no-op otherwise. The top
	 * state is looked up again on each call, so set and clear act on whichever state is on top at
	 * that moment.
	 */
	private static void handleBusyState(AppContext responseHandler, boolean isBusyTask) {
		State currentState = responseHandler.getStateMachine().getCurrentState();
		if (currentState instanceof BusyComponentState) {
			((BusyComponentState) currentState).setBusy(BUSY_TASK, isBusyTask);
		}
	}

	/**
	 * Marks the current state busy, then runs the promise and handles its outcome on the UI
	 * executor. On success it pushes the webview popup with a localized title and the fetched
	 * HTML; on rejection it shows an error box. Both paths clear the busy flag first, and nothing
	 * runs until start() is called at the end of the chain.
	 */
	private static void runNrgsHtmlContentFetchingPromise(Promise<BasicHtmlResponse> promise, AppContext responseHandler, String titleLoca) {
		handleBusyState(responseHandler, true);

		Promise.submit(promise)
				.onResolvedOn(AsyncExecutors.UI, new Callback<BasicHtmlResponse>() {
					@Override
					public void handle(BasicHtmlResponse value) {
						// Default pair for a null response: an empty title and the unknown-error
						// text, which the popup then shows in place of content.
						Pair<String, String> data = new Pair<>("", responseHandler.getResources().getString("loc_unknown_error"));

						if (value != null) {
							data.second = value.getContent();
							data.first = responseHandler.getResources().getString(titleLoca);
						}

						// Busy is cleared before the popup is pushed; in the other order
						// handleBusyState would look at the new popup instead of the state that
						// was marked busy.
						handleBusyState(responseHandler, false);
						responseHandler.getStateMachine().pushState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, data);
					}
				})
				.onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler() {
					@Override
					public void rejected(Object error, String id) {
						String title = null;
						// Only IResponse errors yield a response-code-based title. The rejection
						// id doubles as the message text and is derived from the code only when it
						// is null.
						if (error instanceof IResponse) {
							IResponseResultHandler resultHandler = responseHandler.getNrgsResponseResultHandler();
							title = resultHandler.getTitle(((IResponse) error).getResponseCode());
							if (id == null) {
								id = resultHandler.getMessage(((IResponse) error).getResponseCode(), ComponentApp.class);
							}
						}

						// Reached for non-IResponse errors, or when the result handler has no
						// title for the code; the generic error title is used.
						if (title == null) {
							title = responseHandler.getResources().getString("loc_error");
						}

						// Last fallback for the message, when neither the rejection id nor the
						// response-code lookup produced one.
						if (id == null) {
							id = responseHandler.getResources().getString("loc_unknown_error");
						}

						// Cleared before the message box appears, mirroring the success path.
						handleBusyState(responseHandler, false);
						MessageBoxHelper.showErrorWithOk(title, id, responseHandler.getResources());
					}
				})
				.start();
	}

	/**
	 * Shows popup with the General Terms and Conditions text fetched from the social backend translations.
	 * Based on the current app's user's language.
	 */
	public void startGTC() {
		// The screen view is tracked before the fetch starts, so it is recorded even if the text
		// never loads.
		getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getScreenView("General Terms Conditions"));
		fetchTranslation("loc_gdpr_gtc", "general.termsAndConditions.text");
	}

    /**
     * Each legal-text entry point pairs a title localization key with a backend translation key
     * and shares the fetch and display logic in fetchTranslation.
     */
    public void startDPP() {
		getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getScreenView("Data Privacy Policy"));
		fetchTranslation("loc_gdpr_dpp", "general.privacyPolicy.text");
	}
    
    public void startMP() {
		getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getScreenView("Marketing Policy"));
		fetchTranslation("loc_marketingconsent_policy", "general.marketingProfiling.text");
	}

	public void startResponsibleGaming() {
		getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getScreenView("Responsible Gaming"));
		fetchTranslation("loc_responsible_gaming", "responsible_gaming");
	}

	/**
	 * Builds a translation filter for the user's language with "en" as the second language, then
	 * requests it. On response code 200 it pushes the webview popup with the localized title and
	 * the chosen text; on any other code it only logs, so the user sees no popup and no message.
	 */
	private void fetchTranslation(String titleKey, String textKey) {
		final String key = SocialBackendUseCases.getTranslationsFilterString(getContext().getInfoProvider().getLanguageCode(), "en", textKey, null, null);
		SocialBackendUseCases.performTranslationsV2Get(getContext(), key, new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>() {
			@Override
			public void onResponse(int responseCode, Hashtable<String, Hashtable<String, String>> success, Object o, String errorMessage) {
				if (responseCode == 200) {
					// The language code is read again when the response arrives and is used to
					// pick the user's map out of the response table.
					Hashtable<String, String> languageMap = success.get(ComponentApp.this.getContext().getInfoProvider().getLanguageCode());
					Hashtable<String, String> fallbackMap = success.get("en");
					// The unknown-error text stays as the body only when neither the user's
					// language map nor the English map is in the response.
					Pair<String, String> data = new Pair<>("", ComponentApp.this.getContext().getResources().getString("loc_unknown_error"));
					if (languageMap != null) {
						// A present language map is used even when it lacks textKey; Hashtable.get
						// then gives null, the body becomes null, and English is not tried.
						data.second = languageMap.get(textKey);
					} else if (fallbackMap != null) {
						data.second = fallbackMap.get(textKey);
					}

					// The title is set on every successful response, including when the body fell
					// back to the error text.
					data.first = ComponentApp.this.getContext().getResources().getString(titleKey);

					ComponentApp.this.getContext().getStateMachine().pushState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, data);
				} else {
					// The log line carries the whole filter string built above, not just the text
					// key.
					Logger.err("Error while fetching for textkey '" + key + "'\n ErrorMessage: " + errorMessage);
				}
			}
		}, null);
	}

	/**
	 * Tracks directly through _trackerHandler (the same object getTracker returns) and passes the
	 * race as the state's data.
	 */
	public void startRacesRules(Race race) {
		_trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getRacesRules());
		getStateMachine().pushState(States.RACES_RULES, race);
	}

	public void startRacesInfo(Race.RaceType initialTab) {
		// Convenience overload that passes a null origin busy state.
		startRacesInfo(initialTab, null);
	}

	/**
	 * Visibility is checked before the support flag: if all four race types are hidden, the
	 * not-available error is shown even when races support is ON. Example: daily visible and
	 * support ON pushes RACES_INFORMATION with initialTab as data; daily visible but support OFF
	 * shows the error.
	 */
	public void startRacesInfo(Race.RaceType initialTab, BusyComponentState originBusyState) {
		boolean hasDaily = _context.getAppConfigModel().getDailyRaceVisible();
		boolean hasFlash = _context.getAppConfigModel().getFlashRaceVisible();
		boolean hasSpecial = _context.getAppConfigModel().getSpecialRaceVisible();
		boolean hasWeekly = _context.getAppConfigModel().getWeeklyRaceVisible();
		if (!hasDaily && !hasFlash && !hasSpecial && !hasWeekly) {
			RacesUseCases.showRacesNotAvailableError(getContext().getResources());
		} else if (getContext().getAppConfigModel().getRacesSupport() == AppConfigModel.FeatureSupport.ON) {
			getStateMachine().pushState(States.RACES_INFORMATION, initialTab);
		} else {
			// Module is off. Just show OK to leave the screen.
			RacesUseCases.showRacesNotAvailableError(getContext().getResources());
		}
	}

	/**
	 * The three icon-download variants push the same state and differ only in the Config: prompt
	 * key, referral key, completion handler and source label. The startup variant alone has a
	 * referral key and no handler; the settings variant reuses the lobby prompt key.
	 */
	public void startIconDownloadConfirmationStartup(long gameId) {
		getStateMachine().pushState(States.ICON_DOWNLOAD_CONFIRMATION, new StateIconDownloadConfirmation.Config(gameId, "loc_game_icon_prompt_startup", "loc_game_icon_settings_referral", null, "Startup"));
	}

	public void startIconDownloadConfirmationLobby(long gameId, IconDownloadHandler handler) {
		getStateMachine().pushState(States.ICON_DOWNLOAD_CONFIRMATION, new StateIconDownloadConfirmation.Config(gameId, "loc_game_icon_prompt_lobby", null, handler, "Lobby"));
	}

	public void startIconDownloadConfirmationSettings(long gameId, IconDownloadHandler handler) {
		getStateMachine().pushState(States.ICON_DOWNLOAD_CONFIRMATION, new StateIconDownloadConfirmation.Config(gameId, "loc_game_icon_prompt_lobby", null, handler, "Settings"));
	}

	@Override
	public int getComponentKey() {		
		return COMPONENT_KEY;
	}

	/**
	 * Plain assignments with no null checks; this must run before the start methods,
	 * initStartupSequence or createStateInstance read these fields. Calling it again replaces the
	 * references held here.
	 */
	public void setComponentDependencies(
			ComponentGameList gameList, 
			ComponentUserBar userBar,
			ComponentNrgsUserCore nrgsUserCore, 
			ComponentNrgsUserFun nrgsUserFun,
			ComponentPromotion componentPromotion,
			ComponentTimedBonus componentTimedBonus,
			ComponentShop componentShop,
			ISupport support,
			IFacebookLikeHelper likeHelper,
			IPushService pushService,
			InformationProvider infoProvider,
			IPurchaseApiGetter purchaseGetter,
			TrackerHandler trackerHandler,
			IUserDataHelper userDataHelper) {
		_componentNrgsUserCore = nrgsUserCore;				
		_componentGameList = gameList;
		_componentUserBar = userBar;
		_componentPromotion = componentPromotion;
		_componentTimedBonus = componentTimedBonus;		
		_componentShop = componentShop;
		_componentNrgsUserFun = nrgsUserFun;
		_support = support;
		_likeHelper = likeHelper;
		_pushService = pushService;
		_infoProvider = infoProvider;
		_purchaseGetter = purchaseGetter;
		_trackerHandler = trackerHandler;
		_userDataHelper = userDataHelper;
	}
	
	/**
	 * Must run before startFeedback, initStartupSequence and the states that take these models;
	 * the values are stored with no checks.
	 */
	public void setComponentModelDependencies(
			UserModel userModel, 
			TimedBonusModel timedBonusModel,
			DailyBonusModel dailyBonusModel,
			ClaimableBonusModel claimableBonusModel) {
		_userModel = userModel;
		_timedBonusModel = timedBonusModel;
		_dailyBonusModel = dailyBonusModel;
		_claimableBonusModel = claimableBonusModel;
    }	
	
	/**
	 * Created lazily by initStartupSequence and reset to null by releaseStartupSequence;
	 * getStartUpSequence returns null outside that window.
	 */
	private StartupSequence _startupSequence;
	/**
	 * Creates the sequence only once; later calls, even with a different progress callback, are
	 * ignored until releaseStartupSequence clears it. It passes the most recent PREPARE_LOBBY
	 * state found in the stack, along with the injected components and models, so both setters
	 * must have run first.
	 */
	public void initStartupSequence(StartupSequence.ProgressCallback progressCallback) {
		if(_startupSequence == null) {
			_startupSequence = new StartupSequence(_context, 
					this, 
					(StatePrepareLobby) getStateMachine().getLastStateInStack(States.PREPARE_LOBBY), 
					getModels().getAppModel(), 
					_userModel, 
					_componentNrgsUserCore, 
					_componentNrgsUserFun, 
					_componentTimedBonus, 
					_infoProvider, 
					progressCallback, 
					_purchaseGetter, 
					_componentShop, 
					_componentPromotion, 
					_componentGameList);
		}
	}
	
	/**
	 * Calls onRelease before dropping the reference so the next initStartupSequence builds a fresh
	 * sequence; calling it with no sequence simply leaves the field null.
	 */
	public void releaseStartupSequence() {
		if(_startupSequence != null) {
			_startupSequence.onRelease();
		}
		_startupSequence = null;
	}
	
	/**
	 * The States ids are set by method calls, so they are not compile-time constants and cannot be
	 * switch labels; a chain of comparisons is used instead. The first matching branch wins. VIP
	 * ids only match while VIP support is enabled and otherwise fall through, along with unknown
	 * ids, to the final null.
	 */
	@Override
	public State createStateInstance(int stateId, AppContext context) {
		// Read once per call, so a config change takes effect at the next state creation.
		boolean isVipSupportEnabled = context.getAppConfigModel().hasVipSupport();  

		// The lobby gets the widest set of collaborators, including the claimable bonus model,
		// which is read from the field filled by setComponentModelDependencies.
		if(stateId == States.LOBBY)
			return new StateLobby(stateId, -1001, context, this, _componentGameList, _componentUserBar, 
					_componentPromotion, _componentTimedBonus, _componentNrgsUserCore, _claimableBonusModel);
		else if(stateId == States.PREPARE_LOBBY) 
			return new StatePrepareLobby(stateId, -1001, context, false, this, _componentNrgsUserCore);
		else if(stateId == States.SETTINGS)
			return new StateSettings(stateId, -1002, context, false, this);
		else if(stateId == States.RATE_APP)
			return new StateRateApp(stateId, -1002, context, true, this);
		else if(stateId == States.NEXT_LEVEL_INFO)
			return new StateNextLevelInfo(stateId, -1002, context, false, this);	
		else if(stateId == States.GENERIC_BONUS)
			return new StateGenericBonus(stateId, -1002, context, true, this);
		else if(stateId == States.OUT_OF_CREDITS) 
			return new StateOutOfCredits(stateId, -1002, context, false, this);
		else if(stateId == States.GAME_SEARCH) 
			return new StateGameSearch(stateId, -1002, context, false, _componentNrgsUserFun);
		else if(stateId == States.UPDATE_APP)
			return new StateUpdateApp(stateId, -1002, context, false, this);
		else if(stateId == States.WHATS_NEW)
			return new StateWhatsNew(stateId, -1002, context, false, this);
		else if(stateId == States.CHEATS)
			return new StateCheats(stateId, Tag.getNext(), context, false, this, _userDataHelper);
		else if (stateId == States.UPGRADE_ACCOUNT_REMINDER)
			return new StateUpgradeAccountReminder(stateId, -1002, context, false, this);
		else if (stateId == States.STAMP_INFO)
			return new StateStampInfo(stateId, Tag.getNext(), context, false, this, _componentShop.getModels().getStampCardModel());
		else if (stateId == States.VIDEO_AD)
			return new StateVideoAd(stateId, -1002, context, false, this);
		else if (stateId == States.WELCOME_BONUS)
			return new StateWelcomeBonus(stateId, -1002, context, true, this);
		else if (stateId == States.UPDATE_USER_AFTER_USER_SWITCH)
			return new StateUpdateUserAfterUserSwitch(stateId, -1001, context, false, this);
		else if (stateId == States.DAILY_BONUS)
			return new StateDailyBonus(stateId, Categories.BIG_POPUP, context, true, this);
		else if (stateId == States.DAILY_BONUS_CONFIRMATION)
			return new StateDailyBonusConfirmation(stateId, -1002, context, true, this);
		else if (stateId == States.GAME) {
			// The game state receives the user settings and current game-list models plus the info
			// provider from the passed context rather than from the _infoProvider field.
			return new StateGTAGame(stateId, -1003, context, this,
					getModels().getUserSettingsModel(),
					_componentGameList.getGameListModel(),
					context.getInfoProvider());
		} else if (stateId == States.LEVEL_UP_BONUS)
			return new StateLevelUpBonus(stateId, -1002, context, true, this, _userModel, getModels().getLevelUpModel(), getContext().getAppConfigModel(), getModels().getCurrentGameModel());
		else if (isVipSupportEnabled && stateId == States.VIP_ADVANTAGES)
			return new StateVIPAdvantages(stateId, -1002, context, false, this, _componentShop);
		else if (isVipSupportEnabled && stateId == States.VIP_LEVEL_UP)
			return new StateVIPLevelUp(stateId, -1002, context, true, this);
		else if (isVipSupportEnabled && stateId == States.VIP_LEVEL_DOWN)
			return new StateVIPLevelDown(stateId, -1002, context, false, this);
		else if (stateId == States.POLICY_UPDATE)
			return new StatePolicyUpdate(stateId, -1002, context, false, this);
		else if (stateId == States.POLICY_UPDATE_MODAL)
			return new StatePolicyUpdate(stateId, -1002, context, true, this);
		else if (stateId == States.NEWSLETTER_POLICY_UPDATE)
			return new StateNewsletterPolicyUpdate(stateId, -1002, context, true, this, _componentNrgsUserFun);
		else if (stateId == States.MARKETING_POLICY_UPDATE)
			return new StateMarketingPolicyUpdate(stateId, -1002, context, true, this, _componentNrgsUserFun);
		else if (stateId == States.WIDGET_TEST)
			return new StateWidgetTest(stateId, Categories.BIG_POPUP, context, true, this);
		else if (stateId == States.HIGHROLLER_BALANCE_WARNING)
			return new StateHighrollerBalanceWarning(stateId, -1002, context, false, this, _componentShop);
		else if (stateId == States.RACES_INFORMATION)
			return new StateRacesInformation(stateId, -1002, context, false, this);
		else if (stateId == States.RACES_RULES)
			return new StateRacesRules(stateId, -1002, context, false, this);
		else if (stateId == States.RACES_SCORE)
			return new StateRacesScore(stateId, -1002, context, true, this);
		else if (stateId == States.GENERIC_WEBVIEW_POPUP)
			return new StateGenericWebviewPopup(stateId, -1002, context, false, this);
		else if (stateId == States.CAMPAIGN_EVENT_OVERVIEW)
			return new StateCampaignEventOverview(stateId, Categories.BIG_POPUP, context, false, this, _componentPromotion);
		else if (stateId == States.CAMPAIGN_EVENT_POPUP)
			return new StateCampaignEventPopup(stateId, Categories.BIG_POPUP, context, false, this, _componentPromotion);
		else if (stateId == States.FREE_SPINS_USER_CONFIRMATION)
			return new StateFreeSpinsUserConfirmation(stateId, -1002, context, true, this);
		else if (stateId == States.FREE_SPINS_FINISHED)
			return new StateFreeSpinsFinished(stateId, -1002, context, true, this);
		else if (stateId == States.CHALLENGES_INFORMATION)
			return new StateChallengesInformation(stateId, -1002, context, false, this);
		else if (stateId == States.CHALLENGES_COMPLETE)
			return new StateChallengesComplete(stateId, -1002, context, false, this);
		else if (stateId == States.GENERIC_REWARD)
			return new StateGenericReward(stateId, -1002, context, false, this);
		else if (stateId == States.BOOSTER_ACTIVATED)
			return new StateBoosterActivated(stateId, -1002, context, true, this);
		else if (stateId == States.BOOSTER_EXPIRED)
			return new StateBoosterExpired(stateId, -1002, context, false, this, context.getAppConfigModel(), _componentNrgsUserFun, _componentShop);
		else if (stateId == States.MARKETING_CONSENT_REMINDER)
			return new StateMarketingConsentReminder(stateId, -1002, context, true, this, _componentNrgsUserFun);
		else if (stateId == States.NOTIFICATION_REMINDER)
			return new StateNotificationReminder(stateId, Categories.SMALL_POPUP, context, false, this);
		else if (stateId == States.VALUE_PICKER)
			return new StateValuePicker(stateId, Tag.getNext(), context, false, this);
		else if (stateId == States.ORIENTATION_TEST)
			return new StateOrientationTest(stateId, -1002, context, false, this);
		else if (stateId == States.VIDEO_LIMIT_WARNING)
			return new StateVideoLimitWarning(stateId, -1002, context, false, this, _componentShop);
		else if (stateId == States.VIDEO_WATCHED)
			return new StateVideoWatched(stateId, -1002, context, true, this);
		else if (stateId == States.ICON_DOWNLOAD_CONFIRMATION)
			return new StateIconDownloadConfirmation(stateId, Categories.SETTINGS_POPUP, context, true, this);
		else if (stateId == States.TRACKING_CONSENT)
			return new StateTrackingConsent(stateId, -1002, context, true, this);
		else if (stateId == States.DELETE_INFO)
			return new StateDeleteInfo(stateId, -1002, context, false, this);
		else if (stateId == States.DELETE_CONFIRM)
			return new StateDeleteConfirm(stateId, -1002, context, false, this);
		else if (stateId == States.DELETE_THE_END_GUEST)
			return new StateTheEndGuest(stateId, -1002, context, true, this);
		else if (stateId == States.NEWSLETTER_REMINDER)
			return new StateNewsletterReminder(stateId, -1002, context, false, this, _componentNrgsUserFun);
		else if (stateId == States.NEWSLETTER_POLICY_UPDATE)
			return new StateNewsletterPolicyUpdate(stateId, -1002, context, true, this, _componentNrgsUserFun);
		else if (stateId == States.MARKETING_POLICY_UPDATE)
			return new StateMarketingPolicyUpdate(stateId, -1002, context, true, this, _componentNrgsUserFun);

		// Reached for any id without a branch, and for the three VIP ids when hasVipSupport is
		// false.
		return null;
	}	
	
	/**
	 * The model getters return whatever setComponentModelDependencies stored, or null before it
	 * runs.
	 */
	public UserModel getUserModel() {
		return _userModel;
	}
	
	public DailyBonusModel getDailyBonusModel() {
		return _dailyBonusModel;
	}	

	public TimedBonusModel getTimedBonusModel() {
		return _timedBonusModel;
	}
	
	public ClaimableBonusModel getClaimableBonusModel() {
		return _claimableBonusModel;
	}
		
	/**
	 * Null until setComponentDependencies; startCoinShop and several states depend on the same
	 * reference.
	 */
	public ComponentShop getShopComponent() { return _componentShop; }
	
		
	/**
	 * Null before initStartupSequence and after releaseStartupSequence.
	 */
	public StartupSequence getStartUpSequence() {
		return _startupSequence;
	}
	
	public ISupport getSupport() {
		return _support;
	}

	public IFacebookLikeHelper getFacebookLikeHelper() {
		return _likeHelper;
	}

	public IPushService getPushService() {
		return _pushService;
	}

	public TrackerHandler getTracker() {
		return _trackerHandler;
	}

	/**
	 * Delegates to the context on each call rather than caching, and is the same handler the
	 * static rejection path reads from the context.
	 */
	public IResponseResultHandler getNrgsResponseResultHandler() {
		return getContext().getNrgsResponseResultHandler();
	}

	public CurrencyHelper getCurrencyHelper() {
		return getContext().getCurrencyHelper();
	}

	public static final String GAMING_PLATFORM = "gametwist";

	/**
	 * Command ids come from Tag.getNext() when this nested class initializes; compare against
	 * these fields, never against stored numbers.
	 */
	public static class Commands {
		public static final int CLOSE_GAME                  = Tag.getNext();
		public static final int CHECK_DEEP_LINKS             = Tag.getNext();
		public static final int CHECK_LOBBY_MESSAGES        = Tag.getNext();
		public static final int CHECK_MESSAGES        = Tag.getNext();
	}
	
	/**
	 * Passed as the second constructor argument to some states in createStateInstance, where other
	 * states get a fixed negative number or a fresh Tag value instead.
	 */
	public static class Categories {
		public static final int BIG_POPUP = Tag.getNext();
		public static final int SMALL_POPUP = Tag.getNext();
		public static final int SETTINGS_POPUP = Tag.getNext();
	}
	
	/**
	 * View ids are handed out by Tag.getNext() in declaration order while the class initializes.
	 */
	public static class Views {		
		public static final int TIME_BONUS = Tag.getNext();
		public static final int GAME_FILTER = Tag.getNext();
		public static final int GDPR = Tag.getNext();
		public static final int APP_SETTINGS = Tag.getNext();
		public static final int TWIST_OVERVIEW = Tag.getNext();

		public static final int CHEAT_ELEMENTS = Tag.getNext();
		public static final int BOTTOM_HINT = Tag.getNext();
		/**
		 * An anonymous Vector subclass whose instance initializer adds four Tag values; these
		 * calls run between BOTTOM_HINT and RACES_RESTRICTIONS. The final modifier fixes only the
		 * reference, so the list contents can still be changed through it.
		 */
		public static final List<Integer> RACES_TABS = new Vector<Integer>() {{ for (int i = 0; i < 4; ++i) { add(Tag.getNext()); } }};
		public static final int RACES_RESTRICTIONS = Tag.getNext();
		public static final int RACES_RULES_NROFSPINS = Tag.getNext();
		public static final int RACES_RULES_WINSTREAK = Tag.getNext();
		public static final int RACES_RULES_TOTALWIN = Tag.getNext();
		public static final int RACES_RULES_BIGWIN = Tag.getNext();
		public static final int WHATS_NEW_CURRENT = Tag.getNext();
		public static final int WHATS_NEW_PREVIOUS = Tag.getNext();
		public static final int WHATS_NEW_PROMOTION = Tag.getNext();
		public static final int LEVEL_UP = Tag.getNext();
		public static final int ACTIONBAR = Tag.getNext();
		public static final int DEBUG_OVERLAY = Tag.getNext();
		public static final int CHALLENGES_MILESTONE_REWARD = Tag.getNext();
		public static final int GAME_THUMBS_HORIZONTAL = Tag.getNext();
		public static final int GAME_THUMBS_VERTICAL = Tag.getNext();
		public static final int GAME_THUMBS_GRID = Tag.getNext();
		public static final int GAME_THUMBS_SINGLE = Tag.getNext();
		public static final int RACES_RANKS = Tag.getNext();
		public static final int RACES_SIDEBAR = Tag.getNext();
		public static final int RACES_SIDEBAR_EXPANDED = Tag.getNext();
		public static final int RACES_SIDEBAR_COLLAPSED = Tag.getNext();
		public static final int RACES_SIDEBAR_INFO_EXPANDED = Tag.getNext();
		public static final int RACES_SIDEBAR_INFO_COLLAPSED = Tag.getNext();
	}

	/**
	 * State ids passed to the state machine and matched in createStateInstance; their values are
	 * whatever Tag.getNext() returns during class initialization, so they should only be compared
	 * with these fields.
	 */
	public static class States {
		public static final int LOBBY =  Tag.getNext();
		public static final int PREPARE_LOBBY = Tag.getNext();
		public static final int UPDATE_USER_AFTER_USER_SWITCH = Tag.getNext();
		
		public static final int SETTINGS = Tag.getNext();
		public static final int RATE_APP = Tag.getNext();
		public static final int NEXT_LEVEL_INFO = Tag.getNext();
		public static final int OUT_OF_CREDITS = Tag.getNext();
		public static final int GAME_SEARCH = Tag.getNext();
		public static final int UPDATE_APP = Tag.getNext();
		public static final int WHATS_NEW = Tag.getNext();
		public static final int CHEATS = Tag.getNext();		
		public static final int UPGRADE_ACCOUNT_REMINDER = Tag.getNext();
		public static final int WELCOME_BONUS = Tag.getNext();
		public static final int GAME = Tag.getNext();
		public static final int DAILY_BONUS = Tag.getNext();
		public static final int DAILY_BONUS_CONFIRMATION = Tag.getNext();
		public static final int LEVEL_UP_BONUS = Tag.getNext();
		public static final int GENERIC_BONUS = Tag.getNext();
		public static final int VIP_ADVANTAGES = Tag.getNext();
		public static final int VIP_LEVEL_UP = Tag.getNext();
		public static final int VIP_LEVEL_DOWN = Tag.getNext();
		public static final int POLICY_UPDATE = Tag.getNext();
		public static final int POLICY_UPDATE_MODAL = Tag.getNext();
		public static final int NEWSLETTER_POLICY_UPDATE = Tag.getNext();
		public static final int MARKETING_POLICY_UPDATE = Tag.getNext();
		public static final int WIDGET_TEST = Tag.getNext();
		public static final int HIGHROLLER_BALANCE_WARNING = Tag.getNext();
		public static final int RACES_INFORMATION = Tag.getNext();
		public static final int RACES_RULES = Tag.getNext();
		public static final int RACES_SCORE = Tag.getNext();
		public static final int GENERIC_WEBVIEW_POPUP = Tag.getNext();
		public static final int CAMPAIGN_EVENT_OVERVIEW = Tag.getNext();
		public static final int CAMPAIGN_EVENT_POPUP = Tag.getNext();
		public static final int FREE_SPINS_USER_CONFIRMATION = Tag.getNext();
		public static final int FREE_SPINS_FINISHED = Tag.getNext();
		public static final int CHALLENGES_INFORMATION = Tag.getNext();
		public static final int CHALLENGES_COMPLETE = Tag.getNext();
		public static final int BOOSTER_ACTIVATED = Tag.getNext();
		public static final int BOOSTER_EXPIRED = Tag.getNext();
		public static final int MARKETING_CONSENT_REMINDER = Tag.getNext();
		public static final int NOTIFICATION_REMINDER = Tag.getNext();
		public static final int VALUE_PICKER = Tag.getNext();
		public static final int STAMP_INFO = Tag.getNext();
		public static final int ORIENTATION_TEST = Tag.getNext();
		public static final int VIDEO_AD = Tag.getNext();
		public static final int VIDEO_LIMIT_WARNING = Tag.getNext();
		public static final int VIDEO_WATCHED = Tag.getNext();
		public static final int GENERIC_REWARD = Tag.getNext();
		public static final int ICON_DOWNLOAD_CONFIRMATION = Tag.getNext();
		public static final int TRACKING_CONSENT = Tag.getNext();
		public static final int DELETE_INFO = Tag.getNext();
		public static final int DELETE_CONFIRM = Tag.getNext();
		public static final int DELETE_THE_END_GUEST = Tag.getNext();
		public static final int NEWSLETTER_REMINDER = Tag.getNext();
	}
}
