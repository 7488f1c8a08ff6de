/*
 * Keeps the user information bar in sync with the player's balance, level, VIP status, deals,
 * boosters, races and challenges, and turns its clicks into shop, settings, info and navigation
 * actions. `initController` builds every view element, and the lifecycle hooks refresh them. After
 * that, `notifyChanges` handles model property changes and `onNext` handles broker events, both
 * registered once in the constructor through a scope of the EnterLeave type. Whether the bar runs
 * inside a game state is fixed at construction. That flag decides the extra in-game subscriptions,
 * the close button, the home checkbox, the free-spins balance text and the periodic challenge
 * label switching. Challenge labels depend on `_game` from `onEnter` and on the current bet read
 * from the game interface.
 */
package com.rennonex.app.mvc.components.user_bar.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.IPushService;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ChallengesManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.IDeviceOrientationChangedListener;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.TimedCoinpackManager;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.ChallengesUseCases;
import com.ixledor.gta.app.usecases.FreespinsUseCases;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.ixledor.gta.app.usecases.ShopUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.scope.IScopeHandler;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.services.ModelObserverService;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * The controller of the user information bar component.
 *
 */
public class ControllerUserBar extends ComponentViewController<ComponentUserBar, AppContext> implements IOnClickListener, IOnCheckedListener, IObserver, ISubscriber<Object>, IDeviceOrientationChangedListener {
	/**
	 * View property holding the current `VIPLevel`, or null when no VIP status is known; set in
	 * `updateVipBadge`.
	 */
	public static final String PROPERTY_VIP_TYPE = "vip_type";
	/** The shop buttons text key. */
	private static final String BUTTON_BUY_TEXT = "loc_shop";
	/** The deal label's text key. */
	private static final String LABEL_DEAL_TEXT = "loc_scp_deal";
	/** The logging tag. */
	private static final String LOG_TAG = "USER BAR - ";
	/** The property for race active state. */
	public static final String PROPERTY_RACE_ACTIVATED = "property_race_activated";
	/** The container visibility property name */
	public static final String PROPERTY_CONTAINER_VISIBILITY = "container_visibility";
	/** The property for show/hide animation. */
	public static final String PROPERTY_DEAL_ANIMATION = "property_fade_out_deal";
	/** The property for end of deal animation. */
	public static final String PROPERTY_DEAL_END_ANIMATION = "property_deal_end_animation";
	/** The property name for the in-game balance label visibility. */
	public static final String PROPERTY_SHOW_BALANCE_IN_GAME = "property_show_balance_in_game";
	/** The property name for the active sale state. */
	public static final String PROPERTY_ACTIVE_SALE = "property_active_sale";

	/**
	 * Set to the `FeatureSupport` value in `initController`, and later to a
	 * `ControllerActionBar.ButtonState` by `setActiveRacesText`, so the view receives both value
	 * types under this key.
	 */
	public static final String PROPERTY_RACES_ENABLED = "property_races_enabled";
	public static final String PROPERTY_CHALLENGES_ENABLED = "property_challenges_enabled";

	public static final String PROPERTY_CHALLENGES_ACTIVATED = "property_challenges_activated";

	/** Property that defines glow animation state */
	public static final String PROPERTY_CHALLENGES_SWITCH_ANIMATION = "property_challenges_switch_animation";
	/** Property that defines background state */
	public static final String PROPERTY_CHALLENGES_SHOW_MINBET_BG = "property_challenges_switch_background";

	/**
	 * Toggled true and false by `startBoostingXPBar` and `stopBoostingXPBar`; booster events and
	 * `toggleXPBoost` drive it.
	 */
	public static final String PROPERTY_BOOSTER_ACTIVE = "property_booster_active";

	/**
	 * Element ids obtained from `Tag.getNext()` when the class loads; they register elements with
	 * the view, and `onClick` and `onChecked` compare incoming ids against them.
	 */
	public static final int CHECKBOX_HOME = Tag.getNext();
	public static final int BUTTON_CLOSE_GAME = Tag.getNext();
	public static final int BUTTON_RACES = Tag.getNext();
	public static final int BUTTON_BUY_BIG = Tag.getNext();
	public static final int BUTTON_BUY_SMALL = Tag.getNext();
	public static final int BUTTON_DEAL = Tag.getNext();
	public static final int BUTTON_BALANCE = Tag.getNext();
	public static final int BUTTON_CURRENT_LEVEL = Tag.getNext();
	public static final int BUTTON_SETTINGS = Tag.getNext();
	/** The vip add on button. */
	public static final int BUTTON_VIP = Tag.getNext();

	public static final int BUTTON_CHALLENGES = Tag.getNext();

	public static final int LABEL_SHOP_BIG = Tag.getNext();
	public static final int LABEL_SHOP_SMALL = Tag.getNext();
	public static final int LABEL_CURRENT_LEVEL = Tag.getNext();
	public static final int LABEL_BALANCE = Tag.getNext();
	public static final int LABEL_BALANCE_GLOW = Tag.getNext();
	public static final int LABEL_DEAL = Tag.getNext();
	public static final int LABEL_DURATION = Tag.getNext();
	public static final int LABEL_CHALLENGE_VALUE_1 = Tag.getNext();
	public static final int LABEL_CHALLENGE_VALUE_2 = Tag.getNext();
	public static final int LABEL_CHALLENGE_MILESTONE = Tag.getNext();
	public static final int LABEL_RACE_ACTIVE = Tag.getNext();

	public static final int LABEL_BOOSTER_PERCENTAGE = Tag.getNext();

