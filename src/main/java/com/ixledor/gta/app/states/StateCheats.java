/*
 * Builds a debug popup of buttons, checkboxes and lists that change switches in AppCheatsModel,
 * overwrite session tokens, inject fake model data and push nearly any screen of the app with mock
 * data. initController creates every widget and fills the lists, and onPostCreateView then aligns
 * list positions and checkboxes with the current model. User input arrives through onClick,
 * onItemsSelected and onChecked, each of which dispatches on the widget's tag. The screen picker
 * drives triggerSelectedScreen. The iterate-all modes (every language, VIP level, race type, event
 * type or reward count) form a loop spread across calls: each pushed screen closes, this popup
 * resumes, and onResume advances shared counters and fires the next screen.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IUserDataHelper;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.InGameNotificationHelper;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.RacesRewardNotification;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.controllers.ControllerTimeBonus;
import com.ixledor.gta.app.messages.MessageLevelUpBonusReady;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.models.helpers.CrmMockResponses;
import com.ixledor.gta.app.models.helpers.MobileCoreMockResponses;
import com.ixledor.gta.app.models.helpers.NrgsMockResponses;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.states.startupsequence.IconDownloadHandler;
import com.ixledor.gta.app.usecases.AppNewsUseCases;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.ixledor.gta.app.usecases.ResponseHelper;
import com.ixledor.gta.app.usecases.SocialBackendUseCases;
import com.ixledor.gta.network.NetworkEnvironment;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.RandomHelper;
import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.interfaces.coin_shop.IPurchaseApiGetter;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.TimedCoinpackShopItem;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Picker;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.functional.Reducer;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.types.GenericReward;
import com.rennonex.network.mobilecore.types.LeaderBoardUpdate;
import com.rennonex.network.mobilecore.types.LeaderBoardUserScore;
import com.rennonex.network.mobilecore.types.Leaderboard;
import com.rennonex.network.mobilecore.websocket.ChallengeRewardNotificationMessage;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.network.nrgs.types.PlayerGamesAction;
import com.rennonex.network.nrgs.types.SessionData;
import com.rennonex.util.TagFromClass;
import com.rennonex.util.ValuePicker;
import com.rennonex.videoads.IVideoAdsProvider;
import com.rennonex.videoads.VideoBonusType;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * The popup registers itself as click, list-selection and checkbox listener. Every tag added in
 * initController therefore needs a matching branch in onClick, onItemsSelected or onChecked. An
 * unmatched button or list tag is ignored, while an unmatched checkbox falls into the final else
 * of onChecked.
 */