	/**
	 * The two XP selectors get the range 0 to 100 in `initController`; the VIP selector's values
	 * come from `VIPLevelUseCases.updateVIPBadgeProgressArc`.
	 */
	public static final int VALUESELECTOR_XP_PROGRESS = Tag.getNext();
	public static final int VALUESELECTOR_XP_PROGRESS_BOOSTED = Tag.getNext();
	public static final int VALUESELECTOR_VIP_PROGRESS = Tag.getNext();
	/** Hidden deal button, invisble but referenced by animation */
	public static final int BUTTON_HIDDEN_DEAL_BUTTON = Tag.getNext();
	/** The user model. */
	private final UserModel _userModel;
	/** The funmoney helper. */
	private final FunMoneyHelper _funMoneyHelper;
	/** The push service. */
	private final IPushService _pushService;
	/** The game list component. */
	private final ComponentGameList _componentGameList;
	/** The game list model. */
	private final GameListModel _gameListModel;
	/** Defines if this controller runs as child of StateGameBase Controllers */
	private final boolean _inGame;
	/** The shop model. */
	private final ShopModel _shopModel;
	/** The freespins model. */
	private final FreespinsModel _freespinsModel;
	/** The challenges model. */
	private final ChallengesModel _challengesModel;
	/**
	 * Snapshots of the races and challenges support flags taken at construction; `showOverlayArea`
	 * and `getRacesButtonState` read the config again instead of using these.
	 */
	private final AppConfigModel.FeatureSupport _races;
	private final AppConfigModel.FeatureSupport _challenges;
	/**
	 * Upper-cased once; shown in the second challenge label when the current bet is below the
	 * milestone's minimum bet.
	 */
	private final String _minBetText;
	/**
	 * Passed as both day-unit arguments of the time formatter in `getFormattedTimeRemaining`.
	 */
	private final String _abbrDayString;
	/** Helper class to flash the timer item. */
	private ShopUseCases.TimerFlashHelper _timerFlashHelper;

	/**
	 * Handle of the periodic label switcher; non-null means switching is running, which stops a
	 * second start. `onLeave` cancels it and clears it.
	 */
	private ICancelable _challengesTimeRankSwitcher;
	/**
	 * Chooses which challenge label is visible first; the periodic task sends it to the view and
	 * then flips it on every run.
	 */
	private boolean _switchChallengesFlag;
	/**
	 * Game of the current game state, set on each `onEnter`; null outside game states. Portrait
	 * checks, the free-spins balance and the min-bet rule depend on it.
	 */
	private Game _game;
	/**
	 * Race count seen last; `onNext(RacesEvent)` compares against it to detect the step from zero
	 * to at least one race.
	 */
	private int _activeRaces = 0;