public class StateCheats extends StatePopupBase<ComponentApp, AppContext> implements
        IOnClickListener, IOnItemSelectedListener, IOnCheckedListener {

	/**
	 * Public so other states can compare it with the data they receive; the WELCOME_SCREEN picker
	 * case passes it as the push data.
	 */
	public static final String CHEATED = "cheated";

	/**
	 * Used both in the crash button's label and in startCountdownToCrash, so the text and the real
	 * delay stay in step; the value 1 gives 60,000 ms.
	 */
	private static final int CRASH_DELAY_MINUTES = 1;

	// Messages Button
	private static final String MESSAGE_OK_TEXT = "loc_ok";

	private static final String MULTIPLE_LOGINS_TITLE = "loc_multiple_logins_title";
	private static final String MULTIPLE_LOGINS_MESSAGE = "loc_multiple_logins_message";

	/**
	 * Each widget tag takes the next value from Tag.getNext() when the class loads, and the three
	 * listener callbacks compare incoming tags against these constants.
	 */
	private static final int BUTTON_TRIGGER_SIGNALR_SEND = Tag.getNext();

    /**
     * Leaderboard type codes for dummy races: the race-rules cases pick one at random, and
     * createDummmySlotRace copies it into the leaderboard's type code and name.
     */
    private static final String[] RACE_TYPES= {"Timed", "Daily", "Weekly", "Special"};
    private static final int BUTTON_FAKE_RACE_UPDATE_EVENT = Tag.getNext();
    private static final int LABEL_CURRENT_GAME = Tag.getNext();
    private static final int CHECKBOX_SHOW_DEBUG_OVERLAY = Tag.getNext();
    private static final int BUTTON_ALL_BONUSES = Tag.getNext();
    private static final int LIST_SELECT_STATE = Tag.getNext();
    private static final int LIST_SELECT_LANGUAGE = Tag.getNext();
    private static final int BUTTON_LOGOUT = Tag.getNext();
    private static final int BUTTON_INVALIDATE_ACCESS_TOKEN = Tag.getNext();
    private static final int BUTTON_INVALIDATE_RENEW_TOKEN = Tag.getNext();
    private static final int BUTTON_INVALIDATE_AUTO_TOKEN = Tag.getNext();
    private static final int BUTTON_TRIGGER_STATE = Tag.getNext();
    private static final int CHECKBOX_FORCE_UPDATE = Tag.getNext();
    private static final int CHECKBOX_UPDATE = Tag.getNext();
    private static final int BUTTON_TRIGGER_STATES_IN_ALL_LANGUAGES = Tag.getNext();
    private static final int LABEL_DEVICEID = Tag.getNext();
    private static final int LABEL_USERID = Tag.getNext();
	public static final int LIST_NETWORK_MODE = Tag.getNext();
    private static final int CHECKBOX_GAME_LIST_FROM_INDEX_JSON = Tag.getNext();
    private static final int LIST_GAME_ICONS = Tag.getNext();
    private static final int LIST_DEVICE_ROTATION = Tag.getNext();
    private static final int CHECKBOX_SHOW_CHEAT_BUTTON = Tag.getNext();
    private static final int LIST_ANALYTICS = Tag.getNext();
    private static final int BUTTON_ANALYTICS = Tag.getNext();
    /**
     * Public app-command tag that onItemsSelected sends through the state machine as a
     * MessageAppCommand after the game icon mode changes.
     */
    public static final int APP_COMMAND_REFRESH_GAME_LIST = Tag.getNext();
    private static final int RESET_TIMED_COIN_PACK_TIME = Tag.getNext();
	private static final int CHECKBOX_FAKE_FEATURED_GAME = Tag.getNext();
	private static final int BUTTON_HIDE_CHEATS = Tag.getNext();
	private static final int CHECKBOX_GAME_DEBUG_OVERLAY = Tag.getNext();
	private static final int CHECKBOX_USER_BASED_CHALLENGES = Tag.getNext();
	private static final int CHECKBOX_USER_BASED_RACES = Tag.getNext();
	private static final int CHECKBOX_HIDE_REGISTER_BUTTON = Tag.getNext();
	private static final int CHECKBOX_FAIL_FIREBASE_BUTTON = Tag.getNext();
	private static final int CHECKBOX_FAIL_UNITY_BUTTON = Tag.getNext();
	private static final int CHECKBOX_INCREASE_IMAGE_RESOLUTION_BUTTON = Tag.getNext();
	private static final int CHECKBOX_DISABLE_CLAIMABLE_BONUSES = Tag.getNext();
	private static final int CHECKBOX_FAIL_MOBILECORE_WEBSOCKET = Tag.getNext();
	public static final int LIST_GAME_LAUNCH_MODE = Tag.getNext();
	private static final int BUTTON_GAME_SEARCH = Tag.getNext();
	private static final int BUTTON_ADD_TIMEBONUS_BOOSTER = Tag.getNext();
	private static final int BUTTON_ADD_XP_BOOSTER = Tag.getNext();
	private static final int CHECKBOX_IGNORE_TIMED_COINBACKS = Tag.getNext();
	private static final int BUTTON_RESET_RATE_CONDITIONS = Tag.getNext();
	private static final int BUTTON_SIDEBAR_MAX_RANKS = Tag.getNext();
	private static final int BUTTON_UNITY_VIDEO_LOBBY = Tag.getNext();
	private static final int BUTTON_UNITY_VIDEO_LEVELUP = Tag.getNext();
	private static final int BUTTON_SWITCH_ORIENTATION = Tag.getNext();
	private static final int BUTTON_SYSTEM_APP_SETTINGS = Tag.getNext();
	private static final int BUTTON_RESET_USERCENTRICS = Tag.getNext();
	private static final int BUTTON_PURCHASE = Tag.getNext();
	public static final int LIST_CHEATED_RESPONSE_CHECKBOXES = Tag.getNext();
	private static final int BUTTON_CRASH = Tag.getNext();
	private static final int BUTTON_DISABLE_DEBUG_LOGS = Tag.getNext();
	private static final int CHECKBOX_SIM_CLIENT_UPDATE = Tag.getNext();
	private static final int CHECKBOX_CHALLENGE_WITH_STUCK_MILESTONE_2 = Tag.getNext();

    /**
     * Operation id for the busy indicator while pushRulesPopup fetches challenge rules.
     */
    private static final int OPERATION_FETCH_RULES = Tag.getNext();
    /**
     * Paired by index with COUNTRIES: entry i of each array goes to setCheatedLanguage and
     * updateConfigurationLanguage together, so both arrays must keep the same length and order (12
     * entries each now).
     */
    private static final String[] LANGUAGES = {"cs", "de", "el", "en", "es", "fr", "hu", "it", "pt", "ru", "sk", "tr"};
    private static final String[] COUNTRIES = {"CS", "DE", "EL", "GB", "ES", "FR", "HU", "IT", "", "RU", "SK", "TR"};

    /**
     * Name chosen in the Analytics list, null until a pick; while null the Trigger Analytics
     * button sends nothing.
     */
    private String _selectedAnalytics;
	/**
	 * Index into the filtered screen-name array stored in the model, null until a pick; while null
	 * triggerSelectedScreen does nothing.
	 */
	private Integer _selectedState;
	/**
	 * Index into LANGUAGES. The language list sets it, and during an all-languages run it serves
	 * as the loop counter, advanced inside the delayed runnable.
	 */
	private Integer _selectedLanguage;
	/**
	 * Raised by the all-languages button and cleared once the index passes the last language;
	 * while it is true, onResume schedules the next language after each screen closes.
	 */
	private boolean _triggerSelectedScreenInAllLanguages;
	/**
	 * These flags mark an iterate-all run in progress for race types, event types, VIP levels and
	 * reward counts. The first call of the matching picker case raises the flag, the case that
	 * shows the last value lowers it, and onResume checks the flags to fire the next step.
	 */
	private boolean _triggerSelectedScreenForAllRaceTypes = false;
	private boolean _triggerSelectedScreenForAllEventTypes = false;
	private boolean _triggerSelectedScreenForAllVipLevels = false;
	private boolean _triggerSelectedScreenForAllRewardTypes = false;
	/**
	 * Becomes true once a VIP run reaches its last level. onResume then stops adding to the level
	 * and either moves to the next language or resets.
	 */
	private boolean _triggerSelectedScreenDoneForLanguage = false;

	/**
	 * -1 means no VIP run. The VIP *_ALL cases replace it with their start level, onResume adds
	 * one per step, and the language step puts it back to -1.
	 */
	private int _currentVipLevel = -1;
	/**
	 * null means no race-type run. RACE_SCORE_ALL_RACES sets Flash as the start, onResume steps by
	 * ordinal, and the case resets it to null after building the message for Special.
	 */
	private Race.RaceType _currentRaceType = null;
	/**
	 * Same scheme as the race type, for event types: start at TotalWin, stop after WinXStreak.
	 */
	private Race.EventType _currentEventType = null;
	/**
	 * -1 means no reward run. Counts 1 to 4 decide how many reward kinds getNotification fills in,
	 * and getNotification sets the field back to -1 whenever it builds a 4-reward message.
	 */
	private int _currentRewardCount = -1;
	/**
	 * Shared cheat settings from the context: most widgets take their initial value from it and
	 * write their changes back to it.
	 */
	private AppCheatsModel _cheatsModel;
	private IList _listInterface;
	private ICheckbox _checkboxInterface;
	private UserModel _userModel;
	private RacesModel _racesModel;

	/**
	 * Used only by the logout button, to store a new random ad identifier.
	 */
	private IUserDataHelper _userDataHelper;

	/**
	 * The same component handed to the superclass, kept here with its concrete type for the races,
	 * daily-bonus and booster calls.
	 */
	private ComponentApp _componentApp;

	public StateCheats(int stateMachineId, int layoutId, AppContext context, boolean isPopup, ComponentApp component, IUserDataHelper userDataHelper) {
		super(stateMachineId, layoutId, context, isPopup, component);
		_userDataHelper = userDataHelper;
        _componentApp = component;
	}

	/**
	 * Builds the whole popup in one pass. Widgets are added in display order, the checkbox and
	 * list listeners are attached once the widgets exist, and the list contents are filled last.
	 * Most checkboxes start from the AppCheatsModel value, so reopening the popup shows the
	 * current settings. Update, Force Update and Game Cheats start fixed instead, and
	 * onPostCreateView later corrects the first two from the model.
	 */
	@Override
	protected void initController(final IView view) {
		super.initController(view);

		_listInterface = view.getListInterface();
        _racesModel = _componentApp.getModels().getRacesModel();

		_userModel = getComponent().getUserModel();
		_cheatsModel = getContext().getAppCheatsModel();

		IButton buttonInterface = view.getButtonInterface();

		view.addButton(BUTTON_TRIGGER_SIGNALR_SEND, "send to SignarR", null);

        // The current-game label is added only when the model holds a started game.
        CurrentGameModel currentGameModel = getComponent().getModels().getCurrentGameModel();
        if (currentGameModel.getGame() != null) {
            view.addLabel(LABEL_CURRENT_GAME, "Current GameId: " + currentGameModel.getStartedGameId());
        }
		view.addCheckbox(CHECKBOX_FAKE_FEATURED_GAME, "Fake featured game", null, _cheatsModel.shouldFakeFeaturedGames());

		view.addCheckbox(CHECKBOX_SHOW_DEBUG_OVERLAY, "show debug overlay", null, _cheatsModel.shouldShowDebugOverlay());

		view.addButton(BUTTON_PURCHASE, "purchase", null);
		view.addButton(BUTTON_SYSTEM_APP_SETTINGS, "System app settings", null);

		view.addButton(BUTTON_RESET_USERCENTRICS, "Reset Usercentrics", null);

		view.addButton(BUTTON_DISABLE_DEBUG_LOGS, "Disable debug logs", null);

		final int BUTTON_GAME_SEARCH_INDEX = BUTTON_GAME_SEARCH;
		view.addButton(BUTTON_GAME_SEARCH_INDEX, "Game Search", null);

        view.addButton(BUTTON_FAKE_RACE_UPDATE_EVENT, "Trigger RacesUpdates in 10 seconds", null);

		// Game search is disabled when the state machine's current state at build time is a
		// StateGameBase.
		if (getStateMachine().getCurrentState() instanceof StateGameBase) {
			view.getButtonInterface().setEnabled(BUTTON_GAME_SEARCH_INDEX, false);
		}

		view.addButton(BUTTON_ADD_TIMEBONUS_BOOSTER, "Add TB Booster", null);
		view.addButton(BUTTON_ADD_XP_BOOSTER, "Add XP Booster", null);

		// The label is built from CRASH_DELAY_MINUTES; with 1 it reads "Crash in 1 min".
		view.addButton(BUTTON_CRASH, String.format("Crash in %s min", String.valueOf(CRASH_DELAY_MINUTES)), null);

		final int LIST_DEVICE_ROTATION_INDEX = LIST_DEVICE_ROTATION;
		view.addList(LIST_DEVICE_ROTATION_INDEX , false, "trigger device rotation");

		final int LIST_GAME_ICONS_INDEX = LIST_GAME_ICONS;
		view.addList(LIST_GAME_ICONS_INDEX , false, "select game icon view mode");

		view.addList(LIST_NETWORK_MODE, false, "Network Mode");
        view.addCheckbox(CHECKBOX_GAME_LIST_FROM_INDEX_JSON, "Game Test Mode", null,  _cheatsModel.showGamesInTest());
        view.addButton(BUTTON_LOGOUT, "Logout/Reset", null);
        view.addButton(BUTTON_INVALIDATE_ACCESS_TOKEN, "(x)AccessToken)", null);
        view.addButton(BUTTON_INVALIDATE_RENEW_TOKEN, "(x)RenewToken)", null);
        view.addButton(BUTTON_INVALIDATE_AUTO_TOKEN, "(x)AutoLoginToken)", null);

		view.addButton(BUTTON_RESET_RATE_CONDITIONS, "Reset RateApp", null);

		view.addButton(BUTTON_SIDEBAR_MAX_RANKS, "Max Race Ranks", null);

		view.addButton(BUTTON_ALL_BONUSES, "Trigger All Bonuses", null);

		view.addButton(BUTTON_UNITY_VIDEO_LOBBY, "Start lobby video", null);
		view.addButton(BUTTON_UNITY_VIDEO_LEVELUP, "Start level up video", null);

		view.addButton(BUTTON_SWITCH_ORIENTATION, "SwitchOrientation", null);

        final int LIST_SELECT_STATE_INDEX = LIST_SELECT_STATE;
		view.addList(LIST_SELECT_STATE_INDEX , false, "Select State");
        view.addButton(BUTTON_TRIGGER_STATE, "Trigger Screen", null);
        buttonInterface.addOnClickListener(this);

		final int LIST_SELECT_LANGUAGE_INDEX = LIST_SELECT_LANGUAGE;
        view.addList(LIST_SELECT_LANGUAGE_INDEX , false, "Select Language");
        view.addButton(BUTTON_TRIGGER_STATES_IN_ALL_LANGUAGES, "selected screen ALL languages", null);

        view.addButton(RESET_TIMED_COIN_PACK_TIME, "reset special coin pack", null);

        final int LIST_ANALYTICS_INDEX = LIST_ANALYTICS;
        view.addList(LIST_ANALYTICS_INDEX , false, "Analytics");
        view.addButton(BUTTON_ANALYTICS, "Trigger Analytics", null);

        view.addCheckbox(CHECKBOX_UPDATE, "Update App", null, false);
        view.addCheckbox(CHECKBOX_FORCE_UPDATE, "Force Update App", null, false);

        view.addLabel(LABEL_DEVICEID, "DEVICE ID: " + getContext().getInfoProvider().getDeviceAdID() + " ");
        view.addLabel(LABEL_USERID, "USER ID: " + _userModel.getUserId());

		// Game Cheats always starts checked rather than reading the model, unlike the checkboxes
		// around it.
		view.addCheckbox(CHECKBOX_SHOW_CHEAT_BUTTON, "Game Cheats", null, true);

		view.addCheckbox(CHECKBOX_USER_BASED_CHALLENGES, "User Challenges", null,   _cheatsModel.getUserBasedStagingChallenges());
		view.addCheckbox(CHECKBOX_USER_BASED_RACES, "User Races", null,   _cheatsModel.getUserBasedStagingRaces());
		view.addCheckbox(CHECKBOX_HIDE_REGISTER_BUTTON, "Hide Register Button", null,   _cheatsModel.getHideRegistrationButton());
		view.addCheckbox(CHECKBOX_FAIL_FIREBASE_BUTTON, "Disable Firebase", null,   _cheatsModel.getFailFirebaseRemoteConfig());
		view.addCheckbox(CHECKBOX_FAIL_UNITY_BUTTON, "Disable Unity", null,   _cheatsModel.getFailUnityConnection());
		view.addCheckbox(CHECKBOX_INCREASE_IMAGE_RESOLUTION_BUTTON, "Increase Image Resolution", null,   _cheatsModel.getIncreaseImageResolution());
		view.addCheckbox(CHECKBOX_DISABLE_CLAIMABLE_BONUSES, "Disable Claimable Bonuses", null,   _cheatsModel.getEmptyBonusValues());
		view.addCheckbox(CHECKBOX_FAIL_MOBILECORE_WEBSOCKET, "Fail MC Websocket", null, _cheatsModel.getFailMobilecoreWebsocket());
		view.addCheckbox(CHECKBOX_SIM_CLIENT_UPDATE, "Sim LuckyLady Update", null, _cheatsModel.getClientUpdateSimulated());
		view.addCheckbox(CHECKBOX_CHALLENGE_WITH_STUCK_MILESTONE_2, "Challenge with stuck milestone 2", null, _cheatsModel.getChallengeWithStuckMilestone2());
		final int LIST_GAME_LAUNCH_MODE_INDEX = LIST_GAME_LAUNCH_MODE;
		view.addList(LIST_GAME_LAUNCH_MODE_INDEX, false, "Game Launch Mode");
		view.addCheckbox(CHECKBOX_GAME_DEBUG_OVERLAY, "Disable Game Debug Overlay", null, _cheatsModel.getDisableGameDebugOverlay());
		view.addButton(BUTTON_HIDE_CHEATS, "Hide Cheats Buttons", null);
		view.addCheckbox(CHECKBOX_IGNORE_TIMED_COINBACKS, "Ignore TCP/AppResume", null, _cheatsModel.ignoreTimedCoinpacks());

		// The cheated-response list further down gets its own per-row checkbox listeners in
		// ListItemControllerCheatedResponse, separate from this one.
		_checkboxInterface = view.getCheckBoxInterface();
        _checkboxInterface.addOnCheckboxListener(this);
        view.getListInterface().setListOnItemSelectedListener(LIST_DEVICE_ROTATION_INDEX, this);
        view.getListInterface().setListOnItemSelectedListener(LIST_GAME_ICONS_INDEX, this);
        view.getListInterface().setListOnItemSelectedListener(LIST_SELECT_STATE_INDEX, this);
        view.getListInterface().setListOnItemSelectedListener(LIST_SELECT_LANGUAGE_INDEX, this);
        view.getListInterface().setListOnItemSelectedListener(LIST_ANALYTICS_INDEX, this);
		view.getListInterface().setListOnItemSelectedListener(LIST_GAME_LAUNCH_MODE_INDEX, this);

		// Cheats depending on config model properties
		AppConfigModel appConfigModel = getContext().getAppConfigModel();

		// Collects screen names the current config cannot support, so they are left out of the
		// Select State list entirely.
		List<CheatStates> hidden = new ArrayList<>();

		// video cheats
		final boolean useFyberVideoAds = appConfigModel.getVideoAdsProvider() == AppConfigModel.VideoProvider.FYBER ;
		// Without FYBER as the video provider, the FYBER_TEST entry is dropped; that case also
		// checks the provider again before playing anything.
		if (!useFyberVideoAds) {
			hidden.add(CheatStates.FYBER_TEST);
		}

		// vip cheats
		boolean supportsVip = appConfigModel.hasVipSupport();
		// Without VIP support, every constant whose lower-cased name starts with "vip_" or ends
		// with "_vip" is hidden. VIP_UPGRADE is hidden, for example, while
		// TIMED_COINPACK_VIP_BLACK stays because "vip" sits in the middle of its name.
		if (!supportsVip) {
			for (CheatStates cheatState : CheatStates.values()) {
				String cheatStatesString = cheatState.toString();
				if (cheatStatesString.toLowerCase().startsWith("vip_") || cheatStatesString.toLowerCase().endsWith("_vip")) {
					hidden.add(cheatState);
				}
			}
		}

		// Collects the visible names in enum declaration order. Removing a match from hidden only
		// shrinks that list, since enum constants are unique. The order built here is the one
		// _selectedState later indexes into.
		List<String> cheatStatesList = new ArrayList<>();
		for (CheatStates cheatState : CheatStates.values()) {
			if (hidden.contains(cheatState)) {
				hidden.remove(cheatState);
				continue;
			}
			cheatStatesList.add(cheatState.toString());
		}
		// Order matters: onItemsSelected maps index 0, 1 and 2 to STANDARD, BIG and SMALL.
		final String[] gameIconViewModes = new String[] {"standard", "big", "small"};

		// Stored in the model because triggerSelectedScreen reads the array back from there, so
		// the list position and the lookup use the same filtered order.
		_cheatsModel.setCheatsStates(cheatStatesList);

		// The rotation list shows every DeviceOrientation value, but onItemsSelected reacts only
		// to indexes 0 and 1.
		_listInterface.updateListValues(LIST_DEVICE_ROTATION_INDEX, DeviceOrientation.values());
		_listInterface.updateListValues(LIST_GAME_ICONS_INDEX, gameIconViewModes);
		_listInterface.updateListValues(LIST_SELECT_STATE_INDEX, ListValueProvider.from(_cheatsModel.getUniqueId("cheatStates")));
		// onItemsSelected uses the chosen position as an index into
		// getCheatableNetworkEnvironments(), so this list must present those entries in the same
		// order.
		_listInterface.updateListValues(LIST_NETWORK_MODE, ListValueProvider.from(_cheatsModel.getUniqueId("networkEnvironments")));
        _listInterface.updateListValues(LIST_ANALYTICS_INDEX, ListValueProvider.from(_cheatsModel.getUniqueId("cheatAnalytics")));
        _listInterface.updateListValues(LIST_SELECT_LANGUAGE_INDEX, LANGUAGES);

		// Any all-languages run left from a previous build is cancelled when the view is rebuilt.
		_triggerSelectedScreenInAllLanguages = false;

		// One entry per GameLaunchModeOverride constant in ordinal order, each labelled "Game
		// launch in " plus the constant name. onItemsSelected and onPostCreateView both rely on
		// the row index equalling the ordinal.
		List<String> gameLaunchModeOverride = new ArrayList<>();
		for(int i = 0; i < AppCheatsModel.GameLaunchModeOverride.values().length; i++) {
			gameLaunchModeOverride.add("Game launch in " + AppCheatsModel.GameLaunchModeOverride.values()[i].name());
		}

		_listInterface.updateListValues(LIST_GAME_LAUNCH_MODE_INDEX, ListValueProvider.from(gameLaunchModeOverride));

		AppCheatsModel.CheatedResponse[] mockedResponses = _cheatsModel.getCheatedResponses();

		final int LIST_CHEATED_RESPONSE_CHECKBOXES_INDEX = LIST_CHEATED_RESPONSE_CHECKBOXES;
		// On first use the model has no response array, so every predefined CheatedResponse is
		// copied into a new array and stored. Later builds reuse the stored array together with
		// its toggled flags.
		if (mockedResponses == null) {
			AppCheatsModel.CheatedResponse[] predefinedCheatedResponses = AppCheatsModel.CheatedResponse.values();
			int length = predefinedCheatedResponses.length;

			mockedResponses = new AppCheatsModel.CheatedResponse[length];
			System.arraycopy(predefinedCheatedResponses, 0, mockedResponses, 0, length);
		}

		_cheatsModel.setCheatedResponses(mockedResponses);

		view.addList(LIST_CHEATED_RESPONSE_CHECKBOXES_INDEX , true, _cheatsModel.getUniqueId("cheatMockedNetworkResponses"));
		// Each row is a ListItemControllerCheatedResponse wrapping one CheatedResponse from the
		// model's array, so ticking a row edits that shared object directly.
		CustomListController rotationAndZoomCheatControllerList = new CustomListController(LIST_CHEATED_RESPONSE_CHECKBOXES_INDEX, this) {
			@Override
			public ViewController getController(IView view, Object data, int index) {
				return new ListItemControllerCheatedResponse(getState(), view, StateCheats.this.getComponent(), (AppCheatsModel.CheatedResponse) data);
			}
		};
		addController(rotationAndZoomCheatControllerList);
		_listInterface.setListViewProvider(LIST_CHEATED_RESPONSE_CHECKBOXES_INDEX, rotationAndZoomCheatControllerList);
		// Row data comes from the model entry named "cheatMockedNetworkResponses", the same id
		// used as the list's title above.
		rotationAndZoomCheatControllerList.updateListValues(_listInterface, ListValueProvider.from(_cheatsModel.getUniqueId("cheatMockedNetworkResponses")));
	}

	/**
	 * Aligns the widgets with the current settings once the view exists. The network and
	 * launch-mode lists are scrolled to the active entries, and Update and Force Update are ticked
	 * when the model already holds a version override.
	 */
	@Override
	public void onPostCreateView(int inAnimationId, Object data) {
		super.onPostCreateView(inAnimationId, data);

		String currentEnv = getContext().getNetworkEnvironment().toString();

		List<String> envs = Arrays.asList(_cheatsModel.getCheatableNetworkEnvironments());
		// indexOf compares the environment's toString exactly with the cheatable names and gives
		// -1 when the current environment is not among them.
		int envIndex = envs.indexOf(currentEnv);
		_listInterface.ensureItemVisible(LIST_NETWORK_MODE, envIndex);

		getController().getListInterface().setVisible(LIST_GAME_ICONS, true);
		getController().getListInterface().setVisible(LIST_SELECT_STATE, true);

		AppCheatsModel.GameLaunchModeOverride gameLaunchMode = _cheatsModel.getGameLaunchMode();
		// The launch-mode list was built in ordinal order, so the ordinal is the row index.
		_listInterface.ensureItemVisible(LIST_GAME_LAUNCH_MODE, gameLaunchMode.ordinal());

		// check list update required?
		if(_cheatsModel.getMaxVersionAvailable() != null) {
			// Restores the tick from the model: any non-null max or min version shows as checked,
			// whatever set it.
			_checkboxInterface.setChecked(CHECKBOX_UPDATE, true);
		}

		// check list update required?
		if(_cheatsModel.getMinVersionRequired() != null) {
			_checkboxInterface.setChecked(CHECKBOX_FORCE_UPDATE, true);
		}
	}

	/**
	 * Dispatches by tag through one if/else-if chain, and a tag that matches nothing is ignored.
	 * Some branches call endState() so the popup is gone before the effect shows, while others
	 * leave it open for repeated use.
	 */
	@Override
	public void onClick(int buttonTag) {
		if (buttonTag == BUTTON_TRIGGER_SIGNALR_SEND) {
			// Requests ChallengesV2 data over the MobileCore websocket for the current user id and
			// level, with the last three arguments null.
			getContext().getMobileCoreWebsocketRequestManager().send(Collections.singletonList(AtPlayDataCall.ChallengesV2),
					getComponent().getUserModel().getUserId(),
					getComponent().getUserModel().getLevel(),
					null,
					null,
					null);
		} else if (buttonTag == BUTTON_FAKE_RACE_UPDATE_EVENT) {
			// The 10,000 ms delay matches the button label, and the event is published from a
			// background thread while the popup can already be closed.
			Threads.onBackgroundThreadDelayed(null, 10000, new Runnable() {
				@Override
				public void run() {
					getContext().getRacesManager().getEventBroker().publish(new RacesManager.OnRacesUpdated());
				}
			});
		} else if(buttonTag == RESET_TIMED_COIN_PACK_TIME) {
			// Setting the timed coin packs to null clears any packs mockTimedCoinpackValues put
			// into the same shop model; the popup then closes.
			ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
			componentShop.getModels().getShopModel().setTimedCoinPacks(null);
			endState();
		} else if (buttonTag == BUTTON_ALL_BONUSES) {
			triggerAllBonuses();
		} else if (buttonTag == BUTTON_TRIGGER_STATE) {
			triggerSelectedScreen();
		} else if (buttonTag == BUTTON_LOGOUT) {
			// A 130-bit random number printed in base 32 gives at most 26 characters (130 / 5). It
			// is stored as the new ad identifier before logging out and going back to the welcome
			// screen.
			SecureRandom random = new SecureRandom();
			String adId = new BigInteger(130, random).toString(32);
			_userDataHelper.setAdIdentifier(adId);
			AppUseCases.logoutAndStartWelcome(getContext(), false);
		} else if (buttonTag == BUTTON_INVALIDATE_ACCESS_TOKEN) {
			// getSessionData returns null when the reflective read fails, hence the check. The
			// three invalidation buttons overwrite one, two or three tokens with a dummy value.
			SessionData sessionData = getSessionData();
			if (sessionData != null) {
				sessionData.accessToken = "foo";
			}
		} else if (buttonTag == BUTTON_INVALIDATE_RENEW_TOKEN) {
			SessionData sessionData = getSessionData();
			if (sessionData != null) {
				sessionData.accessToken = "foo";
				sessionData.refreshToken = "foo";
			}
		} else if (buttonTag == BUTTON_INVALIDATE_AUTO_TOKEN) {
			SessionData sessionData = getSessionData();
			if (sessionData != null) {
				sessionData.accessToken = "foo";
				sessionData.refreshToken = "foo";
				sessionData.autoLoginToken = "foo";
			}

			// The user model keeps its own auto-login token, so that is overwritten as well, even
			// when the session could not be read.
			_userModel.setAutologinToken("foo");
		} else if (buttonTag == BUTTON_CLOSE) {
			endState();
		} else if (buttonTag == BUTTON_TRIGGER_STATES_IN_ALL_LANGUAGES) {
			// Starts the language run at index 0; each following step comes from onResume after
			// the pushed screen closes.
			_triggerSelectedScreenInAllLanguages = true;
			// start
			_selectedLanguage = 0;
			triggerSelectedScreenInAllLanguages();
		} else if (buttonTag == BUTTON_ANALYTICS) {
			testAnalytics(_selectedAnalytics);
		} else if (buttonTag == BUTTON_HIDE_CHEATS) {
			// Only the model flag changes; this popup stays open.
			_cheatsModel.setShowCheatButtons(false);
		} else if (buttonTag == BUTTON_ADD_TIMEBONUS_BOOSTER) {
			extendBoosterOfType(Booster.Type.TimeBonus);
		} else if (buttonTag == BUTTON_ADD_XP_BOOSTER) {
			extendBoosterOfType(Booster.Type.Xp);
		} else if (buttonTag == BUTTON_GAME_SEARCH) {
			getComponent().getStateMachine().pushState(ComponentApp.States.GAME_SEARCH, null);
		} else if (buttonTag == BUTTON_RESET_RATE_CONDITIONS) {
			// Re-initialises the rate-app conditions for the current app version and OS, passing
			// true as the third argument.
			OS osType = getContext().getInfoProvider().getOS();
			getComponent().getModels().getRateAppModel().initForAppVersion(getContext().getVersionHelper().getAppVersion(),
					osType, true);
		} else if (buttonTag == BUTTON_SIDEBAR_MAX_RANKS) {
			cheatSidebarMaxRanks();
		} else if (buttonTag == BUTTON_UNITY_VIDEO_LOBBY) {
			startVideo(VideoBonusType.Lobby);
		} else if (buttonTag == BUTTON_UNITY_VIDEO_LEVELUP) {
			startVideo(VideoBonusType.LevelUp);
		} else if (buttonTag == BUTTON_SWITCH_ORIENTATION) {
			// Toggles the orientation: Landscape becomes Portrait, and any other value becomes
			// Landscape.
			DeviceOrientation orientation = getContext().getDeviceOrientationHandler().getDeviceOrientation();
			getContext().getDeviceOrientationHandler().setDeviceOrientation(
					orientation == DeviceOrientation.Landscape ? DeviceOrientation.Portrait : DeviceOrientation.Landscape);
		} else if (buttonTag == BUTTON_CRASH) {
			// The countdown is scheduled first and the popup closes at once; the exception is
			// thrown 60 seconds later on the UI thread.
			startCountdownToCrash();
			endState();
		} else if (buttonTag == BUTTON_DISABLE_DEBUG_LOGS) {
			// Replaces the Logger instance with null, then closes the popup.
			Logger.setInstance(null);
			endState();
		} else if (buttonTag == BUTTON_SYSTEM_APP_SETTINGS) {
			getContext().getStoreHelper().openAppSettings();
		} else if (buttonTag == BUTTON_RESET_USERCENTRICS) {
			AppConfigModel configModel = getContext().getAppConfigModel();
			OS os = getContext().getInfoProvider().getOS();
			// Consent is cleared only when getShowGoogleUserConsent() is true and the device
			// reports Android; otherwise the button does nothing.
			if (configModel.getShowGoogleUserConsent() && os == OS.android) {
				getContext().getUserConsentService().clearConsent();
			}
		} else if (buttonTag == BUTTON_PURCHASE) {
			ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
			IPurchaseApiGetter wrapper = componentShop.getPurchaseApiGetter();

			// Starts a purchase for one fixed product id with the shop's purchase verifier,
			// leaving the other three arguments null.
			wrapper.getPurchaseApi().triggerPurchase("com.ixledor.gta.twistpack.s1_0", null, null, wrapper.getPurchaseVerifier(), null);
		}
	}

	/**
	 * Reads the private _sessionData field of the context's Nrgs instance through reflection.
	 * Field.get returns the stored reference, so a caller that edits the returned SessionData
	 * edits the session held by Nrgs. A missing or inaccessible field has its stack trace printed
	 * and gives a null result.
	 */
	private SessionData getSessionData() {
		SessionData sessionData = null;
		try {
			Field fieldSessionData = Nrgs.class.getDeclaredField("_sessionData");
			fieldSessionData.setAccessible(true);

			Nrgs nrgs = getContext().getNrgs();

			sessionData = (SessionData) fieldSessionData.get(nrgs);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return sessionData;
	}

	/**
	 * Static because it uses no instance state. The runnable throws an unchecked exception on the
	 * UI thread after 1000 * 60 * CRASH_DELAY_MINUTES ms, which is 60,000 ms for the current value
	 * of 1.
	 */
	private static void startCountdownToCrash() {
		int delay = 1000 * 60 * CRASH_DELAY_MINUTES;

		Threads.onUiThreadDelayed(null, delay, new Runnable() {
			@Override
			public void run() {
				//deliberately throw a runtime exception to crash the app
				throw new RuntimeException("Oopsi my bad!");
			}
		});
	}

	/**
	 * Fakes leaderboard data for every current race: a top-ten list plus an ahead/me/behind
	 * triple, all with score 9,999,999. The top ten get ranks 999,980 to 999,989 and player ids 0
	 * to 9. Ahead, me and behind get ranks 999,990, 999,991 and 999,992 and ids 10, 11 and 12.
	 * Both sets go through RacesManager's update-and-send methods.
	 */
	private void cheatSidebarMaxRanks() {

		final List<LeaderBoardUserScore> topTenScores = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			topTenScores.add(createScore("topTen", 999980 + i, 9999999, i));
		}

		final LeaderBoardUpdate aheadBehindScores = new LeaderBoardUpdate();
		aheadBehindScores.playerAhead = createScore("playAhead", 999990, 9999999, 10);
		aheadBehindScores.myScore     = createScore("me", 999991, 9999999, 11);
		aheadBehindScores.playerBehind = createScore("playBehind", 999992, 9999999, 12);

		// Each race gets its own one-entry map keyed by race id. The single aheadBehindScores
		// object is shared, and its leaderboardId is set to the current race id just before it
		// goes into that race's map, so after the loop it holds the last race's id.
		for (final Race activeRace : _racesModel.getCurrentRaces()) {

			getContext().getRacesManager().updateTopRanksAndSendMessage(new HashMap<Integer, List<LeaderBoardUserScore>>() {{
				put(activeRace.id, topTenScores);
			}});

			getContext().getRacesManager().updateAheadBehindAndSendMessage(new HashMap<Integer, LeaderBoardUpdate>() {{
				aheadBehindScores.leaderboardId = activeRace.id;
				put(aheadBehindScores.leaderboardId, aheadBehindScores);
			}});
		}
	}

	/**
	 * Builds a LeaderBoardUserScore from a Hashtable with the keys MaskedNickname, Rank, Score and
	 * PlayerId; score is stored as a long, while rank and player id are stored as ints.
	 */
	private LeaderBoardUserScore createScore(String maskedNickname, int rank, long score, int playerId) {
		final Hashtable<String, Object> hashtable = new Hashtable<>();
		hashtable.put("MaskedNickname", maskedNickname);
		hashtable.put("Rank", rank);
		hashtable.put("Score", score);
		hashtable.put("PlayerId", playerId);
		return new LeaderBoardUserScore(new TypedHashtable(hashtable));
	}

    /**
     * Adds 30 seconds of boost for one type. If an active booster of that type exists, every such
     * booster ends 30,000 ms later; otherwise a new booster is added with 2 as its second
     * argument, ending 30,000 ms from now. The list is written back with setBoosters, and the add
     * branch needs getActiveBoosters to return a list that accepts add. Example: an Xp booster
     * ending at T ends at T + 30,000 after one click.
     */
    private void extendBoosterOfType(final Booster.Type boosterType) {
		final List<Booster> boosters = _userModel.getActiveBoosters(System.currentTimeMillis());
		boolean hasBooster = Functional.any(boosters, new Processor<Boolean, Booster>() {
			@Override
			public Boolean process(Booster item) {
				return item.getType() == boosterType;
			}
		});

		if (hasBooster) {
			Functional.each(boosters, new Callback<Booster>() {
				@Override
				public void handle(Booster item) {
					if (item.getType() == boosterType) {
						long add = 30 * 1000;
						long timeNew = item.getEndTime() + add;
						item.setEndTime(timeNew);
					}
				}
			});
		} else {
			Booster booster = new Booster(boosterType, 2, System.currentTimeMillis() + (30 * 1000));
			boosters.add(booster);
		}

		_userModel.setBoosters(boosters);
    }

    /**
     * Replaces the claimable bonuses with one fake bonus per ClaimableBonus.Type, each with id -1
     * and a random value. It then queues them all as messages and closes the popup once queuing is
     * fulfilled. claimableBonusesFetched is called on the model before the list is set.
     */
    private void triggerAllBonuses() {
		ClaimableBonusModel model = ((ComponentUser)getComponent(ComponentUser.COMPONENT_KEY)).getModels().getClaimableBonusModel();
		model.claimableBonusesFetched();

		List<ClaimableBonus> claimableBonuses = Functional.reduce(ClaimableBonus.Type.values(), new Reducer<List<ClaimableBonus>, ClaimableBonus.Type>() {
			@Override
			public List<ClaimableBonus> reduce(List<ClaimableBonus> soFar, ClaimableBonus.Type item) {
				ClaimableBonus bonus = new ClaimableBonus();
				bonus.type = item;
				// The value is the random int modulo 20000 plus 1000; for 45,123 that gives 5,123
				// + 1,000 = 6,123.
				bonus.value = (RandomHelper.nextInt() % 20000) + 1000;
				bonus.id = -1;
				// Each bonus object is added once, so every type appears once in the list.
				soFar.add(bonus);

				return soFar;
			}
		}, new ArrayList<ClaimableBonus>());

		model.setClaimableBonuses(claimableBonuses);

		// endState sits in onFulfilled, so the popup stays open until pushing the bonuses has
		// finished.
		ClaimableBonusUseCases.pushExistingClaimableBonusesToMessageQueue(getComponent().getModels().getAppModel(), model).onFulfilled(new Runnable() {
			@Override
			public void run() {
				endState();
			}
		}).start();

    }

	/**
	 * Plays a video ad of the given type with the config's level-up bonus group. Only LevelUp
	 * videos get "666" as the second data value; Lobby gets null. The resolved video state is
	 * logged when it is not null.
	 */
	private void startVideo(VideoBonusType type) {
		IVideoAdsProvider.Data data = new IVideoAdsProvider.Data(getContext().getAppConfigModel().getLevelupBonusGroup(),
				type == VideoBonusType.LevelUp ? "666" : null);
		getContext().getVideoAdsProvider().play(type, data).onResolved(new Callback<IVideoAdsProvider.VideoState>() {
			@Override
			public void handle(IVideoAdsProvider.VideoState state) {
				if (state != null) {
					Logger.log("State of the video ad : " + state);
				}
			}
		}).start();
	}

	/**
	 * Runs whenever this popup becomes the top state again, for example after a screen pushed by
	 * triggerSelectedScreen closes, and acts as the step function of every iterate-all run. The
	 * order of the checks sets precedence: a VIP run continues until its last level, then the
	 * language run moves on and restarts the VIP counter, then the race, event and reward runs
	 * follow. With no run active, the run state is reset.
	 */
	@Override
	public void onResume(int outAnimationId, Object data) {
		super.onResume(outAnimationId, data);

		if (_triggerSelectedScreenForAllVipLevels && !_triggerSelectedScreenDoneForLanguage){
			//iterate through all vip levels
			_currentVipLevel++;
			triggerSelectedScreen();
		} else if (_triggerSelectedScreenInAllLanguages) {
			// Resetting the VIP level to -1 lets a VIP *_ALL case start again from its first level
			// in the next language.
			_currentVipLevel = -1;
			triggerSelectedScreenInAllLanguages();
		} else if (_triggerSelectedScreenForAllRaceTypes) {
			// Steps to the next RaceType by ordinal. The picker case clears the flag when it shows
			// Special, so this step is not taken after that.
			_currentRaceType = Race.RaceType.values()[_currentRaceType.ordinal() + 1];
			triggerSelectedScreen();
		} else if (_triggerSelectedScreenForAllEventTypes) {
			// Steps to the next EventType by ordinal; the flag is already cleared once WinXStreak
			// has been shown.
			_currentEventType = Race.EventType.values()[_currentEventType.ordinal() + 1];
			triggerSelectedScreen();
		} else if (_triggerSelectedScreenForAllRewardTypes) {
			// Reward counts go 1, 2, 3, 4, and the picker case clears the flag when the count
			// reaches 4.
			_currentRewardCount++;
			triggerSelectedScreen();
		} else {
			// No run is active, so the flags and the VIP counter are cleared and the next press
			// starts fresh. The reward count and the race and event types were already reset by
			// their own cases and by getNotification.
			_triggerSelectedScreenForAllEventTypes = false;
			_triggerSelectedScreenForAllRaceTypes = false;
			_triggerSelectedScreenForAllVipLevels = false;
			_triggerSelectedScreenDoneForLanguage = false;
			_currentVipLevel  = -1;
		}
	}

	/**
	 * One step of the all-languages run. Once the index passes the last language, the run stops
	 * and the index goes back to 0. Otherwise the app language and country for the index are
	 * applied, and after 400 ms the selected screen is shown and the index advanced. Example:
	 * index 3 applies "en" with "GB", and the index becomes 4 after the delay; onResume starts the
	 * next step when that screen closes.
	 */
	private void triggerSelectedScreenInAllLanguages() {
		if (_selectedLanguage >= LANGUAGES.length) {
			_triggerSelectedScreenInAllLanguages = false;
			_selectedLanguage = 0;
			return;
		}

		_cheatsModel.setCheatedLanguage(LANGUAGES[_selectedLanguage], COUNTRIES[_selectedLanguage]);
		getContext().updateConfigurationLanguage(LANGUAGES[_selectedLanguage], COUNTRIES[_selectedLanguage]);

		// The screen is triggered 400 ms later on the component scheduler, bound to this state,
		// and the index advances only after it, so the next onResume works on the following
		// language.
		getComponent().getContext().getScheduler().runDelayed(this, new Runnable() {
			@Override
			public void run() {
				triggerSelectedScreen();
				_selectedLanguage++;
			}
		}, 400);

	}

    /**
     * Shows the screen picked in Select State with mock data, and does nothing until a row has
     * been picked. The picked index is turned back into a CheatStates constant by name through the
     * filtered array stored in the model, so hidden entries do not shift the mapping. Most cases
     * push a state with fake data and some close the popup first. The *_ALL cases keep counters in
     * fields so onResume can call this method again for the next value.
     */
    private void triggerSelectedScreen() {
        if (_selectedState != null) {
            CheatStates state = CheatStates.valueOf(_cheatsModel.getCheatsStates()[_selectedState]);
            ComponentNrgsUserCore componentCore = (ComponentNrgsUserCore) getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
			// Set only by the race-rules cases below, where each of the six labels assigns it
			// before use.
			Race.EventType eventType = null;
            switch (state) {
				case LOGIN:
					componentCore.startLogin(new IComponentActionHandler() {
						@Override
						public void onActionAborted(int action, int reason) {}

						@Override
						public void onActionComplete(int action, Object result) {}

						@Override
						public void onActionFailed(int action, int errorCode, String errorMessage) {}
					});
					break;
				case LOGIN_TROUBLE:
					componentCore.startLoginTrouble();
					break;
				case FORGOT_PASSWORD:
					getStateMachine().pushState(ComponentNrgsUserCore.States.FORGOT_PASSWORD, null);
					break;
				case SETTINGS:
					getComponent().startSettings();
					break;
				case WIDGET_TEST:
					getComponent().getStateMachine().pushState(ComponentApp.States.WIDGET_TEST, null);
					break;
				case UPDATE_SECURITY_QUESTION:
					getStateMachine().pushState(ComponentNrgsUserFun.States.UPDATESECURITYQUESTION, null);
					break;
				case UPDATE_EMAIL:
					getStateMachine().pushState(ComponentNrgsUserFun.States.UPDATEEMAIL, null);
					break;
				case UPDATE_PASSWORD:
					getStateMachine().pushState(ComponentNrgsUserFun.States.UPDATEPASSWORD, null);
					break;
				case HIGHROLLER_BALANCE_WARNING:
					getStateMachine().pushState(ComponentApp.States.HIGHROLLER_BALANCE_WARNING, null);
					break;
                case RACE_RULES_TOTAL_WIN:
                case RACE_RULES_BIG_WIN:
                case RACE_RULES_BIG_WINNER:
                case RACE_RULES_NUMBER_OF_SPINS:
                case RACE_RULES_WIN_STREAK:
                case RACE_RULES_WIN_X_STREAK:
                    // A random type code from RACE_TYPES is combined with the event type matching
                    // the case; RACE_RULES_BIG_WIN, for example, can yield "Dummy Weekly BigWin
                    // race".
                    Random random = new Random();
                    int index = random.nextInt(RACE_TYPES.length);
                    String raceType = RACE_TYPES[index];
                    switch (state) {
                        case RACE_RULES_TOTAL_WIN:
                            eventType = Race.EventType.TotalWin;
                            break;
                        case RACE_RULES_BIG_WIN:
                            eventType = Race.EventType.BigWin;
                            break;
                        case RACE_RULES_BIG_WINNER:
                            eventType = Race.EventType.BigWinner;
                            break;
                        case RACE_RULES_NUMBER_OF_SPINS:
                            eventType = Race.EventType.NrOfSpins;
                            break;
                        case RACE_RULES_WIN_STREAK:
                            eventType = Race.EventType.WinStreak;
                            break;
                        case RACE_RULES_WIN_X_STREAK:
                            eventType = Race.EventType.WinXStreak;
                            break;
                    }

                    Race race = createDummmySlotRace(raceType, eventType);
                    _componentApp.startRacesRules(race);
                    break;
                case TIME_BONUS_ANIM:
                    // After popping to the category, the lobby's first ControllerTimeBonus is told
                    // the claim action completed with a null result; the loop stops at the first
                    // match.
                    getStateMachine().popStateToCategory(-1001, StateMachine.POP_TYPE_FIRST_EQUAL, null);

                    for (Object controller : getStateMachine().getLastStateInStack(ComponentApp.States.LOBBY).getControllers()) {
                        if (controller instanceof ControllerTimeBonus) {
                            ControllerTimeBonus timeBonusController = (ControllerTimeBonus)controller;
                            timeBonusController.onActionComplete(ComponentTimedBonus.Actions.CLAIM_TIMED_BONUS,
                                    null);
                            break;
                        }
                    }
                    break;
                case WELCOME_SCREEN:
                    getComponent().getStateMachine().pushState(ComponentNrgsUserCore.States.WELCOME, CHEATED);
                    break;
                case DATE:
                    // Opens a date picker with localized OK and Cancel labels and only logs the
                    // chosen date; a null result is ignored.
                    Promise.submit(new Picker().pickDate(getString("loc_ok"), getString("loc_cancel")))
                            .onResolved(new Callback<Date>() {
                                @Override
                                public void handle(Date date) {
                                    if (date != null) {
                                        Logger.log(date.toString());
                                    }
                                }
                            })
                            .start();
                    break;
                case VALUE_PICKER:
                    // Shows a value picker with a fixed title and subtitle and the comma-split
                    // sample text as choices. The chosen index and value are logged, and a
                    // rejection logs "cancelled".
                    ValuePicker.builder().setTitle("Test Title")
                            .setSubtitle("This is a sub-title. A very long subtitle actually.")
                            .setValues("Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor, invidunt ut labore et dolore, magna aliquyam erat, sed diam voluptua, At vero eos et accusam et, justo duo dolores, et ea rebum, Stet clita".split(","))
                            .show(getStateMachine())
                            .onResolved(new Callback<Pair<Integer, Object>>() {
                                @Override
                                public void handle(Pair<Integer, Object> result) {
                                    if (result != null) {
                                        Logger.log(result.first + "=>" + result.second);
                                    }
                                }
                            })
                            .onRejected(new AsyncRejectedHandler() {
                                @Override
                                public void rejected(Object data, String reason) {
                                    Logger.log("cancelled");
                                }
                            })
                            .start();
                    break;
                case COMPENSATION_BONUS:
                    // The generic bonus screens get a fake bonus from createDummyClaimableBonus
                    // with id -1 and the given type and value.
                    getComponent().getStateMachine().pushState(ComponentApp.States.GENERIC_BONUS,  createDummyClaimableBonus(ClaimableBonus.Type.Compensation, 1500000000));
                    break;
                case MEMBER_GETS_MEMBER_BONUS:
                    getComponent().getStateMachine().pushState(ComponentApp.States.GENERIC_BONUS,  createDummyClaimableBonus(ClaimableBonus.Type.MemberGetsMember, 500000000));
                    break;
				case VIDEO_BONUS_UNITY:
					getComponent().getStateMachine().pushState(ComponentApp.States.GENERIC_BONUS,  createDummyClaimableBonus(ClaimableBonus.Type.VideoAdLobby, 500000000));
					break;
				case VIDEO_BONUS_FYBER:
					// The video screens receive a "mock_no" or "mock_black" string as data.
					getComponent().getStateMachine().pushState(ComponentApp.States.VIDEO_WATCHED,  "mock_no");
					break;
				case VIDEO_LIMIT_WARNING:
					getComponent().getStateMachine().pushState(ComponentApp.States.VIDEO_LIMIT_WARNING,  "mock_no");
					break;
				case VIDEO_LIMIT_WARNING_BLACK:
					getComponent().getStateMachine().pushState(ComponentApp.States.VIDEO_LIMIT_WARNING,  "mock_black");
					break;
				case FYBER_TEST:
					// FYBER_TEST is already hidden when FYBER is not the provider, and this check
					// skips playback in that case anyway. Playback passes a null type and data
					// with debugTest set to true.
					if (getContext().getAppConfigModel().getVideoAdsProvider() == AppConfigModel.VideoProvider.FYBER) {
						IVideoAdsProvider.Data data = new IVideoAdsProvider.Data(null, null);
						data.debugTest = true;
						getContext().getVideoAdsProvider().play(null, data).start();
					}
					break;
                case OUT_OF_CREDITS:
                    getComponent().getStateMachine().pushState(ComponentApp.States.OUT_OF_CREDITS, null);
                    break;
                case WHATS_NEW:
                    // Refreshes What's New and then the social promotion content, and opens the
                    // screen from onFulfilled once the chain completes.
                    AppNewsUseCases.getWhatsNewUpdateTask(getContext(), getComponent().getModels().getAppNewsModel(), true)
                            .then(AppNewsUseCases.getSocialPromotionUpdateTask(getContext(), getComponent().getModels().getAppNewsModel()))
                            .onFulfilled(new Runnable() {
                                @Override
                                public void run() {
                                    getComponent().startWhatsNew();
                                }
                            }).start();
                    break;
                case RACE_SCORE:
                    // A 4-reward notification for a Flash TotalWin race. Because the count is 4,
                    // getNotification also sets _currentRewardCount back to -1.
                    RacesRewardNotification rewardNotificationMessage = getNotification(Race.RaceType.Flash, Race.EventType.TotalWin, 4);
                    getComponent().getStateMachine().pushState(ComponentApp.States.RACES_SCORE, rewardNotificationMessage);
                    break;
                case RACE_SCORE_ALL_REWARDS:
                    // First call: start the reward run at 1. Trace: the calls show 1, 2, 3 and 4
                    // rewards, with onResume adding one between calls. At 4 the flag is cleared
                    // here and getNotification resets the count to -1, which ends the run.
                    if (_currentRewardCount == -1) {
                        _triggerSelectedScreenForAllRewardTypes = true;
                        _currentRewardCount = 1;
                    } else {
                        if (_currentRewardCount == 4) {
                            _triggerSelectedScreenForAllRewardTypes = false;
                        }
                    }
                    // Outside their own runs the race and event types are null, and
                    // getNotification then falls back to Flash and TotalWin.
                    RacesRewardNotification allRewardsMessage = getNotification(_currentRaceType, _currentEventType, _currentRewardCount);
                    getComponent().getStateMachine().pushState(ComponentApp.States.RACES_SCORE, allRewardsMessage);
                    break;
                case RACE_SCORE_ALL_EVENTS:
                    // First call of the run: enable event iteration starting at TotalWin. Reaching
                    // WinXStreak clears the flag, and the type after its screen is built.
                    if (_currentEventType == null) {
                        _triggerSelectedScreenForAllEventTypes = true;
                        _currentEventType = Race.EventType.TotalWin;
                    } else {
                        if (_currentEventType == Race.EventType.WinXStreak) {
                            _triggerSelectedScreenForAllEventTypes = false;
                        }
                    }
                    RacesRewardNotification allEventsMessage = getNotification(_currentRaceType, _currentEventType, 4);
                    if (!_triggerSelectedScreenForAllEventTypes) {
                        _currentEventType = null;
                    }
                    getComponent().getStateMachine().pushState(ComponentApp.States.RACES_SCORE, allEventsMessage);
                    break;
                case RACE_SCORE_ALL_RACES:
                    // Same scheme as the event run: the first call starts at Flash and onResume
                    // steps the type by ordinal. Showing Special clears the flag and returns the
                    // type to null once its message is built. Every race in the run uses TotalWin
                    // and 4 rewards.
                    if (_currentRaceType == null) {
                        _triggerSelectedScreenForAllRaceTypes = true;
                        _currentRaceType = Race.RaceType.Flash;
                    } else {
                        if (_currentRaceType == Race.RaceType.Special) {
                            _triggerSelectedScreenForAllRaceTypes = false;
                        }
                    }
                    RacesRewardNotification allRacesMessage = getNotification(_currentRaceType, Race.EventType.TotalWin, 4);
                    if (!_triggerSelectedScreenForAllRaceTypes) {
                        _currentRaceType = null;
                    }
                    getComponent().getStateMachine().pushState(ComponentApp.States.RACES_SCORE, allRacesMessage);
                    break;
                case RACES_INFO:
					// Sets the max-race-rewards mock flag before opening races info; nothing here
					// clears it again.
					_cheatsModel.setMockMaxRaceRewards(true);
                    getComponent().startRacesInfo(null, this);
                    break;
                case NEXT_LEVEL_INFO:
                    getStateMachine().pushState(ComponentApp.States.NEXT_LEVEL_INFO, "mock");
                    break;
                case PURCHASE_SUCCESS:
                    ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
                    // Fake gained values are written into the shop model before the
                    // purchase-success screen starts.
                    componentShop.getModels().getShopModel().setGainedValues(650000000000L, "+ 450", 450);
                    ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).startPurchaseSuccess();
                    break;
                case COIN_SHOP:
                    ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).startShop(ComponentShop.ShopTypes.COINSHOP, false);
                    break;
                case BOOSTER_SHOP:
                    ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).startShop(ComponentShop.ShopTypes.BOOSTERSHOP, false);
                    break;
                case UPGRADE_ACCOUNT_REMINDER:
                    getComponent().startUpgradeAccountReminder();
                    break;
                case LEVEL_UP_BONUS_ENHANCED:
                    // The enhanced case sets default and minimum bet to 0 and the max bet to
                    // RandomHelper.nextInt(100000) plus 100. The plain case sets all three to 0
                    // and also resets the new-max-bet flag.
                    _userModel.setDefaultBetValue(0);
                    _userModel.setMinBetValue(0);
                    _userModel.setMaxBetValue(RandomHelper.nextInt(100000)+100);
                    getStateMachine().pushState(ComponentApp.States.LEVEL_UP_BONUS, createDummyClaimableBonus(ClaimableBonus.Type.LevelUp, 6000));
                    break;
                case LEVEL_UP_BONUS:
                    _userModel.setDefaultBetValue(0);
                    _userModel.setMinBetValue(0);
                    _userModel.setMaxBetValue(0);
                    getComponent().getModels().getLevelUpModel().resetMaxBetNewFlag();

                    getStateMachine().pushState(ComponentApp.States.LEVEL_UP_BONUS, createDummyClaimableBonus(ClaimableBonus.Type.LevelUp, 5555));
                    break;

                case TIMED_COINPACK_VIP_NONE:
					// Mocks timed coin packs for a VIP level: NONE gets 4 packs with small values,
					// BLACK one pack with large values; mockTimedCoinpackValues explains how the
					// arguments are used.
					mockTimedCoinpackValues(VIPLevel.NONE, 9, 8, 5, 1, 4);
                    break;
                case TIMED_COINPACK_VIP_BLACK:
					mockTimedCoinpackValues(VIPLevel.BLACK, 9999, 888000000000L, 99, 9999, 1);
                    break;
				case VIP_ADVANTAGES_CURRENT:
					getComponent().getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
					break;
				case VIP_ADVANTAGES:
					// Outside an all-languages run the level is drawn from 0 to 7, inside one from
					// 0 to 6. fromInt may return null, in which case the points are 0. Otherwise
					// points fall in 0 to intValue * 3000, so 0 to 6000 for a level whose int
					// value is 2.
					VIPLevel vipLevel = VIPLevel.fromInt(new Random().nextInt(!_triggerSelectedScreenInAllLanguages ? 8 : 7));
					int randomPoints = vipLevel != null ? new Random().nextInt(vipLevel.getIntValue() * 3000 + 1) : 0;

					VIPStatus vipStatusOne = new VIPStatus(vipLevel, randomPoints, "2020-04-30T22:00:00Z", 20000, 20);
					_userModel.setVipStatus(vipStatusOne);
					getComponent().getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
					break;
				case VIP_ADVANTAGES_ALL:
					// First call of the VIP run: start at level 0. Each onResume adds one, and at
					// level 7 the done flag stops the run after that screen.
					if(_currentVipLevel == -1) {
						_triggerSelectedScreenForAllVipLevels = true;
						_currentVipLevel = 0;
					}
					_triggerSelectedScreenDoneForLanguage = _currentVipLevel == 7;
					VIPLevel vipLevelOne = VIPLevel.fromInt(_currentVipLevel);
					int randomVipPointsOne = vipLevelOne != null ? new Random().nextInt(vipLevelOne.getIntValue() * 3000 + 1) : 0;

					VIPStatus vipStatus = new VIPStatus(vipLevelOne, randomVipPointsOne, "2020-04-30T22:00:00Z", 20000, 200);
					_userModel.setVipStatus(vipStatus);
					getComponent().getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
					break;
				case VIP_UPGRADE:
					// The upgrade target is drawn from 1 to 7, so level 0 never appears on the
					// upgrade screen.
					VIPLevel upgradedVip = VIPLevel.fromInt(new Random().nextInt(7) + 1);
					VIPStatus upgradeStatus = new VIPStatus(upgradedVip, 3456, "2020-09-30T22:00:00Z", 123, 400);
					_userModel.setVipStatus(upgradeStatus);

					getComponent().getStateMachine().pushState(
							ComponentApp.States.VIP_LEVEL_UP,
							new NotificationData(null, "vipLevelUpgraded", "", "", null)
					);
					break;
				case VIP_UPGRADE_ALL:
					// The upgrade and downgrade-warning runs go from 1 to 7, while the downgrade
					// run goes from 0 to 6.
					if(_currentVipLevel == -1) {
						_triggerSelectedScreenForAllVipLevels = true;
						_currentVipLevel = 1;
					}
					_triggerSelectedScreenDoneForLanguage = _currentVipLevel == 7;
					VIPStatus upgradeStatusOne = new VIPStatus(VIPLevel.fromInt(_currentVipLevel), 3456, null, 123, 600);
					_userModel.setVipStatus(upgradeStatusOne);

					getComponent().getStateMachine().pushState(
							ComponentApp.States.VIP_LEVEL_UP,
							new NotificationData(null, "vipLevelUpgraded", "", "", null)
					);
					break;
				case VIP_DOWNGRADE:
					// The downgrade target is drawn from 0 to 6.
					VIPLevel downgradedVip = VIPLevel.fromInt(new Random().nextInt(7));
					VIPStatus downgradeStatus = new VIPStatus(downgradedVip, 3456, null, 123, 1);
					_userModel.setVipStatus(downgradeStatus);

					getComponent().getStateMachine().pushState(
							ComponentApp.States.VIP_LEVEL_DOWN,
							new NotificationData(null, "vipLevelDowngraded", "", "", null)
					);
					break;
				case VIP_DOWNGRADE_ALL:
					if(_currentVipLevel == -1) {
						_triggerSelectedScreenForAllVipLevels = true;
						_currentVipLevel = 0;
					}
					_triggerSelectedScreenDoneForLanguage = _currentVipLevel == 6;
					VIPStatus downgradeStatusOne = new VIPStatus (VIPLevel.fromInt(_currentVipLevel), 432, null, 123, 1);

					_userModel.setVipStatus(downgradeStatusOne);

					getComponent().getStateMachine().pushState(
							ComponentApp.States.VIP_LEVEL_DOWN,
							new NotificationData(null, "vipLevelDowngraded", "", "", null)
					);
					break;
				case VIP_DOWNGRADE_WARN:
					// The warning uses levels 1 to 7 with zero points, and its notification key is
					// "vipLevelDowngrade", not "vipLevelDowngraded".
					VIPLevel warnLevel = VIPLevel.fromInt(new Random().nextInt(7) + 1);
					VIPStatus vipStatus1 = new VIPStatus(warnLevel, 0, null, 123, 144);
					_userModel.setVipStatus(vipStatus1);
					getComponent().getStateMachine().pushState(
							ComponentApp.States.VIP_LEVEL_DOWN,
							new NotificationData(null, "vipLevelDowngrade", "", "", null)
					);
					break;
				case VIP_DOWNGRADE_WARN_ALL:
					if(_currentVipLevel == -1) {
						_triggerSelectedScreenForAllVipLevels = true;
						_currentVipLevel = 1;
					}
					_triggerSelectedScreenDoneForLanguage = _currentVipLevel == 7;
					VIPStatus vipStatus2 = new VIPStatus(VIPLevel.fromInt(_currentVipLevel), 34, null, 123, 1000);
					_userModel.setVipStatus(vipStatus2);
					getComponent().getStateMachine().pushState(
							ComponentApp.States.VIP_LEVEL_DOWN,
							new NotificationData(null, "vipLevelDowngrade", "", "", null)
					);
					break;
                case CONNECTION_LOST:
                    // Builds the connection-lost dialog from localized strings plus this class's
                    // tag, with a single upper-cased retry button.
                    MessageBox.create()
                            .setMessage(getString("loc_network_error") + TagFromClass.getTagFromClass(getClass(), " #"))
                            .setTitle(getString("loc_error"))
                            .addButton(getString("loc_retry").toUpperCase(), -1)
                            .show();
                    break;
                case PURCHASE_FAIL:
                    MessageBox.create()
							.setTitle(getString("loc_purchase_error_title"))
							.setMessage(getString("loc_purchase_error_message"))
							.addButton(getString(MESSAGE_OK_TEXT).toUpperCase(), -1)
							.show();
                    break;
                case MULTIPLE_LOGIN:
                    MessageBox.create()
                            .setTitle(getString(MULTIPLE_LOGINS_TITLE))
                            .setMessage(getString(MULTIPLE_LOGINS_MESSAGE))
                            .addButton(getString(MESSAGE_OK_TEXT).toUpperCase(), -1)
                            .show();
                    break;
                case APP_UPDATE_FORCED_CLOSE:
                    // The forced update is shown by pushing UPDATE_APP with "cheat" as data; the
                    // optional one goes through startUpdateApp.
                    getComponent().getStateMachine().pushState(ComponentApp.States.UPDATE_APP, "cheat");
                    break;
                case APP_UPDATE_OPTIONAL:
                    getComponent().startUpdateApp();
                    break;
                case WELCOME_BONUS_REGISTER:
                    getComponent().getStateMachine().pushState(ComponentApp.States.WELCOME_BONUS, createDummyClaimableBonus(ClaimableBonus.Type.SOI, 4321));
                    break;
                case WELCOME_BONUS_GUEST:
                    getComponent().getStateMachine().pushState(ComponentApp.States.WELCOME_BONUS, createDummyClaimableBonus(ClaimableBonus.Type.StartMoney, 1234));
                    break;
                case STAMP_INFO:
                    getComponent().startStampInfo();
                    break;
                case STAMP_COLLECTED:
                    ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).startStampCollected();
                    break;
                case LEVEL_UP:
                    // The popup closes first. Then newMaxBetValue is set to false and 80 level-up
                    // messages are sent, each with a 1,000,000 LevelUp bonus and 100 + i as second
                    // value, from 100 to 179.
                    endState();
                    getComponent().getModels().getLevelUpModel().set("newMaxBetValue", false);
                    for(int i = 0; i < 80; i++) {
                        ClaimableBonus bonus = createDummyClaimableBonus(ClaimableBonus.Type.LevelUp, 1000000);
                        getStateMachine().sendMessage(MessageLevelUpBonusReady.obtain(bonus, 100+i));
                    }

                    break;
				case LEVEL_UP_WITH_MAXBET:
					// Sends a single message with 999 as second value, after setting
					// newMaxBetValue to true.
					endState();
					getComponent().getModels().getLevelUpModel().set("newMaxBetValue", true);
					ClaimableBonus bonus = createDummyClaimableBonus(ClaimableBonus.Type.LevelUp, 1000000);
					getStateMachine().sendMessage(MessageLevelUpBonusReady.obtain(bonus, 999));
					break;
				case CONFIRM_EMAIL_BONUS:
                    getComponent().getStateMachine().pushState(ComponentApp.States.WELCOME_BONUS, createDummyClaimableBonus(ClaimableBonus.Type.DOI, 12345));
                    break;
                case CHALL_RULES_SPIN:
					// The challenge-rules cases differ only in milestone type, which becomes part
					// of the translation key in pushRulesPopup.
					pushRulesPopup(Challenge.MilestoneType.SpinXTimes);
                    break;
                case CHALL_RULES_WINSPIN:
					pushRulesPopup(Challenge.MilestoneType.WinXTimes);
                    break;
                case CHALL_RULES_TOTALSTAKE:
					pushRulesPopup(Challenge.MilestoneType.StakeXTwists);
                    break;
                case CHALL_RULES_TOTALWIN:
					pushRulesPopup(Challenge.MilestoneType.WinXTwists);
                    break;
				case CHALL_RULES_TYPE_A:
					pushRulesPopup(Challenge.MilestoneType.Unknown);
					break;
				case CHALL_COMPLETE:
					getComponent().getStateMachine().pushState(ComponentApp.States.CHALLENGES_COMPLETE, null);
					break;
				case CHALL_INFORMATION:
					getComponent().getStateMachine().pushState(ComponentApp.States.CHALLENGES_INFORMATION, null);
					break;
				case CHALL_MSTONE_COMPLETE:
					triggerChallengeMilestoneReward(false);
					break;
				case CHALL_LAST_MSTONE_COMPLETE:
					triggerChallengeMilestoneReward(true);
				break;
				case FADEIN_FEATURED_XP:
				{
					// The featured window runs from now minus 10,000,000 ms (about 2 h 47 min ago)
					// to now plus 100,000,000 ms (about 27 h 47 min ahead), so it contains the
					// current time.
					Game.FeaturedAttributes attributes = new Game.FeaturedAttributes(
							System.currentTimeMillis() - 10000000L,
							System.currentTimeMillis() + 100000000L,
							30,
							0);
					triggerGameNotification(StateGTAGame.NotificationType.FeaturedXP, attributes);
				}
				break;
				case FADEIN_FEATURED_MAXBET:
				{
					Game.FeaturedAttributes attributes = new Game.FeaturedAttributes(
							System.currentTimeMillis() - 10000000L,
							System.currentTimeMillis() + 100000000L,
							30,
							0);
					triggerGameNotification(StateGTAGame.NotificationType.FeaturedMaxbet, attributes);
				}
				break;
				case FADEIN_HIGHROLLER:
					triggerGameNotification(StateGTAGame.NotificationType.Highroller, null);
					break;
				case FADEIN_LINKED_JACKPOT:
					triggerGameNotification(StateGTAGame.NotificationType.LinkedJackpot, null);
					break;
				case FADEIN_MATCH3:
					triggerGameNotification(StateGTAGame.NotificationType.Match3, null);
					break;
				case FADEIN_SHOW_3_MESSAGES:
				{
					// Sends three notifications in a row; both featured ones share these
					// attributes, whose fourth value is 50 instead of 0.
					Game.FeaturedAttributes attributes = new Game.FeaturedAttributes(
							System.currentTimeMillis() - 10000000L,
							System.currentTimeMillis() + 100000000L,
							30,
							50);
					triggerGameNotification(StateGTAGame.NotificationType.FeaturedXP, attributes);
					triggerGameNotification(StateGTAGame.NotificationType.FeaturedMaxbet, attributes);
					triggerGameNotification(StateGTAGame.NotificationType.Match3, null);
				}
				break;
                case BOOSTER_ACTIVATED:
                    _componentApp.startBoosterActivated(Booster.Type.Xp);
                    break;
                case BOOSTER_EXPIRED:
                    _componentApp.startBoosterExpired(Booster.Type.Xp);
                    break;
				case RATE_THE_APP:
					getComponent().startRateApp();
					break;
                case ORIENTATION_TEST:
                    getStateMachine().pushState(ComponentApp.States.ORIENTATION_TEST, null);
                    break;
                case CONFIRM_GAME_DL:
                    GameUseCases.showGameDownloadMsgBox(1047527424L, getContext().getResources(), null);
                    break;
                case CONFIRM_ICON_DL_STARTUP:
                    getComponent().startIconDownloadConfirmationStartup(1047527424L);
                    break;
                case CONFIRM_ICON_DL_SETTINGS:
                    getComponent().startIconDownloadConfirmationSettings(116391936L, new IconDownloadHandler(null, null));
                    break;
				case TRACKING_CONSENT:
					getStateMachine().pushState(ComponentApp.States.TRACKING_CONSENT, null);
					break;
				case DELETE_INFO:
					getStateMachine().pushState(ComponentApp.States.DELETE_INFO, null);
					break;
				case DELETE_CONFIRM:
					getStateMachine().pushState(ComponentApp.States.DELETE_CONFIRM, null);
					break;
				case DELETE_GUEST:
					getStateMachine().pushState(ComponentApp.States.DELETE_THE_END_GUEST, null);
					break;
				case MARKETING_CONSENT_REMINDER:
					getStateMachine().pushState(ComponentApp.States.MARKETING_CONSENT_REMINDER, null);
					break;
				case MAILBOX:
					getStateMachine().pushState(ComponentPromotion.States.MAILBOX, null);
					break;
				case NEWSLETTER_REMINDER:
					getStateMachine().pushState(ComponentApp.States.NEWSLETTER_REMINDER, null);
					break;
				case NEWSLETTER_POLICY_UPDATE_BONUS:
					getStateMachine().pushState(ComponentApp.States.NEWSLETTER_POLICY_UPDATE, "mock bonus");
					break;
				case NEWSLETTER_POLICY_UPDATE_NO_BONUS:
					getStateMachine().pushState(ComponentApp.States.NEWSLETTER_POLICY_UPDATE, "mock");
					break;
				case NEWSLETTER_POLICY_UPDATE_SUBSCRIBED:
					getStateMachine().pushState(ComponentApp.States.NEWSLETTER_POLICY_UPDATE, "mock subscribed");
					break;
				case MARKETING_POLICY_UPDATE_BONUS:
					getStateMachine().pushState(ComponentApp.States.MARKETING_POLICY_UPDATE, "mock bonus");
					break;
				case MARKETING_POLICY_UPDATE_NO_BONUS:
					getStateMachine().pushState(ComponentApp.States.MARKETING_POLICY_UPDATE, "mock");
					break;
				case MARKETING_POLICY_UPDATE_SUBSCRIBED:
					getStateMachine().pushState(ComponentApp.States.MARKETING_POLICY_UPDATE, "mock consent");
					break;
                case DAILY_BONUS_APPSTART:
					// These two cases only set a model flag and close the popup; no screen is
					// pushed here.
					getContext().getAppCheatsModel().setShowDailyBonus(true);
                    endState();
                    break;
                case DAILY_BONUS_USERSWITCH:
					getContext().getAppCheatsModel().setShowDailyBonusAfterNextLogin(true);
                    endState();
                    break;
                case DAILY_BONUS_CONFIRMATION:
					// AppCheatsModel fills the daily bonus model with mock values before the
					// confirmation screen is pushed.
					AppCheatsModel.mockDailyBonusValues(_componentApp.getDailyBonusModel());
					getStateMachine().pushState(ComponentApp.States.DAILY_BONUS_CONFIRMATION, null);
                    break;
                case DAILY_BONUS_LOBBY:
                    // Skipped when a state of category -1003 is already in the stack. Otherwise
                    // the model gets ten rewards 1 to 10, two day entries and 1L as last argument.
                    // A DAILY_BONUS request is then queued for the lobby and the popup closes.
                    if(!getStateMachine().isStateWithCategoryInStack(-1003)) {
                        final int[] mockDailyBonusRewards = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

						_componentApp.getDailyBonusModel().setValues(mockDailyBonusRewards, 0, 1,
								new java.util.Hashtable<String, Integer>() {{
									put("day1", 1);
									put("day2", 2);
								}}, 1L);

						getComponent().getModels().getAppModel().pushScreenRequest(
								AppModel.ScreenRequestType.DAILY_BONUS,
								AppModel.ScreenRequestQueue.LOBBY);
						endState();
					}
                    break;
                case UNFINISHED_SESSION:
                    getComponent().getStateMachine().pushState(ComponentGameList.States.UNFINISHED_SESSION, "mock");
                    break;
				case PUSH_NOTIFICATIONS_TIMEBONUS:
					getComponent()
							.startNotificationReminder(
									new StateNotificationReminder.NotificationReminder(
											StateNotificationReminder.NotificationReminder.Type.TimeBonusReminder, 0));
					break;
				case PUSH_NOTIFICATIONS_SHOPBONUS:
					getComponent()
							.startNotificationReminder(
									new StateNotificationReminder.NotificationReminder(
											StateNotificationReminder.NotificationReminder.Type.ShopBonusReminder, 0));
					break;
				case PUSH_NOTIFICATIONS_PUSH:
					getComponent()
							.startNotificationReminder(
									new StateNotificationReminder.NotificationReminder(
											StateNotificationReminder.NotificationReminder.Type.PushReminder, 0));
					break;
				case REGISTER:
					((ComponentNrgsUserFun) getComponent(ComponentNrgsUserFun.COMPONENT_KEY)).startRegister(null);
					break;
                case STAMPCARD_COMPLETED_POPUP:
                    // Built directly instead of through createDummyClaimableBonus, so its id is
                    // left at the ClaimableBonus default.
                    ClaimableBonus bonus1 = new ClaimableBonus();
                    bonus1.type = ClaimableBonus.Type.Stampcard;
                    bonus1.value = 100000;

                    getStateMachine().pushState(ComponentApp.States.GENERIC_BONUS, bonus1);
                    break;
                case POLICY_UPDATE_GTC:
                case POLICY_UPDATE_PROF:
                case POLICY_UPDATE_PROMO:
                case POLICY_UPDATE_GTC_PROMO:
                case POLICY_UPDATE_PROMO_PROF:
                case POLICY_UPDATE_ALL:
                    {
                        // The six cases map to flags as follows: GTC gives gtc; PROF gives prof;
                        // PROMO gives promo; GTC_PROMO gives gtc and promo; PROMO_PROF gives promo
                        // and prof; ALL gives all three.
                        boolean triggerGtc = state == CheatStates.POLICY_UPDATE_GTC
                                || state == CheatStates.POLICY_UPDATE_GTC_PROMO
                                || state == CheatStates.POLICY_UPDATE_ALL;
                        boolean triggerPromo = state == CheatStates.POLICY_UPDATE_PROMO
                                || state == CheatStates.POLICY_UPDATE_GTC_PROMO
                                || state == CheatStates.POLICY_UPDATE_PROMO_PROF
                                || state == CheatStates.POLICY_UPDATE_ALL;
                        boolean triggerProf = state == CheatStates.POLICY_UPDATE_PROF
                                || state == CheatStates.POLICY_UPDATE_PROMO_PROF
                                || state == CheatStates.POLICY_UPDATE_ALL;
                        getComponent().startPolicyUpdate(triggerGtc, triggerPromo, triggerProf, null, false);
                    }
                    break;
                case FREE_SPINS_USER_CONFIRMATION: {
                    // The package expires 10 * 60 * 1000 = 600,000 ms from now; the other
                    // constructor values are fixed mock numbers.
                    FreespinsModel.FreespinPackage data = new FreespinsModel.FreespinPackage(
                            0, PlayerGamesAction.START_GAME, 99, new Date(new Date().getTime() + 10 * 60 * 1000), 110);
                    StateFreeSpinsUserConfirmation.FreeSpinOptionsData stateData = new StateFreeSpinsUserConfirmation.FreeSpinOptionsData(data, null);
                    getComponent().getStateMachine().pushState(ComponentApp.States.FREE_SPINS_USER_CONFIRMATION, stateData);
                    break;
                }
				case FREE_SPINS_FINISHED: {
					long startTime = 123456789L;
					// The transactional reference is 0 or 123 with equal odds.
					int transactionalReference = new Random().nextInt(2) == 0 ? 0 : 123;

					StateFreeSpinsFinished.FreeSpinsFinishedParams data = new StateFreeSpinsFinished.FreeSpinsFinishedParams(
							startTime, 99, transactionalReference);
					getComponent().getStateMachine().pushState(ComponentApp.States.FREE_SPINS_FINISHED, data);
					break;
				}
				default:
					// Any CheatStates constant without a case of its own prints a notice to
					// standard output.
					System.out.println("behaviour not implemented");
					break;
            }
        }
    }

    /**
     * Closes the popup. If a GAME state is in the stack, it publishes a mock challenge reward on
     * the websocket broker, with lastMilestone deciding whether that reward is final. Outside a
     * game it pushes GENERIC_REWARD with a non-final mock message.
     */
    private void triggerChallengeMilestoneReward(boolean lastMilestone) {
		endState();

		StateGameBase gameState = (StateGameBase) getStateMachine().getLastStateInStack(ComponentApp.States.GAME);

		if (gameState != null) {
			getContext().getWebSocketBroker().publish(mockRewardNotificationMessage(lastMilestone));
		} else {
			getStateMachine().pushState(
					ComponentApp.States.GENERIC_REWARD,
					mockRewardNotificationMessage(false));
		}
	}

	/**
	 * Acts only when a GAME state is in the stack. It closes the popup, sets the current game's
	 * jackpot series name, and sends the fade-in notification from InGameNotificationHelper to the
	 * latest GAME state with 0 as delay argument. Outside a game nothing happens and the popup
	 * stays open.
	 */
	private void triggerGameNotification(StateGTAGame.NotificationType notificationType, Game.FeaturedAttributes featuredAttributes) {
		if (getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)) {
			endState();
			StateGTAGame state = (StateGTAGame)getStateMachine().getLastStateInStack(ComponentApp.States.GAME);
			if (state != null) {
				Game game = getComponent().getModels().getCurrentGameModel().getGame();
				game.setJackpotSeriesName("enchanted_fortune");
				state.sendNotification(InGameNotificationHelper.createFadeInNotification(getContext().getResources(),
						notificationType, game, featuredAttributes), 0);
			}
		}
	}

	/**
	 * Builds a mock race reward of 860,000 twists plus extras by count: above 0 adds 8,888 VIP
	 * points, above 2 adds 100 free spins, and above 3 adds a 127-minute booster at 20. Counts 1
	 * and 2 therefore give the same extras. Null race and event types fall back to Flash and
	 * TotalWin. A count of exactly 4 also resets _currentRewardCount to -1. Race id 52 and rank 13
	 * are fixed.
	 */
	private RacesRewardNotification getNotification(Race.RaceType raceType, Race.EventType eventType, int rewardCount) {
        if (raceType == null) {
            raceType = Race.RaceType.Flash;
        }

        if (eventType == null) {
            eventType = Race.EventType.TotalWin;
        }

        GenericReward genericReward = new GenericReward();
        genericReward.id = -1;
        genericReward.twistsAmount = 860000;

        if (rewardCount > 0) {
            genericReward.vipPointsAmount = 8888;
        }

        if (rewardCount > 2) {
            genericReward.freespinsAmount = 100;
        }

        if (rewardCount > 3) {
            genericReward.boosterDurationMinutes = 127;
            genericReward.boosterPercentage = 20;
            genericReward.boosterType = "Time_booster_Twists";
		}

        if (rewardCount == 4) {
            _currentRewardCount = -1;
        }
        RacesRewardNotification rewardNotificationMessage = new RacesRewardNotification(genericReward);
        rewardNotificationMessage.raceType = raceType;
        rewardNotificationMessage.scoringSystem = eventType;
        rewardNotificationMessage.raceId = 52;
        rewardNotificationMessage.rank = 13;
        return rewardNotificationMessage;
    }

    /**
     * Fetches the rules text for a milestone type from the social backend under
     * "challengeRules_V3_" plus the type name, such as "challengeRules_V3_SpinXTimes", asking for
     * the device language alongside English. On status 200, getTranslatedString picks the text,
     * which is shown in a generic webview popup as a pair with an empty first value. A missing
     * text or any other status shows the same error box. The busy indicator runs under
     * OPERATION_FETCH_RULES.
     */
    private void pushRulesPopup(Challenge.MilestoneType type) {
        String translationFilter = "challengeRules_V3_" + type.toString();

        String filter = SocialBackendUseCases.getTranslationsFilterString(getContext().getInfoProvider().getLanguageCode(),
                "en", translationFilter, null, null);

        SocialBackendUseCases.performTranslationsV2Get(
                getContext(),
                filter,
                new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>() {
                    @Override
                    public void onResponse(int statusCode, Hashtable<String, Hashtable<String, String>> data, Object code, String message) {
                        if (statusCode == 200) {
                            // we need the current translation of the app and english (also to fall back).
                            Hashtable<String, String> translations = data.get(getContext().getInfoProvider().getLanguageCode());
                            Hashtable<String, String> fallbackTranslations = data.get("en");

                            String textToDisplay = getTranslatedString(translationFilter, translations, fallbackTranslations);

                            Pair<String, String> pair = new Pair<>("", textToDisplay);

                            // pair.first is always the empty string here, so only a null text
                            // leads to the error box.
                            if (pair.first == null || pair.second == null) {
                                MessageBox.create()
                                        .setMessage(getContext().getResources().getString("loc_error_could_not_download_challenge_rules")
                                                + TagFromClass.getTagFromClass(StateGenericWebviewPopup.class, " (#") + ")")
                                        .setTitle(getContext().getResources().getString("loc_error"))
                                        .addButton(getContext().getResources().getString("loc_ok"), -1)
                                        .show();
                            } else {
                                getContext().getStateMachine().pushState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, pair);
                            }

                        } else {
                            MessageBox.create()
                                    .setMessage(getContext().getResources().getString("loc_error_could_not_download_challenge_rules")
                                            + TagFromClass.getTagFromClass(StateGenericWebviewPopup.class, " (#") + ")")
                                    .setTitle(getContext().getResources().getString("loc_error"))
                                    .addButton(getContext().getResources().getString("loc_ok"), -1)
                                    .show();
                        }
                    }
                },
                getBusyPreAndPostCommunicationCallback(OPERATION_FETCH_RULES)
		);
    }

	/**
	 * Looks the key up in the device-language table first and falls back to English, returning
	 * null when neither table exists or holds the key. Example: a French table without the key and
	 * an English table with it give the English text.
	 */
	private String getTranslatedString(String translationFilter, Hashtable<String, String> translations, Hashtable<String, String> fallbackTranslations) {
		String textToDisplay;

		// now check if we actually found a translation, try fallback if not.
		if (translations != null && translations.containsKey(translationFilter)) {
			textToDisplay = translations.get(translationFilter);
		} else {
			if (fallbackTranslations != null && fallbackTranslations.containsKey(translationFilter)) {
				textToDisplay = fallbackTranslations.get(translationFilter);
			} else {
				textToDisplay = null;
			}
		}
		return textToDisplay;
	}

	/**
	 * Builds a fixed challenge milestone reward from nested Hashtables in the form
	 * ChallengeRewardNotificationMessage is constructed from. Only finalMileStone varies: it
	 * switches taskMilestonesTotal between 1 and 3 and sets the finalMilestone flag. The reward
	 * contents (5 twists, 3 free spins for game 109, 10 VIP points, a 180-minute booster at 50)
	 * are constants.
	 */
	public static MockChallengeRewardNotificationMessage mockRewardNotificationMessage(final boolean finalMileStone) {
		return new MockChallengeRewardNotificationMessage(new Hashtable() {{
			// message part
			put("message", HashtableHelper.newHT(
					"challengeId", 344,
					"taskId", 3623,
					"amount", 5L,
					"userId", 13445865,
					"taskType", "SPIN",
					"taskMilestoneCode", "null",
					"taskMilestoneIndex", 1,
					"taskMilestonesTotal", finalMileStone ? 1 : 3,
					"finalMilestone", finalMileStone ? true : false,
					"userLevel", 50,
					"reward", HashtableHelper.newHT(
							"UserId", 13445865,
							"id", 456L,
							"RewardType", "ChallengeMilestone",
							"TwistsAmount", 5L,
							"FreespinsAmount", 3,
							"FreespinsGames", new Vector<Integer>() {{ add(109); }},
							"VipPointsAmount", 10,
							"BoosterDurationMinutes", 180,
							"BoosterType", "booster_free_time_GT_6H",
							"BoosterPercentage", 50,
							"ExpirationDate", "2020-08-17T16:00:00"
					)
			));
		}});
	}

	/**
	 * Replaces the shop's timed coin packs with timedPackCount mock packs in back-to-back 25,000
	 * ms windows starting now, then sets the user's VIP status to vipLevel with vipPointsAdd
	 * points. Pack i gets the id "s" + (i + 1), coinpackRnd + i as its second value, popupRnd as a
	 * Double and vipPointsAdd VIP points. Example for NONE (count 4, coinpackRnd 8): values 8.0,
	 * 9.0, 10.0 and 11.0 in the windows 0-25 s, 25-50 s, 50-75 s and 75-100 s from now.
	 */
	private void mockTimedCoinpackValues(VIPLevel vipLevel, int popupRnd, long coinpackRnd, int timedPackRefreshCount, int vipPointsAdd, int timedPackCount) {

		TimedCoinpackShopItem[] mockPacks = new TimedCoinpackShopItem[timedPackCount];
		long tsMockStart = System.currentTimeMillis();

		for (int cnt=0; cnt<timedPackCount; cnt++) {
			long tsMockEnd = tsMockStart + 25000;
            // cnt * 1.0 makes the sum a double, so boxing it to Double with the cast is valid.
            TimedCoinpackShopItem mock = new TimedCoinpackShopItem("" + "s" + (cnt+1), (Double) (coinpackRnd+cnt *1.0), "coinpackid" + (cnt+1),
                    Double.valueOf(popupRnd),null, 0, 0, timedPackRefreshCount, 25000L, null,
                    tsMockStart, tsMockEnd);
            mock.setVIPPoints(vipPointsAdd);

            mockPacks[cnt] = mock;
			// The next window starts where this one ends, so the packs follow each other with no
			// gap.
			tsMockStart = tsMockEnd;
		}

		ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);
		componentShop.getModels().getShopModel().setTimedCoinPacks(mockPacks);

		ComponentApp component = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
		component.getUserModel().setVipStatus(new VIPStatus(vipLevel, vipPointsAdd, null, 123, 250));
	}

	/**
	 * Fake bonus with id -1 and the given type and value, used by the bonus, welcome, level-up and
	 * daily-bonus cases.
	 */
	private ClaimableBonus createDummyClaimableBonus(ClaimableBonus.Type type, long value) {
		ClaimableBonus bonus = new ClaimableBonus();
		bonus.type = type;
		bonus.value = value;
		bonus.id = -1;
		return bonus;
	}

	/**
	 * Controls one row of the mocked-response list: a checkbox labelled with the response's
	 * toString and ticked from its enabled flag. A toggle writes the flag back to the shared
	 * object, reports it to the cheats model, and reapplies all cheated responses to the
	 * MobileCore, Nrgs and CRM clients.
	 */
	static class ListItemControllerCheatedResponse
			extends ComponentViewController<ComponentApp, AppContext>
			implements IOnCheckedListener
	{
		/**
		 * Every row uses this same tag, but each row controller has its own view, so onChecked
		 * does not need to look at the tag.
		 */
		static final int CHECKBOX_CHEATED_RESPONSE = Tag.getNext();
		private final AppCheatsModel.CheatedResponse _cheatedResponse;

		ListItemControllerCheatedResponse(State state, IView view, ComponentApp component, AppCheatsModel.CheatedResponse cheatedResponse) {
			super(state, view, component);
			_cheatedResponse = cheatedResponse;
		}

		@Override
		public void initController() {
			super.initController();
			IView view = getView();
			view.addCheckbox(CHECKBOX_CHEATED_RESPONSE, _cheatedResponse.toString(), null, _cheatedResponse.enabled);
			view.getCheckBoxInterface().addOnCheckboxListener(this);
		}

		@Override
		public void onChecked(int tag, boolean checked) {
			_cheatedResponse.enabled = checked;

			AppCheatsModel cheatsModel = getContext().getAppCheatsModel();
			cheatsModel.updatedCheatedResponse(_cheatedResponse);

			AppContext c = getComponent().getContext();

			// All three clients get the full current response set reapplied, not only the row that
			// changed.
			MobileCoreMockResponses.applyCheatedResponses(c.getMobileCore(), cheatsModel);
			NrgsMockResponses.applyCheatedResponses(c.getNrgs(), cheatsModel);
			CrmMockResponses.applyCheatedResponses(c.getCrm(), cheatsModel);
		}
	}

	/**
	 * Subclass with a package-private constructor that hands a raw Hashtable to
	 * ChallengeRewardNotificationMessage; the suppressed warning comes from that raw type.
	 */
	public static class MockChallengeRewardNotificationMessage extends ChallengeRewardNotificationMessage {
		@SuppressWarnings("unchecked")
		MockChallengeRewardNotificationMessage(final Hashtable data) {
			super(data);
		}
	}

	/**
	 * Appends one named scoring setting, storing the int as a decimal string, so 150 becomes
	 * "150".
	 */
	private void addScoreSetting(List<Leaderboard.ScoringSystemSetting> list, String key, int value) {
		Leaderboard.ScoringSystemSetting setting = new Leaderboard.ScoringSystemSetting();
		setting.name = key;
		setting.value = String.valueOf(value);
		list.add(setting);
	}


	/**
	 * Builds a Race around a fake leaderboard with a random id, the given type code, a name such
	 * as "Dummy Daily TotalWin race", a random winners count below 300,000 and the event name as
	 * scoring system code. The scoring settings depend on the event type, and BigWinner and
	 * WinXStreak are BigWin and WinStreak plus a random MaxSpins. eventType must not be null,
	 * since its toString is used. The race gets 1000L and 2000L as its other two constructor
	 * values.
	 */
	private Race createDummmySlotRace(String leaderboardTypeCode, Race.EventType eventType) {
		Random random = new Random();

		Leaderboard leaderboard = new Leaderboard();
		leaderboard.id = random.nextInt();
		leaderboard.leaderboardTypeCode = leaderboardTypeCode;
		leaderboard.name = "Dummy " + leaderboardTypeCode + " " + eventType.toString() + " race";
		leaderboard.winnersCount = random.nextInt(300000);
		leaderboard.scoringSystemCode = eventType.toString();
		ArrayList<Leaderboard.ScoringSystemSetting> scoringSystemSettings = new ArrayList<>();

		// Event types without a case leave the settings list empty.
		switch (eventType) {
			case TotalWin:
				addScoreSetting(scoringSystemSettings, "WinPerScoreRatio", random.nextInt(99999999));
				break;
			case NrOfSpins:
                addScoreSetting(scoringSystemSettings, "NOS_Spin", 1);
                addScoreSetting(scoringSystemSettings, "NOS_Win", 5);
                break;
			case BigWin:
				addScoreSetting(scoringSystemSettings, "WBR_0_1", 1);
				addScoreSetting(scoringSystemSettings, "WBR_1_9", 4);
				addScoreSetting(scoringSystemSettings, "WBR_10_19", 20);
				addScoreSetting(scoringSystemSettings, "WBR_20_49", 150);
				addScoreSetting(scoringSystemSettings, "WBR_50_99", 750);
				addScoreSetting(scoringSystemSettings, "WBR_100_Plus", 1200);
				break;
			case BigWinner:
				addScoreSetting(scoringSystemSettings, "MaxSpins", random.nextInt(9999));
                addScoreSetting(scoringSystemSettings, "WBR_0_1", 1);
                addScoreSetting(scoringSystemSettings, "WBR_1_9", 4);
                addScoreSetting(scoringSystemSettings, "WBR_10_19", 20);
                addScoreSetting(scoringSystemSettings, "WBR_20_49", 150);
                addScoreSetting(scoringSystemSettings, "WBR_50_99", 750);
                addScoreSetting(scoringSystemSettings, "WBR_100_Plus", 1200);
				break;
			case WinStreak:
                addScoreSetting(scoringSystemSettings, "WS_1", 1);
                addScoreSetting(scoringSystemSettings, "WS_2", 15);
                addScoreSetting(scoringSystemSettings, "WS_3", 60);
                addScoreSetting(scoringSystemSettings, "WS_4", 150);
                addScoreSetting(scoringSystemSettings, "WS_5_Plus", 300);
				break;
			case WinXStreak:
				addScoreSetting(scoringSystemSettings, "MaxSpins", random.nextInt(9999));
                addScoreSetting(scoringSystemSettings, "WS_1", 1);
                addScoreSetting(scoringSystemSettings, "WS_2", 15);
                addScoreSetting(scoringSystemSettings, "WS_3", 60);
                addScoreSetting(scoringSystemSettings, "WS_4", 150);
                addScoreSetting(scoringSystemSettings, "WS_5_Plus", 300);
				break;
		}
		leaderboard.scoringSystemSettings = scoringSystemSettings;

		return new Race(leaderboard, 1000L, 2000L);
	}

    /**
     * Handles every list of the popup with independent if blocks keyed on listId, and uses only
     * the first selected index.
     */
    @Override
    public void onItemsSelected(int listId, int[] indexes) {

        if (listId == LIST_NETWORK_MODE) {
            // The position selects a name from getCheatableNetworkEnvironments(), which is parsed
            // case-insensitively and set as the network environment override.
            NetworkEnvironment environment =
                NetworkEnvironment.fromStringIgnoreCase(_cheatsModel.getCheatableNetworkEnvironments()[indexes[0]]);

            getContext().setNetworkEnvironmentOverride(environment);
        }

        if (listId == LIST_SELECT_STATE) {
            _selectedState = indexes[0];
        }

        // Applies the language and country pair at once; the all-languages button still starts
        // from index 0 whatever was picked here.
        if (listId == LIST_SELECT_LANGUAGE) {
            _selectedLanguage = indexes[0];
            getContext().updateConfigurationLanguage(LANGUAGES[_selectedLanguage], COUNTRIES[_selectedLanguage]);
        }

        if (listId == LIST_GAME_ICONS) {
            int selectedGameIconViewMode = indexes[0];

            if(selectedGameIconViewMode == 0) {
                _cheatsModel.setGameIconViewMode(AppCheatsModel.GameIconViewStates.STANDARD);
            } else if(selectedGameIconViewMode == 1) {
                _cheatsModel.setGameIconViewMode(AppCheatsModel.GameIconViewStates.BIG);
            } else if(selectedGameIconViewMode == 2) {
                _cheatsModel.setGameIconViewMode(AppCheatsModel.GameIconViewStates.SMALL);
            }

            // Every game in the list gets the new forced icon mode, and then a refresh command is
            // sent through the state machine.
            Functional.each(((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getModels().getGameListModel().getGamesArray(), new Callback<Game>() {
                @Override
                public void handle(Game item) {
                    item.setForcedIconMode(_cheatsModel.getGameIconViewMode());
                }
            });

            getStateMachine().sendMessage(MessageAppCommand.obtain(APP_COMMAND_REFRESH_GAME_LIST));
        }

        if (listId == LIST_ANALYTICS) {
            // The stored name sends events only if it matches one of the case labels in
            // testAnalytics.
            _selectedAnalytics = _cheatsModel.getCheatableAnalyticsCalls()[indexes[0]];
        }

        if (listId == LIST_DEVICE_ROTATION) {
            int selectedRotation = indexes[0];
            // Index 0 forces Portrait and index 1 forces Landscape; any other index is ignored.
            if(selectedRotation == 0) {
                getContext().getDeviceOrientationHandler().setDeviceOrientation(DeviceOrientation.Portrait);
            } else if(selectedRotation == 1) {
                getContext().getDeviceOrientationHandler().setDeviceOrientation(DeviceOrientation.Landscape);
            }
        }

		if (listId == LIST_GAME_LAUNCH_MODE) {
			int selectMode = indexes[0];

			// The index equals the ordinal because the list was built from
			// GameLaunchModeOverride.values() in order.
			_cheatsModel.setGameLaunchModeOverride(AppCheatsModel.GameLaunchModeOverride.values()[selectMode]);
		}
    }

    /**
     * A single if/else-if chain handles every checkbox here and ends in a catch-all else.
     */
    @Override
    public void onChecked(int checkboxTag, boolean checked) {
        // Maps each checkbox tag to its AppCheatsModel setter. The Update and Force Update
        // branches match only when the box is ticked, so unticking either one falls through to the
        // final else, which clears both version overrides together.
        AppContext context = getContext();
        AppCheatsModel cheatsModel = context.getAppCheatsModel();
        if(checkboxTag == CHECKBOX_SHOW_DEBUG_OVERLAY) {
            cheatsModel.setShowDebugOverlay(checked);
        } else if(checkboxTag == CHECKBOX_GAME_LIST_FROM_INDEX_JSON) {
            cheatsModel.setShowGamesInTest(checked);
            // Switching game test mode also deletes the stored game index.
            context.getGameIndexProvider().deleteGameIndex();
        }
		// This is an else-if, so the debug overlay, game test mode and game cheats checkboxes
		// never reach the final else below.
		else if(checkboxTag == CHECKBOX_SHOW_CHEAT_BUTTON) {
           cheatsModel.setGameCheatButtonVisible(checked);
        }
        else if(checkboxTag == CHECKBOX_UPDATE && checked) {

			int identifier = context.getVersionHelper().getVersionIdentifyer();
			// Sets the available max version one above the running version identifier, so 4190
			// gives 4191; Force Update below sets the minimum required version the same way.
			_cheatsModel.setMaxVersionAvailable(identifier +  1);

        } else if(checkboxTag == CHECKBOX_FORCE_UPDATE && checked) {

			int identifier = context.getVersionHelper().getVersionIdentifyer();
			_cheatsModel.setMinVersionRequired(identifier +  1);

		} else if (CHECKBOX_FAKE_FEATURED_GAME == checkboxTag) {
			_cheatsModel.setFakeFeaturedGames(checked);
		} else if (CHECKBOX_USER_BASED_CHALLENGES == checkboxTag) {
			_cheatsModel.setUserBasedStagingChallenges(checked);
		} else if (CHECKBOX_USER_BASED_RACES == checkboxTag) {
			_cheatsModel.setUserBasedStagingRaces(checked);
		} else if (CHECKBOX_HIDE_REGISTER_BUTTON == checkboxTag) {
			_cheatsModel.setHideRegistrationButton(checked);
		} else if (CHECKBOX_FAIL_FIREBASE_BUTTON == checkboxTag) {
			_cheatsModel.setFailFirebaseRemoteConfig(checked);
		} else if (CHECKBOX_FAIL_UNITY_BUTTON == checkboxTag) {
			_cheatsModel.setFailUnityConnection(checked);
		} else if (CHECKBOX_INCREASE_IMAGE_RESOLUTION_BUTTON == checkboxTag) {
			_cheatsModel.setIncreaseImageResolution(checked);
		} else if (CHECKBOX_DISABLE_CLAIMABLE_BONUSES == checkboxTag) {
			_cheatsModel.setEmptyBonusValues(checked);
		} else if (CHECKBOX_FAIL_MOBILECORE_WEBSOCKET == checkboxTag) {
			_cheatsModel.setFailMobileCoreWebsocket(checked);
		} else if (CHECKBOX_GAME_DEBUG_OVERLAY == checkboxTag) {
			_cheatsModel.setDisableGameDebugOverlay(checked);
		} else if (checkboxTag == CHECKBOX_IGNORE_TIMED_COINBACKS) {
			_cheatsModel.setIgnoreTimedCoinpacks(checked);
		} else if (checkboxTag == CHECKBOX_SIM_CLIENT_UPDATE) {
			_cheatsModel.setClientUpdateSimulated(checked);
		} else if (checkboxTag == CHECKBOX_CHALLENGE_WITH_STUCK_MILESTONE_2) {
			_cheatsModel.setChallengeStuckWithMilestone2(checked);
		} else {
			_cheatsModel.setMaxVersionAvailable(null);
			_cheatsModel.setMinVersionRequired(null);
		}
    }

	/**
	 * Sends sample tracking events for the analytics call picked in the list, and sends nothing
	 * for a null or unknown name. The one CoinpackShopItem is reused, and "Marketing Trackers"
	 * changes its name, VIP points, price and currency code between purchase events.
	 */
	private void testAnalytics(String selectedAnalyticsCall) {

		if(selectedAnalyticsCall == null) {return; }

		TrackerHandler tracker = getComponent().getTracker();
		CoinpackShopItem coinpackShopItem = new CoinpackShopItem("fantasy name", Double.valueOf(15000.0), "xxs", 0.0, "xxs", 0, 0, 200);

		switch (selectedAnalyticsCall) {
			case "Purchase":
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getPurchaseSuccessful(coinpackShopItem, 1, null, false, "-", -1));
				break;
			case "Game Events TODO":
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionFinished(
						15000,
						1337,
						"leetgame",
						"leetgame__1337",
						350999.0,
						50500.0,
						65L,
						null,
						false
				));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionFinished(
						67000,
						13371337,
						"superdupergame",
						"superdupergame__13371337",
						1500250.0,
						50.0,
						5L,
						null,
						false
				));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionFinished(
						600,
						2018,
						"thisyeargame",
						"thisyeargame__2018",
						250.0,
						300.0,
						560L,
						null,
						false
				));
				break;
			case "Marketing Trackers":
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(2));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(13));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(14));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(15));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(16));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(25));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(39));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(40));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(60));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(90));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getBonusClaimed(ClaimableBonus.Type.MemberGetsMember, 450L));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(500, 1, 0.0));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(4200, 4, 10.0));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(35500, 10, 75.0));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getRoomEntered("testroom123"));

				// Changes accumulate on the shared item: the VIP points set to 2 before the second
				// purchase are still in place for the third and fourth, and USD stays set for the
				// last two.
				coinpackShopItem.setName("cp");
				coinpackShopItem.setVIPPoints(400);
				coinpackShopItem.setPrice(0.99);
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getPurchaseSuccessful(coinpackShopItem, 400, null, false, "-", -1));
				coinpackShopItem.setName("cp34");
				coinpackShopItem.setVIPPoints(2);
				coinpackShopItem.setPrice(9.99);
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getPurchaseSuccessful(coinpackShopItem, 300, null, false, "-", -1));
				coinpackShopItem.setName("cp4df");
			    coinpackShopItem.setCurrencyCode("USD");
				coinpackShopItem.setPrice(99.99);
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getPurchaseSuccessful(coinpackShopItem, 99, null, false, "-", -1));
				coinpackShopItem.setName("cp2");
				coinpackShopItem.setPrice(49.99);
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getPurchaseSuccessful(coinpackShopItem, 3, null, false, "-", -1));
				break;
			// Sends the same level-up, bonus, daily-bonus and room events as "Marketing Trackers",
			// with level 10 in place of level 25 and no purchases.
			case "4.19 - New Economy":
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(2));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(10));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(13));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(14));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(15));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(16));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(39));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(40));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(60));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(90));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getBonusClaimed(ClaimableBonus.Type.MemberGetsMember, 450L));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(500, 1, 0.0));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(4200, 4, 10.0));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(35500, 10, 75.0));
				tracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getRoomEntered("testroom123"));
				break;
		}
	}

	/**
	 * Screens offered in Select State, in declaration order minus those hidden in initController.
	 * Names are stored as strings and turned back with valueOf, so a constant's name is also its
	 * list entry. A VIP_ prefix or _VIP suffix hides the constant when VIP is not supported.
	 */
	private enum CheatStates {
		FREE_SPINS_USER_CONFIRMATION,
		FREE_SPINS_FINISHED,
		RACE_SCORE,
		RACE_SCORE_ALL_RACES,
		RACE_SCORE_ALL_EVENTS,
		RACE_SCORE_ALL_REWARDS,
		RACES_INFO,
        RACE_RULES_TOTAL_WIN,
        RACE_RULES_NUMBER_OF_SPINS,
        RACE_RULES_BIG_WIN,
        RACE_RULES_BIG_WINNER,
        RACE_RULES_WIN_STREAK,
        RACE_RULES_WIN_X_STREAK,
		VIP_ADVANTAGES,
		VIP_ADVANTAGES_ALL,
		VIP_ADVANTAGES_CURRENT,
		VIP_UPGRADE,
		VIP_UPGRADE_ALL,
		VIP_DOWNGRADE,
		VIP_DOWNGRADE_ALL,
		VIP_DOWNGRADE_WARN,
		VIP_DOWNGRADE_WARN_ALL,
        LEVEL_UP_BONUS,
        LEVEL_UP_BONUS_ENHANCED,
        WELCOME_BONUS_REGISTER,
        WELCOME_BONUS_GUEST,
        CONFIRM_EMAIL_BONUS,
        COMPENSATION_BONUS,
        MEMBER_GETS_MEMBER_BONUS,
        WHATS_NEW,
        TIMED_COINPACK_VIP_NONE,
        TIMED_COINPACK_VIP_BLACK,
        TIME_BONUS_ANIM,
        WELCOME_SCREEN,
        OUT_OF_CREDITS,
        NEXT_LEVEL_INFO,
        PURCHASE_SUCCESS,
        COIN_SHOP,
        BOOSTER_SHOP,
        UPGRADE_ACCOUNT_REMINDER,
        STAMP_INFO,
        STAMP_COLLECTED,
        MULTIPLE_LOGIN,
        CONNECTION_LOST,
        PURCHASE_FAIL,
		PUSH_NOTIFICATIONS_TIMEBONUS,
		PUSH_NOTIFICATIONS_SHOPBONUS,
		PUSH_NOTIFICATIONS_PUSH,
        UNFINISHED_SESSION,
        REGISTER,
        DAILY_BONUS_APPSTART,
        DAILY_BONUS_USERSWITCH,
        DAILY_BONUS_CONFIRMATION,
        DAILY_BONUS_LOBBY,
        STAMPCARD_COMPLETED_POPUP,
        DATE,
        POLICY_UPDATE_GTC,
        POLICY_UPDATE_GTC_PROMO,
        POLICY_UPDATE_PROMO,
        POLICY_UPDATE_PROMO_PROF,
        POLICY_UPDATE_PROF,
        POLICY_UPDATE_ALL,
        WIDGET_TEST,
		SETTINGS,
		LOGIN,
		LOGIN_TROUBLE,
		FORGOT_PASSWORD,
		UPDATE_SECURITY_QUESTION,
		UPDATE_EMAIL,
		UPDATE_PASSWORD,
		HIGHROLLER_BALANCE_WARNING,
		APP_UPDATE_OPTIONAL,
        APP_UPDATE_FORCED_CLOSE,
		LEVEL_UP,
		LEVEL_UP_WITH_MAXBET,
		CHALL_RULES_SPIN,
		CHALL_RULES_WINSPIN,
		CHALL_RULES_TOTALSTAKE,
		CHALL_RULES_TOTALWIN,
		CHALL_RULES_TYPE_A,
		CHALL_INFORMATION,
		CHALL_COMPLETE,
		CHALL_MSTONE_COMPLETE,
		CHALL_LAST_MSTONE_COMPLETE,
		BOOSTER_ACTIVATED,
        BOOSTER_EXPIRED,
		MARKETING_CONSENT_REMINDER,
		VALUE_PICKER,
		RATE_THE_APP,
		ORIENTATION_TEST,
		FADEIN_FEATURED_XP,
		FADEIN_FEATURED_MAXBET,
		FADEIN_HIGHROLLER,
		FADEIN_LINKED_JACKPOT,
		FADEIN_MATCH3,
		FADEIN_SHOW_3_MESSAGES,
		VIDEO_BONUS_UNITY,
		VIDEO_BONUS_FYBER,
		VIDEO_LIMIT_WARNING,
		VIDEO_LIMIT_WARNING_BLACK,
		FYBER_TEST,
		CONFIRM_GAME_DL,
		CONFIRM_ICON_DL_STARTUP,
		CONFIRM_ICON_DL_SETTINGS,
		TRACKING_CONSENT,
		DELETE_INFO,
		DELETE_CONFIRM,
		DELETE_GUEST,
		MAILBOX,
		NEWSLETTER_REMINDER,
		NEWSLETTER_POLICY_UPDATE_BONUS,
		NEWSLETTER_POLICY_UPDATE_NO_BONUS,
		NEWSLETTER_POLICY_UPDATE_SUBSCRIBED,
		MARKETING_POLICY_UPDATE_BONUS,
		MARKETING_POLICY_UPDATE_NO_BONUS,
		MARKETING_POLICY_UPDATE_SUBSCRIBED
	}
}