	public ControllerUserBar(State state, int name, ComponentUserBar component, ComponentGameList componentGameList, ShopModel model, UserModel _userModel, FunMoneyHelper funMoneyHelper, IPushService pushService) {
		super(state, name, component);
		this._userModel = _userModel;
		_funMoneyHelper = funMoneyHelper;
		_pushService = pushService;
		_componentGameList = componentGameList;
		_gameListModel = componentGameList.getGameListModel();
		// Fixed for the controller's lifetime; later casts of `getState()` to `StateGameBase` rely
		// on this flag.
		_inGame = state instanceof StateGameBase;
		_shopModel = model;
		// Both models come from the app component's shared models, so changes made elsewhere are
		// visible here.
		_freespinsModel = ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).getModels().getFreespinsModel();
		_challengesModel = ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).getModels().getChallengesModel();
		_races = getContext().getAppConfigModel().getRacesSupport();
		_challenges = getContext().getAppConfigModel().getChallengesSupport();
		_minBetText = getString("loc_challenges_min_bet").toUpperCase();
		_abbrDayString = getString("loc_day_abbr").toUpperCase();
		// All observers and broker subscriptions are added to this scope handler, not subscribed
		// directly.
		IScopeHandler scopeHandler = Scope.in(this, Scope.ControllerScopeType.EnterLeave);
		// The property names listed here are the only ones delivered to `notifyChanges`, so they
		// must match the strings checked there.
		scopeHandler
				.addService(new ModelObserverService(_userModel, this, "funMoney", "experiencePoints", "currentLevelMaxXP", "level", "vipStatus"))
				.addService(new ModelObserverService(_gameListModel, this, "current_filter", "currentRoom"))
				.addService(new BrokerSubscriptionService<>(getContext().getTimedCoinpackManager().getEventBroker(), this))
				.addService(new ModelObserverService(_shopModel, this, "ActiveSale"))
				.addService(new BrokerSubscriptionService<>(getContext().getBoosterManager().getEventBroker(), this));

		// Challenge, race and game events reach `onNext` only through these subscriptions, so
		// those handlers run only when `_inGame` is true.
		if (_inGame) {
			scopeHandler
					.addService(new BrokerSubscriptionService<>(getContext().getChallengesManager().getEventBroker(), this))
					.addService(new BrokerSubscriptionService<>(getContext().getRacesManager().getEventBroker(), this))
					.addService(new BrokerSubscriptionService<>(((StateGameBase) state).getEventBroker(), this));
		}

		// Sound ids are declared with the audio player before `updateTimedCoinpackTimer` plays
		// them through `getTimerSound`.
		_soundTimer10_7 = Sounds.TIMER_10_7;
		_soundTimer6_4 = Sounds.TIMER_6_4;
		_soundTimer3_1 = Sounds.TIMER_3_1;
		_audioPlayer = getContext().getAudioPlayer();
		_audioPlayer.declareSound(_soundTimer10_7);
		_audioPlayer.declareSound(_soundTimer6_4);
		_audioPlayer.declareSound(_soundTimer3_1);
	}


	@Override
	public void initController() {
		super.initController();

		_view.addValueSelector(VALUESELECTOR_XP_PROGRESS);
		_view.addValueSelector(VALUESELECTOR_XP_PROGRESS_BOOSTED);
		_view.addValueSelector(VALUESELECTOR_VIP_PROGRESS);
		// The 0 to 100 range matches the percentage from `getXPPercentage`, which is written to
		// both selectors.
		getValueSelectorInterface().setValueRange(VALUESELECTOR_XP_PROGRESS, 0, 100, 1);
		getValueSelectorInterface().setValueRange(VALUESELECTOR_XP_PROGRESS_BOOSTED, 0, 100, 1);

		_view.addCheckbox(CHECKBOX_HOME, null, null, true);

		_view.addButton(BUTTON_CLOSE_GAME, null, "hint:close game");
		_view.addButton(BUTTON_RACES, null, "hint:races");
		_view.addButton(BUTTON_SETTINGS, null, "hint:settings");
		_view.addButton(BUTTON_BUY_BIG, null, "hint:buy");
		_view.addButton(BUTTON_BUY_SMALL, null, "hint:buy");
		_view.addButton(BUTTON_DEAL, null, "hint:deal");
		_view.addButton(BUTTON_BALANCE, null, "hint:balance");
		_view.addButton(BUTTON_CURRENT_LEVEL, null, "hint:level");
		_view.addButton(BUTTON_VIP, null, "hint:vip level");
		_view.addButton(BUTTON_CHALLENGES, null, "hint:challenges");
		// hidden deal button
		_view.addButton(BUTTON_HIDDEN_DEAL_BUTTON, null, "hint:deal");

		// A null user model leaves the balance as "-" and XP at 0, and adds no level label here;
		// `updateLevelProgress` sets that label's text later.
		UserModel um = getComponent().getUserModel();
		_view.addLabel(LABEL_SHOP_BIG, getString(BUTTON_BUY_TEXT).toUpperCase());
		_view.addLabel(LABEL_SHOP_SMALL, getString(BUTTON_BUY_TEXT).toUpperCase());
		_view.addLabel(LABEL_BALANCE, um != null ? _funMoneyHelper.formatNumber(um.getFunMoney(), true) : "-");
		_view.addLabel(LABEL_BALANCE_GLOW, "");
		_view.addLabel(LABEL_DEAL, getString(LABEL_DEAL_TEXT));
		_view.addLabel(LABEL_DURATION, null);
		_view.addLabel(LABEL_RACE_ACTIVE, "-");
		_view.addLabel(LABEL_CHALLENGE_VALUE_1, "-");
		_view.addLabel(LABEL_CHALLENGE_MILESTONE, "-");
		_view.addLabel(LABEL_CHALLENGE_VALUE_2, "-");

		int xpPercentage = um != null ? um.getXPPercentage() : 0;
		if (um != null) {
			_view.addLabel(LABEL_CURRENT_LEVEL, String.valueOf(um.getLevel()));
		}
		getValueSelectorInterface().setValue(VALUESELECTOR_XP_PROGRESS, xpPercentage);
		getValueSelectorInterface().setValue(VALUESELECTOR_XP_PROGRESS_BOOSTED, xpPercentage);

		getButtonInterface().addOnClickListener(this);
		// The VIP button starts hidden; `updateVipBadge` decides its visibility once the status is
		// known.
		getButtonInterface().setVisible(BUTTON_VIP, false);
		getButtonInterface().setVisible(BUTTON_HIDDEN_DEAL_BUTTON, false);

		getCheckboxInterface().addOnCheckboxListener(this);

		_view.setProperty(PROPERTY_RACES_ENABLED, _races);
		_view.setProperty(PROPERTY_CHALLENGES_ENABLED, _challenges);
		// Shows the in-game balance only when races and challenges are both OFF; `raceEnded` and
		// `updateInGameBalanceDisplay` repeat this rule.
		if (_races == AppConfigModel.FeatureSupport.OFF && _challenges == AppConfigModel.FeatureSupport.OFF) {
			_view.setProperty(PROPERTY_SHOW_BALANCE_IN_GAME, true);
		} else {
			_view.setProperty(PROPERTY_SHOW_BALANCE_IN_GAME, false);
		}

		// Keeps one flash helper if `initController` runs more than once.
		if (_timerFlashHelper == null) {
			_timerFlashHelper = new ShopUseCases.TimerFlashHelper(getView(), getContext().getScheduler());
		}
		_switchChallengesFlag = false;

		// Placeholder text, hidden here; `updatePercentage` replaces it when an XP booster is
		// reported.
		_view.addLabel(LABEL_BOOSTER_PERCENTAGE, "+50%");
		getLabelInterface().setVisible(LABEL_BOOSTER_PERCENTAGE, false);
	}


	@Override
	public void onEnter(int id, Object payload) {
		super.onEnter(id, payload);
		// Re-read on every enter, so the same controller can follow a different game.
		_game = (getState() instanceof StateGameBase) ? ((StateGameBase) getState()).getComponent().getModels().getCurrentGameModel().getGame() : null;
		// Both challenge properties are cleared on each enter before switching may start again.
		_view.setProperty(PROPERTY_CHALLENGES_SWITCH_ANIMATION, null);
		_view.setProperty(PROPERTY_CHALLENGES_SHOW_MINBET_BG, null);
		// Switching starts only for ON, not for TEMPORARY_OFF or OFF.
		if (_inGame && _challenges == AppConfigModel.FeatureSupport.ON) {
			startChallengeLabelSwitching();
		}

		// Re-enables the purchase and balance buttons on each enter.
		IButton buttons = getButtonInterface();
		buttons.setEnabled(BUTTON_BUY_BIG, true);
		buttons.setEnabled(BUTTON_BUY_SMALL, true);
		buttons.setEnabled(BUTTON_BALANCE, true);
		buttons.setEnabled(BUTTON_DEAL, true);

		// Added here and removed in `onLeave`, so orientation changes refresh the VIP badge only
		// while entered.
		getContext().getDeviceOrientationHandler().addListener(this);
	}


	@Override
	public void onPostCreateView(int id, Object payload) {
		super.onPostCreateView(id, payload);

		if (_inGame) {
			// Initial race count read straight from the races model; later counts come from
			// `onNext(RacesEvent)`.
			_activeRaces = ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).getModels().getRacesModel().getCurrentRaces().size();
			setActiveRacesText(_activeRaces);

			// Fills the challenge labels from the model and requests free-spin packages, because
			// events only cover later changes.
			onChallengeUpdated(_challengesModel.getCurrentChallenge());
			fetchFreeSpins();
		} else {
			// In the lobby the bar starts fully visible; in game its visibility is set through
			// `showOverlayArea` by callers.
			showOverlayArea(IGameLaunchDependencies.UserBarVisibility.Full);
		}
	}


	@Override
	public void onResume(int id, Object payload) {
		super.onResume(id, payload);
		ComponentApp app = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
		updateCloseGameButton();
		updateHomeCheckbox();
		updateBalance();
		updateLevelProgress();
		// The VIP status request runs on the background executor. `updateVipBadge` then posts its
		// view work to the UI thread, whichever thread resolves the promise.
		Promise.submitOn(AsyncExecutors.BACKGROUND, VIPBackendUseCases.getVIPStatusPromise(app))
				.onResolved(new Callback<Object>() {
					@Override
					public void handle(Object o) {
						updateVipBadge();
					}
				}).start();

		// Applies an XP booster animation that arrived while this state was not current, and then
		// clears the pending flag.
		if (_showBoosterOnResume) {
			_showBoosterOnResume = false;
			startBoostingXPBar();
		}
	}

	@Override
	public void onLeave(int id) {
		super.onLeave(id);
		// Stops the periodic label switcher; clearing the field lets the next `onEnter` start a
		// new one.
		if (_challengesTimeRankSwitcher != null) {
			_challengesTimeRankSwitcher.cancel();
			_challengesTimeRankSwitcher = null;
		}

		getContext().getDeviceOrientationHandler().removeListener(this);
	}

	private void fetchFreeSpins() {
		FreespinsUseCases.getPlayerPackagesFreeSpinsCall(getContext(), _freespinsModel, _gameListModel)
				.start();
	}


	@Override
	public void notifyChanges(Model model, Set<String> changedProperties) {
		// Dispatches on the model's type and then on the changed property names; one change set
		// can trigger several updates.
		if (model instanceof UserModel) {
			if (changedProperties.contains("funMoney")) {
				updateBalance();
			}

			if (changedProperties.contains("experiencePoints") ||
					changedProperties.contains("currentLevelMaxXP") ||
					changedProperties.contains("level")) {
				updateLevelProgress();
			}

			if (changedProperties.contains("vipStatus")) {
				updateVipBadge();
			}
		} else if (model instanceof GameListModel) {
			// Either filter or room change can alter whether the home checkbox counts as checked.
			if (changedProperties.contains("current_filter") || changedProperties.contains("currentRoom")) {
				updateHomeCheckbox();
			}


		} else if (model instanceof ShopModel) {
			if (changedProperties.contains("ActiveSale")) {
				getView().setProperty(PROPERTY_ACTIVE_SALE, _shopModel.hasActiveSale());
			}
		}
	}


	/**
	 * Returns whether this is a game screen we're currently on
	 * AND the device is in portrait mode.
	 *
	 * @return true or false
	 */
	private boolean isInGameAndPortrait() {
		// True only in a game state with the device in portrait; `updateVipBadge` uses it to hide
		// the VIP button.
		return _game != null && getContext().getDeviceOrientationHandler().getDeviceOrientation() == DeviceOrientation.Portrait;
	}


	/**
	 * Updates the deal display.
	 */
	private void updateTimedCoinpackUI(boolean visible) {
		// The deal animation property and the duration label always change together.
		_view.setProperty(PROPERTY_DEAL_ANIMATION, visible);
		getLabelInterface().setVisible(LABEL_DURATION, visible);
	}


	/**
	 * Updates the deals duration display.
	 *
	 * @param formattedTimeLeft Duration string.
	 * @param timeLeftInMillis  The time left in milliseconds.
	 */
	private void updateTimedCoinpackTimer(String formattedTimeLeft, long timeLeftInMillis) {
		// Positive time updates the label, end animation, countdown sounds and flash helper; zero
		// or negative only clears the label.
		if (timeLeftInMillis > 0) {
			getLabelInterface().setText(LABEL_DURATION, formattedTimeLeft);

			// trigger the end animation while at least 10s remain, play a countdown sound at most once per second near the end
			if (timeLeftInMillis >= 10000) {
				_view.setProperty(PROPERTY_DEAL_END_ANIMATION, null);
			}

			// Sounds start within about 11 s and play again only after the time drops by at least
			// 1000 ms. From 10000 ms, 9500 is skipped and 9000 plays.
			if (timeLeftInMillis <= 11001) {
				if (_soundTime == 0 || timeLeftInMillis <= (_soundTime - 1000)) {
					_soundTime = timeLeftInMillis;
					_audioPlayer.playSound(getTimerSound(timeLeftInMillis), 1.0, 0);
				}
			} else {
				// Resets the tick memory above the window, so the next countdown starts from zero.
				_soundTime = 0;
			}

			// Calls into the flash helper happen only for positive time; the else branch does not
			// update the helper.
			_timerFlashHelper.updateTimer(timeLeftInMillis);
		} else {
			getLabelInterface().setText(LABEL_DURATION, "");
		}
	}


	/**
	 * Returns sound id for the given seconds interval.
	 *
	 * @param timeLeftInMillis The time left in milliseconds.
	 * @return The sound id.
	 */
	private int getTimerSound(long timeLeftInMillis) {
		// Integer division truncates the non-negative millisecond value to whole seconds.
		long seconds = timeLeftInMillis / 1000; // floor

		// 10 to 7 s gives the first sound and 6 to 4 s the second; any other value gives the
		// third. For example, 6999 ms is 6 s, which selects `_soundTimer6_4`.
		if (seconds <= 10 && seconds > 6) {
			return _soundTimer10_7;
		} else if (seconds <= 6 && seconds > 3) {
			return _soundTimer6_4;
		} else {
			return _soundTimer3_1;
		}
	}


	/**
	 * Updates whether the close game button is visible or not.
	 */
	private void updateCloseGameButton() {
		// Close button shows only in game states.
		getButtonInterface().setVisible(BUTTON_CLOSE_GAME, _inGame);
	}


	/**
	 * Updates the current checkbox state according to the game list model's state.
	 */
	private void updateHomeCheckbox() {
		GameFilterUseCases.FilterType currFilter = _gameListModel.getCurrentFilter();
		Room currRoom = _gameListModel.getCurrentRoom();

		// Home counts as checked only for the default filter and no open room.
		boolean checked = currFilter == GameFilterUseCases.FilterType.Default && currRoom == null;

		getCheckboxInterface().setChecked(CHECKBOX_HOME, checked);
		// The checkbox is hidden in game states, where `onChecked` also ignores it.
		getCheckboxInterface().setVisible(CHECKBOX_HOME, !_inGame);
	}


	/**
	 * Updates the vip badge visibility and progress arc.
	 */
	private void updateVipBadge() {
		// Views and status are captured on the calling thread; the runnable then applies them on
		// the UI thread.
		final VIPStatus vipStatus = _userModel.getVipStatus();

		final IView view = getView();
		final IButton buttonInterface = getButtonInterface();
		final IValueSelector valueSelector = getValueSelectorInterface();

		Threads.onUiThread(new Runnable() {
			@Override
			public void run() {
				VIPLevel level = vipStatus != null ? vipStatus.getLevel() : null;
				view.setProperty(PROPERTY_VIP_TYPE, level);
				// VIP button is hidden in games in portrait orientation
				buttonInterface.setVisible(BUTTON_VIP, !isInGameAndPortrait());

				// Update vip badge progress arc
				VIPLevelUseCases.updateVIPBadgeProgressArc(valueSelector, VALUESELECTOR_VIP_PROGRESS, vipStatus);
				// Arc shows only for non-BLACK levels and Full visibility; a null
				// `_userbarVisibility`, before `showOverlayArea` runs, also hides it.
				boolean showVIPProgressArc = level != VIPLevel.BLACK && _userbarVisibility == IGameLaunchDependencies.UserBarVisibility.Full;
				valueSelector.setVisible(VALUESELECTOR_VIP_PROGRESS, showVIPProgressArc);
			}
		});
	}


	/**
	 * Updates the user's current balance.
	 */
	private void updateBalance() {
		String balanceStr;
		// In a game that has free spins for the current game id, the balance label shows the
		// free-spins text instead of fun money.
		if (_inGame && _freespinsModel !=null && _game != null && _freespinsModel.hasFreespins(_game.getId())) {
			balanceStr = getContext().getResources().getString("loc_freespins");
		} else {
			balanceStr = _funMoneyHelper.formatNumber(_userModel.getFunMoney(), true);
		}

		getLabelInterface().setText(LABEL_BALANCE, balanceStr);
	}


	/**
	 * Updates the level display and the progress bar.
	 */
	private void updateLevelProgress() {
		// The level text stays "-" until XP data is available, but the percentage is still applied
		// to both bars.
		String levelText = "-";
		if (_userModel.isXPDataAvailable()) {
			levelText = String.valueOf(_userModel.getLevel());
		}
		int xpPercentage = _userModel.getXPPercentage();
		getLabelInterface().setText(LABEL_CURRENT_LEVEL, levelText);
		getValueSelectorInterface().setValue(VALUESELECTOR_XP_PROGRESS, xpPercentage);
		getValueSelectorInterface().setValue(VALUESELECTOR_XP_PROGRESS_BOOSTED, xpPercentage);
	}


	/**
	 * Sound ids declared with the audio player in the constructor and selected by `getTimerSound`.
	 */
	public static class Sounds {
		public static final int TIMER_10_7 = Tag.getNext();
		public static final int TIMER_6_4 = Tag.getNext();
		public static final int TIMER_3_1 = Tag.getNext();
	}


	@Override
	public void onChecked(int id, boolean checked) {
		// Works only outside game states and then casts the state to `StateLobby`; any other
		// non-game state type would throw `ClassCastException`.
		if (id == CHECKBOX_HOME && !_inGame) {
			Logger.log(LOG_TAG + "onChecked: CHECKBOX_HOME");
			if (checked) {
				// track user bar game filter click
				_componentGameList.getTracker().notifyTrackers(
						TrackingEvent.PreDefinedEvents.getFilterClicked(GameFilterUseCases.FilterType.Default.toString()));

				ListControllerGames gameListController = ((StateLobby) getState()).getGameListController();
				// Inside a room, checking home leaves the room. Otherwise it resets the closed
				// game id to -1, asks for a fade-in, and reorders the list by the default filter.
				if (_gameListModel.getCurrentRoom() != null) {
					gameListController.exitRoom();
				} else {
					_gameListModel.setAnimateGamelistFadeIn(true);
					_userModel.setClosedGameId(-1);
					gameListController.reorder(GameFilterUseCases.FilterType.Default, false);
				}
			} else {
				//user can just scroll, but not uncheck home checkbox
				getCheckboxInterface().setChecked(id, true);
				((StateLobby) getState()).getGameListController().scrollToStart();
			}
		}

	}


	@Override
	public void onClick(int buttonId) {
		Logger.log(LOG_TAG + "click: " + buttonId);

		if (buttonId == BUTTON_SETTINGS) {
			((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startSettings();
		} else if (BUTTON_BUY_BIG == buttonId || BUTTON_BALANCE == buttonId || buttonId == BUTTON_BUY_SMALL) {
			// Big buy, small buy and balance all open the regular coin shop.
			getComponent().getCoinShopComponent().startShop(ComponentShop.ShopTypes.COINSHOP, false);
		} else if (BUTTON_DEAL == buttonId || BUTTON_HIDDEN_DEAL_BUTTON == buttonId) {
			// The visible and the hidden deal button open the same timed shop, so an animation
			// that references the hidden button still works.
			getComponent().getCoinShopComponent().startTimedCoinShop();
		} else if (BUTTON_CHALLENGES == buttonId) {
			((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startChallengeInformation();
		} else if (BUTTON_CURRENT_LEVEL == buttonId) {
			((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startNextLevelInfo();
		} else if (BUTTON_VIP == buttonId) {
			// Pushes the VIP advantages state on the app component's state machine.
			getComponent().getStateMachine().pushState(ComponentApp.States.VIP_ADVANTAGES, null);
		} else if (BUTTON_CLOSE_GAME == buttonId) {
			if (_inGame) {
				((StateGameBase) getState()).onCloseGamePressed(null, null, null);
			}
		} else if (BUTTON_RACES == buttonId) {
			// A race type filter is passed only from a GTA game state; elsewhere it stays null.
			// `getState()` is cast to `BusyComponentState` in every case.
			Race.RaceType filterByType = null;
			if (_inGame && getState() instanceof StateGTAGame) {
				filterByType = ((StateGTAGame)getState()).getSelectedSidebarRaceType();
			}
			((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startRacesInfo(filterByType, (BusyComponentState) getState());
		}
	}


	/**
	 * Shows the overlay area, including non-default UI modes such as StateInGame.
	 */
	public void showOverlayArea(IGameLaunchDependencies.UserBarVisibility userbarVisibility) {
		// Stored so that `updateVipBadge` can decide the VIP arc visibility later.
		_userbarVisibility = userbarVisibility;
		final boolean bHidden = userbarVisibility == IGameLaunchDependencies.UserBarVisibility.Hidden;
		// Full shows everything, SettingsCloseBuy shows settings and buy, SettingsClose shows
		// settings only, and Hidden shows nothing and clears container visibility.
		final boolean bShow = !bHidden && userbarVisibility == IGameLaunchDependencies.UserBarVisibility.Full;
		final boolean bShowSettingsClose = !bHidden && (userbarVisibility == IGameLaunchDependencies.UserBarVisibility.Full
				|| userbarVisibility == IGameLaunchDependencies.UserBarVisibility.SettingsClose
				|| userbarVisibility == IGameLaunchDependencies.UserBarVisibility.SettingsCloseBuy);
		final boolean bShowBuy = !bHidden && (userbarVisibility == IGameLaunchDependencies.UserBarVisibility.Full
				|| userbarVisibility == IGameLaunchDependencies.UserBarVisibility.SettingsCloseBuy);

		// The flags are computed on the caller's thread and then applied in a runnable posted to
		// the main thread.
		getContext().getScheduler().runInMainThread(
				new Runnable() {
					@Override
					public void run() {
						IButton buttons = getButtonInterface();
						ILabel labels = getLabelInterface();

						buttons.setVisible(BUTTON_SETTINGS, bShowSettingsClose);
						buttons.setVisible(BUTTON_CURRENT_LEVEL, bShow);
						buttons.setVisible(BUTTON_BUY_BIG, bShowBuy);
						buttons.setVisible(BUTTON_BUY_SMALL, bShowBuy);
						buttons.setVisible(BUTTON_DEAL, bShowBuy);
						labels.setVisible(LABEL_SHOP_BIG, bShowBuy);
						labels.setVisible(LABEL_SHOP_SMALL, bShowBuy);
						labels.setVisible(LABEL_DEAL, bShowBuy);
						labels.setVisible(LABEL_DURATION, bShowBuy);

						buttons.setVisible(BUTTON_VIP, bShow);
						// Races support is read from config again here, and the races button hides
						// only for OFF.
						buttons.setVisible(BUTTON_RACES, bShow && getContext().getAppConfigModel().getRacesSupport() != AppConfigModel.FeatureSupport.OFF);

						IValueSelector valueSelector = getValueSelectorInterface();
						// The VIP arc shows in Full mode only when a VIP status exists and its
						// level is not BLACK.
						valueSelector.setVisible(VALUESELECTOR_VIP_PROGRESS, bShow &&
								_userModel != null && _userModel.getVipStatus() != null && _userModel.getVipStatus().getLevel() != VIPLevel.BLACK);
						valueSelector.setVisible(VALUESELECTOR_XP_PROGRESS, bShow);
						valueSelector.setVisible(VALUESELECTOR_XP_PROGRESS_BOOSTED, bShow);

						labels.setVisible(LABEL_BALANCE, bShow);
						labels.setVisible(LABEL_CURRENT_LEVEL, bShow);

						// Container visibility goes to this component's view and also to the
						// owning state's view, if both exist.
						getView().setProperty(PROPERTY_CONTAINER_VISIBILITY, !bHidden);

						// also set property in state view
						State state = getState();
						if (state != null) {
							ViewController c = state.getController();
							if (c != null) {
								IView sView = c.getView();
								if (sView != null) {
									sView.setProperty(ControllerUserBar.PROPERTY_CONTAINER_VISIBILITY, !bHidden);
								}
							}
						}
					}
				}
		);
	}


	/**
	 * If true, makes the close game button focusable.
	 */
	public void setMayCloseGame(boolean canClose) {
		// Controls whether the close game button is enabled; its visibility is handled by
		// `updateCloseGameButton`.
		getButtonInterface().setEnabled(BUTTON_CLOSE_GAME, canClose);
	}

	/**
	 * The callback is created and run at once on the caller's thread, not scheduled. For 3 races
	 * the string gets active_leaderboards = "3" and is upper-cased; 0 or less shows "-".
	 */
	public void setActiveRacesText(final int activeRaces) {
		new SchedulerHelper.ICallback() {
			@Override
			public boolean run() {
				if (activeRaces > 0) {
					Hashtable<String, String> arg = new Hashtable<>();
					arg.put("active_leaderboards", Integer.toString(activeRaces));
					String activeString = getContext().getResources().getString("loc_leaderboard_active", arg);
					getLabelInterface().setText(LABEL_RACE_ACTIVE, activeString.toUpperCase());
				} else {
					getLabelInterface().setText(LABEL_RACE_ACTIVE, "-");
				}

				getView().setProperty(PROPERTY_RACES_ENABLED, getRacesButtonState());
				return true;
			}
		}.run();
	}

	/**
	 * Only TEMPORARY_OFF gives inactive; ON and OFF both give active.
	 */
	private ControllerActionBar.ButtonState getRacesButtonState() {
		if (getContext().getAppConfigModel().getRacesSupport() == AppConfigModel.FeatureSupport.TEMPORARY_OFF) {
			return ControllerActionBar.ButtonState.inactive;
		}
		return ControllerActionBar.ButtonState.active;
	}


	/**
	 * A null value is written for the race activation property each time a race starts.
	 */
	public void raceJustStarted() {
		_view.setProperty(PROPERTY_RACE_ACTIVATED, null);
	}


	/**
	 * Recomputes the balance flag from the feature switches only; the race count does not affect
	 * it.
	 */
	public void raceEnded() {
		if (_races == AppConfigModel.FeatureSupport.OFF && _challenges == AppConfigModel.FeatureSupport.OFF) {
			_view.setProperty(PROPERTY_SHOW_BALANCE_IN_GAME, true);
		} else {
			_view.setProperty(PROPERTY_SHOW_BALANCE_IN_GAME, false);
		}

	}


	/**
	 * Returns the formatted time, given the time to remaining in seconds
	 *
	 * @param timeRemainingInSeconds The time to remaining in seconds
	 * @return formatted time
	 */
	private String getFormattedTimeRemaining(long timeRemainingInSeconds) {
		// Takes seconds; callers divide milliseconds by 1000 first.
		return AppUseCases.getFormattedTimeWithDaysFromSeconds(timeRemainingInSeconds, _abbrDayString, _abbrDayString, false);
	}

	/**
	 * A null milestone counts as finished, and a null challenge fills all labels with "-". Min-bet
	 * state picks percent and time, or the minimum bet and the min-bet text.
	 */
	private void onChallengeUpdated(Challenge challenge) {
		boolean minBetReached = isChallengeMinBetReached(challenge, getCurrentBet());
		String challengeTimeRemaining;
		String challengeProgress;
		String challengeLevel;
		if (challenge != null) {
			Challenge.Milestone currentMilestone = challenge.currentMilestone;
			boolean finished = currentMilestone == null;
			if (minBetReached) {
				// Progress is floored: 3 of 8 gives floor(37.5) = 37, shown as "37%"; a finished
				// challenge shows 100%.
				challengeProgress = (finished ? 100 : (int) (Math.floor(100 * ((double) currentMilestone.currentCounter / currentMilestone.completionCounter)))) + "%";
				challengeTimeRemaining = getFormattedTimeRemaining(ChallengesUseCases.getRemainingTimeInMilliSecs(challenge) / 1000);
			} else {
				// Reached only with a non-null milestone, because `isChallengeMinBetReached`
				// treats a null milestone as reached.
				challengeProgress = getContext().getFunMoneyHelper().formatNumber(challenge.currentMilestone.minBet, false);
				challengeTimeRemaining = _minBetText;
			}
			// A finished challenge shows its milestone count as the level; otherwise the current
			// milestone number.
			challengeLevel = String.valueOf(finished ? challenge.milestones.size() : currentMilestone.milestoneNumber);
		} else {
			challengeProgress = "-";
			challengeLevel = "-";
			challengeTimeRemaining = "-";
		}

		// The min-bet background is on only while the bet is below the minimum; a null challenge
		// counts as reached, so it is off.
		getView().setProperty(PROPERTY_CHALLENGES_SHOW_MINBET_BG, !minBetReached);

		getLabelInterface().setText(LABEL_CHALLENGE_VALUE_1, challengeProgress);
		getLabelInterface().setText(LABEL_CHALLENGE_VALUE_2, challengeTimeRemaining);
		getLabelInterface().setText(LABEL_CHALLENGE_MILESTONE, challengeLevel);
	}


	/**
	 * Starts switching only if none is running. The initial visibility comes from the flag, so
	 * with the flag false from `initController` the first value label shows. Timings of 15 s and 5
	 * s are passed to the scheduler.
	 */
	private synchronized void startChallengeLabelSwitching() {
		if (_challengesTimeRankSwitcher == null) {
			getLabelInterface().setVisible(LABEL_CHALLENGE_VALUE_1, !_switchChallengesFlag);
			getLabelInterface().setVisible(LABEL_CHALLENGE_VALUE_2, _switchChallengesFlag);
			_challengesTimeRankSwitcher = SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
				@Override
				public boolean run() {
					// Each run sends the current flag to the view and then flips it; returning
					// true keeps the task scheduled.
					_view.setProperty(PROPERTY_CHALLENGES_SWITCH_ANIMATION, _switchChallengesFlag);
					_switchChallengesFlag = !_switchChallengesFlag;
					return true;
				}
			}, 15 * 1000, 5 * 1000);
		}
	}


	/**
	 * Countdown ticks update the time only while the min bet is reached; otherwise the min-bet
	 * text stays.
	 */
	private void onNewTimeRemaining(long remainingTimeInSeconds, boolean minBetReached) {
		if (minBetReached) {
			getLabelInterface().setText(LABEL_CHALLENGE_VALUE_2, getFormattedTimeRemaining(remainingTimeInSeconds));
		}
	}

	//BOOSTER
	private boolean boosted = false;
	/**
	 * Set by booster events while the bar may not be current; `onResume` consumes it.
	 */
	private boolean _showBoosterOnResume;

	private void startBoostingXPBar() {
		_view.setProperty(PROPERTY_BOOSTER_ACTIVE, true);
	}

	private void stopBoostingXPBar() {
		_view.setProperty(PROPERTY_BOOSTER_ACTIVE, false);
	}

	/**
	 * A booster percentage of 25 shows "+25%".
	 */
	private void updatePercentage(Booster booster) {
		getLabelInterface().setText(LABEL_BOOSTER_PERCENTAGE, "+" + booster.getPercentage() + "%");
	}

	/**
	 * Flips its own `boosted` flag, separate from `_showBoosterOnResume` and from booster events.
	 */
	public void toggleXPBoost() {
		if (!boosted) {
			startBoostingXPBar();
		} else {
			stopBoostingXPBar();
		}

		boosted = !boosted;
	}

	private int _soundTimer10_7;
	private int _soundTimer6_4;
	private int _soundTimer3_1;
	/**
	 * Milliseconds left when the last countdown sound played; 0 means none has played in the
	 * current countdown.
	 */
	private long _soundTime =0l;
	private IAudioPlayer _audioPlayer;
	/**
	 * Null until `showOverlayArea` first runs.
	 */
	private IGameLaunchDependencies.UserBarVisibility _userbarVisibility;

	/**
	 * Acts only when there is no current challenge; an existing challenge leaves the flag
	 * unchanged.
	 */
	private void updateInGameBalanceDisplay(Challenge challenge) {
		if (challenge == null) {
			if (_races == AppConfigModel.FeatureSupport.OFF && _challenges == AppConfigModel.FeatureSupport.OFF) {
				_view.setProperty(PROPERTY_SHOW_BALANCE_IN_GAME, true);
			} else {
				_view.setProperty(PROPERTY_SHOW_BALANCE_IN_GAME, false);
			}
		}
	}

	@Override
	public void onNext(Object event) {
		// Casting selects the matching private overload at compile time; an event of none of these
		// types is ignored.
		if (event instanceof BoosterManager.BoosterEvent) {
			onNext((BoosterManager.BoosterEvent) event);
		} else if (event instanceof TimedCoinpackManager.TimedCoinpackEvent) {
			onNext((TimedCoinpackManager.TimedCoinpackEvent) event);
		} else if (event instanceof RacesManager.RacesEvent) {
			onNext((RacesManager.RacesEvent) event);
		} else if (event instanceof ChallengesManager.ChallengeEvent) {
			onNext((ChallengesManager.ChallengeEvent) event);
		} else if (event instanceof StateGameBase.GameEvent) {
			onNext((StateGameBase.GameEvent) event);
		}
	}

	private void onNext(RacesManager.RacesEvent event) {
		// New, completed and updated race events all recount from the races model; a null list
		// counts as 0.
		if (event instanceof RacesManager.OnNewRacesActive || event instanceof RacesManager.OnRacesCompleted || event instanceof RacesManager.OnRacesUpdated) {
			List<Race> races = ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).getModels().getRacesModel().getCurrentRaces();
			int newActiveRaces = races != null ? races.size() : 0;

			setActiveRacesText(newActiveRaces);

			// 0 calls `raceEnded`, a step from 0 to a positive count calls `raceJustStarted`, and
			// positive to positive only updates the text.
			if (newActiveRaces == 0) {
				raceEnded();
			} else if (newActiveRaces > 0 && _activeRaces == 0) {
				raceJustStarted();
			}

			// Stored after the comparison, so the next event compares against this count.
			_activeRaces = newActiveRaces;
		}
	}

	private void onNext(TimedCoinpackManager.TimedCoinpackEvent event) {
		if (event instanceof TimedCoinpackManager.OnTimedCoinpackStageActive
				|| event instanceof TimedCoinpackManager.OnTimedCoinpackStageActivated) {

			// A stage event without a shop item hides the deal and clears the timer label, the
			// same as deactivation.
			if (event.timedCoinpackShopItem != null) {
				updateTimedCoinpackUI(true);
			} else {
				updateTimedCoinpackUI(false);
				updateTimedCoinpackTimer("", 0);
			}

		} else if (event instanceof TimedCoinpackManager.OnTimedCoinpackDeactivated) {
			updateTimedCoinpackUI(false);
			updateTimedCoinpackTimer("", 0);

		} else if (event instanceof TimedCoinpackManager.OnTimedCoinpackCountdown) {
			TimedCoinpackManager.OnTimedCoinpackCountdown countdownEvent = (TimedCoinpackManager.OnTimedCoinpackCountdown) event;
			// Countdown ticks carry both the display string and the raw milliseconds used for
			// sounds and flashing.
			updateTimedCoinpackTimer(countdownEvent.formattedTimeLeft, countdownEvent.timeLeftInMillis);
		}
	}

	private void onNext(BoosterManager.BoosterEvent event) {
		if (event instanceof BoosterManager.OnBoosterActivated) {
			BoosterManager.OnBoosterActivated activated = (BoosterManager.OnBoosterActivated) event;

			// Only XP boosters affect this bar; others are ignored on activation.
			if (activated.booster.getType() == Booster.Type.Xp) {
				updatePercentage(activated.booster);
				_showBoosterOnResume = true;
				// Animates at once only if this state is current; otherwise `onResume` applies it.
				if (getState().isCurrent()) {
					startBoostingXPBar();
				}
			}
		} else {
			if (event instanceof BoosterManager.OnBoosterActive) {
				BoosterManager.OnBoosterActive active = (BoosterManager.OnBoosterActive) event;
				// Rebuilds the pending flag from the full set of active boosters; without an XP
				// booster the bar stops.
				_showBoosterOnResume = active.activeBoosters.containsKey(Booster.Type.Xp);

				if (_showBoosterOnResume) {
					updatePercentage(active.activeBoosters.get(Booster.Type.Xp));
					if (getState().isCurrent()) {
						startBoostingXPBar();
					}
				} else {
					stopBoostingXPBar();
				}

			} else {
				if (event instanceof BoosterManager.OnBoosterDeactivated) {
					// Clears the pending flag for any booster type, but stops the bar only for an
					// XP booster.
					_showBoosterOnResume = false;

					if (((BoosterManager.OnBoosterDeactivated) event).booster.getType() == Booster.Type.Xp) {
						stopBoostingXPBar();
					}
				}
			}
		}
	}

	private void onNext(ChallengesManager.ChallengeEvent event) {
		if (event instanceof ChallengesManager.ChallengeUserUpdateEvent) {
			ChallengesManager.ChallengeUserUpdateEvent updateEvent = (ChallengesManager.ChallengeUserUpdateEvent) event;
			// Update events carry their own challenge, which is used directly.
			onChallengeUpdated(updateEvent.challenge);
		} else if (event instanceof ChallengesManager.ChallengeCountdownEvent) {
			ChallengesManager.ChallengeCountdownEvent timeLeftEvent = (ChallengesManager.ChallengeCountdownEvent) event;
			// The min-bet check uses the event's challenge and the bet read now from the game
			// interface.
			onNewTimeRemaining(timeLeftEvent.remainingTimeInSeconds, isChallengeMinBetReached(timeLeftEvent.challenge, getCurrentBet()));
		} else if (event instanceof ChallengesManager.ChallengesUpdatedEvent || event instanceof ChallengesManager.ChallengeStartedEvent
				|| event instanceof ChallengesManager.ChallengeEndedEvent) {
			// Lifecycle events use the model's current challenge, which may be null, and also
			// refresh the balance flag.
			Challenge challenge = _challengesModel.getCurrentChallenge();
			updateInGameBalanceDisplay(challenge);
			onChallengeUpdated(challenge);
		}
	}

	private void onNext(StateGameBase.GameEvent event) {
		// Only bet updates are handled; other game events are ignored.
		if (event instanceof StateGameBase.UpdatedBetEvent) {
			Challenge challenge = _challengesModel.getCurrentChallenge();
			// update labels again after bet change as it might affect the challenge min bet
			onChallengeUpdated(challenge);
		}
	}

	@Override
	public void onDeviceOrientationChanged(DeviceOrientation orientation) {
		// Orientation decides VIP button visibility through `isInGameAndPortrait`.
		updateVipBadge();
	}

	/**
	 * Returns 0 outside games or without a game interface. A positive bet is truncated, so 2.75
	 * gives 2.
	 */
	private long getCurrentBet() {
		long currentBet = 0;
		if (_inGame) {
			StateGameBase stateGameBase = (StateGameBase) getState();
			// currentBet is managed in game interfaces
			GameInterfaceBase gameInterface = stateGameBase != null ? stateGameBase.getGameInterface() : null;
			Double betDouble = gameInterface != null ? gameInterface.getGameAnalytics().getGameStateReflector().currentBet : 0;
			currentBet = betDouble > 0 ? betDouble.longValue() : 0;
		}
		return currentBet;
	}

	/**
	 * Counts as reached with no challenge, no milestone, no game, or a game outside the
	 * milestone's supported ids; otherwise it compares the bet. With minBet 100 and bet 50 it
	 * returns false.
	 */
	private boolean isChallengeMinBetReached(Challenge challenge, long currentBet) {
		Challenge.Milestone curMilestone = challenge != null ? challenge.currentMilestone : null;
		return curMilestone == null || _game == null ||
				!curMilestone.supportedGameIds.contains(_game.getId()) ||
				curMilestone.minBet <= currentBet;
	}

}
