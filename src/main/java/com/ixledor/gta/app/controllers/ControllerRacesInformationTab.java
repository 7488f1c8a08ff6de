/*
 * Shows the leaderboard tab for one race type. It covers the current race's title, description,
 * time left, minimum-bet and spin limits, entry restrictions, participating game thumbnails and
 * rank list, plus lists of upcoming and completed races. The constructor picks how many upcoming
 * and completed races to request, based on device speed. initController builds the view elements
 * and child controllers, and onEnter fills them from the RacesModel and wires callbacks that ask
 * the view to re-layout. Between the end of the in-transition and onLeave the tab is subscribed to
 * the races manager's broker. Countdown events redraw the timer, and update events rebuild the
 * whole tab on the main thread through updateRaceVisiblity. Layout hints reach the view as named
 * properties.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.app.usecases.SchedulerUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.DeviceSpeed;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.async.CancelableCallback;
import com.rennonex.async.CancelableRunnable;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ControllerRacesInformationTab extends ComponentViewController<ComponentApp, AppContext> implements IOnClickListener, ISubscriber<RacesManager.RacesEvent> {

	/**
	 * Ids from Tag.getNext name each view element; the same ids are used with the label, button
	 * and list interfaces and are matched in onClick.
	 */
	public static final int LABEL_TITLE = Tag.getNext();
	public static final int LABEL_DESC = Tag.getNext();
	public static final int LABEL_GAME_THUMBS = Tag.getNext();
	public static final int LABEL_TIMER_DESC = Tag.getNext();
	public static final int LABEL_TIME_LEFT = Tag.getNext();

	public static final int LABEL_MINIMUM_BET = Tag.getNext();
	public static final int LABEL_LIMIT_SPINS = Tag.getNext();

	public static final int BUTTON_RULES = Tag.getNext();
	public static final int LIST_UPCOMING = Tag.getNext();
	public static final int LIST_COMPLETED = Tag.getNext();

	public static final int LABEL_NO_UPCOMING_RACES = Tag.getNext();
	public static final int LABEL_NO_COMPLETED_RACES = Tag.getNext();

	private final Race.RaceType _raceType;
	private final RacesModel _racesModel;

	/**
	 * Seconds last written to the timer label; reset to null in onEnter and handed to
	 * SchedulerUseCases.shouldScheduleUpdate to decide whether a countdown event redraws.
	 */
	private Long _lastRemainingTimeInSeconds;

	/**
	 * Rank list for the current race; it is given a new race through setNewRace whenever
	 * updateRaceVisiblity runs.
	 */
	private final ListControllerRaceRanks _currentRaceRankController;

	private final CollapsableRacesSmartListController _smartListControllerUpcomingRaces;
	private final CollapsableRacesSmartListController _smartListControllerCompletedRaces;

	/**
	 * Maximum race counts passed to getUpcomingRaces and getCompletedRaces, fixed at construction.
	 */
	private int _upcomingRacesDisplayed;
	private int _expiredRacesDisplayed;

	//properties
	public static final String PROPERTY_RACE_TYPE = "propertyRaceType";

	/**
	 * Keys of view properties; all except PROPERTY_RACE_TYPE, which carries the race type, are set
	 * with boolean values.
	 */
	public static final String PROPERTY_HIDE_GAMES = "property_hide_games";

	public static final String PROPERTY_NO_RACE = "property_no_race";

	public static final String PROPERTY_SHOW_TITLE_ICON = "property_show_title_icon";

	public static final String PROPERTY_SHOW_LIMITS_SEPARATOR = "property_show_limit_separator";

	public static final String PROPERTY_SHOW_LIMITS = "property_show_limits";

	public static final String PROPERTY_SHOW_RESTRICTIONS = "property_show_restrictions";

	/**
	 * Created in initController, so initializeGameThumbList and updateRaceVisiblity need
	 * initController to have run first.
	 */
	private ListControllerGameThumbs _listControllerGameThumbsHorizontal;

	private ControllerRacesRestrictions _restrictionsController;

	public static final String PROPERTY_UPDATE_LAYOUT_SIZE = "update layout size";
	public static final String PROPERTY_UPDATE_MAIN_LAYOUT = "property_update_layout";


	public ControllerRacesInformationTab(State state, int containerTag, ComponentApp componentApp, Race.RaceType raceType, RacesModel racesModel) {
		super(state, containerTag, componentApp);

		_raceType = raceType;
		_racesModel = racesModel;
		_smartListControllerUpcomingRaces = new CollapsableRacesSmartListController(LIST_UPCOMING, getState(), componentApp);
		_smartListControllerCompletedRaces = new CollapsableRacesSmartListController(LIST_COMPLETED, getState(), componentApp);
		// Built for the race that is current at construction time.
		_currentRaceRankController = new ListControllerRaceRanks(	getState(),
																	ComponentApp.Views.RACES_RANKS,
																	getComponent(),
																	getView(),
																	racesModel.getCurrentRace(raceType),
																	racesModel,
																	componentApp.getUserModel().getUserId(),
																	true,
																	1,
																	4,
																	true);

		AppConfigModel appConfig = componentApp.getContext().getAppConfigModel();
		// Low limits apply only when the device is slower than DeviceSpeed.Slow; a device rated
		// Slow or faster uses the default limits.
		boolean useLowLimits = !DeviceSpeedProvider.getDeviceSpeed().fasterOrEqual(DeviceSpeed.Slow);
		_upcomingRacesDisplayed = useLowLimits ? appConfig.getUpcomingRacesLimitLow() : appConfig.getUpcomingRacesLimitDefault();
		_expiredRacesDisplayed = useLowLimits ? appConfig.getExpiredRacesLimitLow() : appConfig.getExpiredRacesLimitDefault();
	}

	@Override
	public void initController() {
		super.initController();

		final IView view = getView();

		view.addFormattedLabel(LABEL_TITLE, null);
		view.addLabel(LABEL_DESC, null);
		view.addFormattedLabel(LABEL_GAME_THUMBS, null);

		// timer description
		view.addLabel(LABEL_TIMER_DESC, getString("loc_leaderboard_ends_in").toUpperCase());
		view.addLabel(LABEL_TIME_LEFT, null);

		view.addFormattedLabel(LABEL_MINIMUM_BET, null);
		view.addFormattedLabel(LABEL_LIMIT_SPINS, null);

		view.addButton(BUTTON_RULES, getString("loc_leaderboard_rules").toUpperCase(), null);

		view.addList(LIST_COMPLETED, false, "completed races");

		view.addList(LIST_UPCOMING, false, "upcoming races");


		// The race-type key is the enum name lowercased with Locale.ROOT, and its translation
		// replaces the "[race_type]" placeholder in both empty-list messages.
		String raceTypeString = getString("loc_leaderboards_race_type_" + _raceType.toString().toLowerCase(Locale.ROOT));
		view.addLabel(LABEL_NO_UPCOMING_RACES, getString("loc_leaderboard_no_upcoming_race").replace("[race_type]", raceTypeString));
		view.addLabel(LABEL_NO_COMPLETED_RACES, getString("loc_leaderboard_no_completed_race").replace("[race_type]", raceTypeString));

		IList listInterface = view.getListInterface();
		// Each smart list controller is added both as a child and as the view provider of its
		// list, so it creates the row controllers for that list.
		addController(_currentRaceRankController);
		addController(_smartListControllerUpcomingRaces);
		addController(_smartListControllerCompletedRaces);
		listInterface.setListViewProvider(LIST_UPCOMING, _smartListControllerUpcomingRaces);
		listInterface.setListViewProvider(LIST_COMPLETED, _smartListControllerCompletedRaces);


		getButtonInterface().addOnClickListener(this);

		// Restrictions and game-thumb controllers are kept in fields because later updates call
		// into them directly.
		addController(_restrictionsController = new ControllerRacesRestrictions(getState(), ComponentApp.Views.RACES_RESTRICTIONS, getComponent(), getView(), true, ControllerRacesRestrictions.Environment.Popup));
		addController(_listControllerGameThumbsHorizontal = new ListControllerGameThumbs(getState(), ComponentApp.Views.GAME_THUMBS_HORIZONTAL, getComponent(), getView(), Trigger.Leaderboards, true, true));
		view.setProperty(PROPERTY_RACE_TYPE, _raceType);
	}

	@Override
	public void onPostCreateView(int containerTag, Object data) {
		super.onPostCreateView(containerTag, data);
	}

	/**
	 * Fills the thumbnail list from the current race and hides the games section when there is no
	 * race or the race lists no games.
	 */
	public void initializeGameThumbList() {
		if (_racesModel != null) {
			Race race = _racesModel.getCurrentRace(_raceType);
			List<Integer> gameIds = race != null ? race.gameIds : null;
			_listControllerGameThumbsHorizontal.initializeParticipatingGames(gameIds);
			getView().setProperty(PROPERTY_HIDE_GAMES, gameIds == null || gameIds.size() == 0);
		}
	}

	@Override
	public void onEnter(int containerTag, Object data) {
		super.onEnter(containerTag, data);

		// Cleared so the first countdown after entering is judged without a previous value;
		// passing -1 below makes the timer compute the remaining time from the race end time.
		_lastRemainingTimeInSeconds = null;
		Race currentRace = _racesModel.getCurrentRace(_raceType);

		updateTimeLeftLabel(currentRace, -1);
		updateRaceDescriptionLabels(currentRace);

		getButtonInterface().setVisible(BUTTON_RULES, currentRace != null);

		// All callbacks are wrapped in cancelables bound to this controller; the rank list's
		// Double value is ignored and only triggers a layout-size update.
		_currentRaceRankController.setCallback(new CancelableCallback<Double>(this, new Callback<Double>() {
			@Override
			public void handle(Double arg) {
				getView().setProperty(PROPERTY_UPDATE_LAYOUT_SIZE, true);
			}
		}));

		_restrictionsController.setCallback(new CancelableRunnable(this, new Runnable() {
			@Override
			public void run() {
				getView().setProperty(PROPERTY_UPDATE_MAIN_LAYOUT, true);
			}
		}));

		// A single runnable is shared by both race lists; setExpandCollapseRunnable hands it to
		// rows that already exist, and getController hands it to rows created later.
		CancelableRunnable expandCollapseRunnable = new CancelableRunnable(this, new Runnable() {
			@Override
			public void run() {
				getView().setProperty(PROPERTY_UPDATE_LAYOUT_SIZE, true);
			}
		});
		_smartListControllerCompletedRaces.setExpandCollapseRunnable(expandCollapseRunnable);
		_smartListControllerUpcomingRaces.setExpandCollapseRunnable(expandCollapseRunnable);

		updateUpcomingAndCompleted();
	}

	private void updateUpcomingAndCompleted() {
		IList list = getListInterface();

		List<Race> upcomingTotalRaces = _racesModel.getUpcomingRaces(_raceType, _upcomingRacesDisplayed);
		updateListOrShowWarning(list, _smartListControllerUpcomingRaces, upcomingTotalRaces, LABEL_NO_UPCOMING_RACES);

		List<Race> completedTotalRaces = _racesModel.getCompletedRaces(_raceType, _expiredRacesDisplayed);
		updateListOrShowWarning(list, _smartListControllerCompletedRaces, completedTotalRaces, LABEL_NO_COMPLETED_RACES);
	}

	/**
	 * The warning label is visible when races is null or empty. Rows are replaced only for a
	 * non-null list, so null keeps the old rows while an empty list clears them.
	 */
	private void updateListOrShowWarning(IList list, CollapsableRacesSmartListController listController, List<Race> races, int warningLabelTag) {
		getView().getLabelInterface().setVisible(warningLabelTag, races != null && races.size() != 0 ? false : true);
		if (races != null) {
			listController.updateListValues(list, ListValueProvider.from(races));
		}
	}

	@Override
	public void onInTransitionComplete(int containerTag, Object data) {
		super.onInTransitionComplete(containerTag, data);
		// Subscribing only after the in-transition, and unsubscribing in onLeave, limits onNext to
		// the time the tab is on screen.
		getContext().getRacesManager().getEventBroker().subscribe(this);
	}

	@Override
	public void onLeave(int containerTag) {
		super.onLeave(containerTag);
		getContext().getRacesManager().getEventBroker().unsubscribe(this);
	}

	/**
	 * Creates one collapsible race row controller per list item. It is synchronized so that
	 * swapping the expand/collapse runnable and creating rows do not interleave, and rows created
	 * before any runnable is set receive null.
	 */
	private static class CollapsableRacesSmartListController extends CustomListController<AppContext> {

		private Runnable _updateRunnable;
		private final ComponentApp _componentApp;

		CollapsableRacesSmartListController(int listGuid, State state, ComponentApp componentApp) {
			super(listGuid, state);
			_componentApp = componentApp;
		}

		private synchronized void setExpandCollapseRunnable(Runnable runnable) {
			_updateRunnable = runnable;
			for(Object child : getControllers()) {
				if (child instanceof ListItemControllerCollapsableRace) {
					ListItemControllerCollapsableRace controller = (ListItemControllerCollapsableRace) child;
					controller.setExpandCollapseRunnable(runnable);
				}
			}
		}

		@Override
		public synchronized ViewController<AppContext> getController(IView view, Object data, int index) {
			ListItemControllerCollapsableRace controller = new ListItemControllerCollapsableRace(_state, view, _componentApp, ((Race) data));
			controller.setExpandCollapseRunnable(_updateRunnable);
			return controller;
		}
	}

	@Override
	public void onClick(int guid) {
		// The rules button does nothing when there is no model or no current race.
		if (guid == BUTTON_RULES) {
			if (_racesModel == null) {
				return;
			}
			Race currentRace = _racesModel.getCurrentRace(_raceType);
			if (currentRace == null) {
				return;
			}
			getComponent().startRacesRules(currentRace);
		}
	}

	/**
	 * A negative seconds argument means the remaining time is derived from the race end time. For
	 * example, an end 90,500 ms from now gives 90 seconds, because integer division truncates.
	 * When the label's visibility flips, it calls updateRaceVisiblity, which calls this method
	 * again; visibility has already been set by then, so the nested call skips that branch and
	 * does not recurse further.
	 */
	private void updateTimeLeftLabel(Race currentRace, long currentRemainingSeconds) {
		boolean showTimeLeftLabel = currentRace != null;

		if (getLabelInterface().isVisible(LABEL_TIME_LEFT) != showTimeLeftLabel) {
			getLabelInterface().setVisible(LABEL_TIME_LEFT, showTimeLeftLabel);
			updateRaceVisiblity();
		}

		if (showTimeLeftLabel) {
			if (currentRemainingSeconds < 0) {
				currentRemainingSeconds = (currentRace.endTimeMillsecsUTC - System.currentTimeMillis()) / 1000;
			}

			// Unit names are localized in plural and singular forms and uppercased before
			// formatting.
			String timerText = AppUseCases.getFormattedTimeWithAbbrevUnitsFromSeconds(currentRemainingSeconds,
					getString("loc_days").toUpperCase(),
					getString("loc_day").toUpperCase(),
					getString("loc_hours_abbrev").toUpperCase(),
					getString("loc_hour_abbrev").toUpperCase(),
					getString("loc_minutes_abbrev").toUpperCase(),
					getString("loc_minute_abbrev").toUpperCase(),
					getString("loc_seconds_abbrev").toUpperCase(),
					getString("loc_second_abbrev").toUpperCase(), true, false, true);

			getLabelInterface().setText(LABEL_TIME_LEFT, timerText);
			// Only set when a race exists, so with no race the last value stays until onEnter
			// clears it.
			_lastRemainingTimeInSeconds = currentRemainingSeconds;
		}
	}

	/**
	 * With no race, the title becomes the "stay tuned" text and the description names the race
	 * type. With a race, the description shows the formatted number of winning players.
	 */
	private void updateRaceDescriptionLabels(Race race) {
		final FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
		final UserModel userModel = getComponent().getUserModel();
		final IResources resources = getContext().getResources();

		String raceName = race != null ? RacesUseCases.getTranslatedEventType(resources, race.eventType).toUpperCase() : getString("loc_leaderboard_stay_tuned").toUpperCase();
		final String descriptionText = race != null
			? resources.getString("loc_leaderboard_winning_players", new Hashtable<String, String>() {
						{
							put("winning_players", funMoneyHelper.formatNumber(race.winnersCount, false));
						}
					}
				)
			: resources.getString("loc_leaderboard_no_race_available", new Hashtable<String, String>() {
						{
							put("race_type", RacesUseCases.getTranslatedRaceType(resources, _raceType));
						}
					}
				);

		final IView view = getView();
		view.setProperty(PROPERTY_NO_RACE, race == null);

		boolean showTitleIcon = race != null;

		// An XP restriction applies only when the race sets a minimum level above 0 that the user
		// lacks. A VIP restriction applies only when the required VIP status is above NONE and the
		// user lacks it. Either one hides the description and the limits and shows the
		// restrictions.
		final boolean xpRestrictions = race != null && race.minimumLevel > 0 && !RacesUseCases.hasRequiredXpLevel(race, userModel);

		final boolean vipRestrictions = race != null && VIPLevel.NONE.smallerThan(race.minimumVipStatus) && !RacesUseCases.hasRequiredVipLevel(race, userModel);

		final boolean hasRestrictions = xpRestrictions || vipRestrictions;

		int gameCount = race != null ? race.gameIds.size() : 0;
		// Game count in parentheses, e.g. three game ids give "(3)" after the playable-slots
		// label.
		String eligiblePlayableCount = "(" + gameCount + ")";

		final IFormattedLabel labelInterface = getFormattedLabelInterface();
		labelInterface.setFormattedText(LABEL_TITLE, raceName);
		labelInterface.setFormattedText(LABEL_GAME_THUMBS, getString("loc_leaderboard_playable_slots").toUpperCase() + " " + eligiblePlayableCount);
		getLabelInterface().setText(LABEL_DESC, descriptionText);
		getLabelInterface().setVisible(LABEL_DESC, race == null || !hasRestrictions);

		getView().setProperty(PROPERTY_SHOW_TITLE_ICON, showTitleIcon);

		if (race != null) {
			Long remainingSpins = null;

			// Minimum bet is the race multiplier times the user's default bet, truncated to long,
			// e.g. 2.5 × 100 gives 250. With no multiplier or no default bet it is 0 and the label
			// is hidden.
			int defaultBetValue = userModel.getDefaultBetValue() != null ? userModel.getDefaultBetValue().intValue() : 0;
			long minimumMultiplier = race.minimumBetMultiplier != null ? (long) (race.minimumBetMultiplier * defaultBetValue) : 0;

			labelInterface.setVisible(LABEL_MINIMUM_BET, minimumMultiplier > 0);

			String minBetValue = funMoneyHelper.formatNumber(minimumMultiplier, false);
			labelInterface.setFormattedText(LABEL_MINIMUM_BET, (getString("loc_leaderboard_min_bet").toUpperCase() + " " + minBetValue));
			Long maxSpins = null;
			// Uses the first setting named "MaxSpins" that has a value. A non-numeric value leaves
			// maxSpins null, which hides the spin label, and the loop stops at that first match
			// either way.
			for (Race.ScoreSetting setting : race.scoreSettings) {
				if ("MaxSpins".equals(setting.name) && setting.value != null) {
					try {
						maxSpins = Long.valueOf(setting.value);
					} catch (NumberFormatException e) {
						// not a number: no spin limit shown
					}
					break;
				}
			}

			Race.RankEntryPlayerInfo entryPlayerInfo = race.getUserInfo(getComponent().getUserModel().getUserId());
			if (maxSpins != null) {
				// Remaining spins are the maximum minus the user's spin counter, or the full
				// maximum when the user has no rank entry, e.g. 50 and 12 show "38/50".
				remainingSpins = maxSpins - (entryPlayerInfo != null ? entryPlayerInfo.spinCounter : 0);
			}

			labelInterface.setVisible(LABEL_LIMIT_SPINS, maxSpins != null);
			String spinsText = String.format("%s/%s", remainingSpins != null ? String.valueOf(remainingSpins) : "", maxSpins != null ? String.valueOf(maxSpins) : "");
			labelInterface.setFormattedText(LABEL_LIMIT_SPINS, getString("loc_leaderboard_spins").toUpperCase() + " " + spinsText);

			// The restrictions view is refreshed only when a restriction applies to this user.
			if (hasRestrictions) {
				_restrictionsController.updateUserInterface(race);
			}
		}

		// With no race, the limit labels keep their previous visibility, which is why the check
		// below also tests for a null race.
		getView().setProperty(PROPERTY_SHOW_LIMITS_SEPARATOR, labelInterface.isVisible(LABEL_MINIMUM_BET) && labelInterface.isVisible(LABEL_LIMIT_SPINS));

		boolean showLimits = true;
		// Limits show only with a race, at least one visible limit label and no restrictions.
		if (race == null || ((!labelInterface.isVisible(LABEL_MINIMUM_BET)) && (!labelInterface.isVisible(LABEL_LIMIT_SPINS))) || hasRestrictions) {
			showLimits = false;
		}
		getView().setProperty(PROPERTY_SHOW_LIMITS, showLimits);

		getView().setProperty(PROPERTY_SHOW_RESTRICTIONS, hasRestrictions);

	}

	@Override
	public void onNext(RacesManager.RacesEvent event) {
		// Countdown events count only when they are for the race that is current now. The
		// remaining time is passed in milliseconds along with the last shown seconds, and only
		// other event types are handled by the update branch.
		Race race = _racesModel.getCurrentRace(_raceType);
		if (race != null && event instanceof RacesManager.OnRacesCountdown) {
			RacesManager.OnRacesCountdown countdown = (RacesManager.OnRacesCountdown) event;

			if (countdown.race.equals(race)) {
				long currentTime = countdown.remainingTimeInseconds * 1000L;
				if (SchedulerUseCases.shouldScheduleUpdate(currentTime, _lastRemainingTimeInSeconds, false)) {
					updateTimeLeftLabel(race, countdown.remainingTimeInseconds);
				}
			}
		} else if (event instanceof RacesManager.OnRacesUpdated) {
			// On the main thread: a socket thread delivers holding the races broker, which leaving
			// this state (holding the state machine) waits for, while the update waits for the state machine.
			getContext().getScheduler().runInMainThread(new CancelableRunnable(this, new Runnable() {
				@Override
				public void run() {
					updateRaceVisiblity();
				}
			}));
		}
	}

	/**
	 * Rebuilds every race-dependent part for whatever race is current now: thumbnails, timer,
	 * description and limits, rules button, upcoming and completed lists, and the rank list.
	 */
	private void updateRaceVisiblity() {
		Race race = _racesModel.getCurrentRace(_raceType);

		List<Integer> gameIds = race != null ? race.gameIds : null;
		_listControllerGameThumbsHorizontal.replaceParticipatingGames(gameIds);
		getView().setProperty(PROPERTY_HIDE_GAMES, gameIds == null || gameIds.size() == 0);
		updateTimeLeftLabel(race, -1);
		updateRaceDescriptionLabels(race);

		getButtonInterface().setVisible(BUTTON_RULES, race != null);
		updateUpcomingAndCompleted();
		_currentRaceRankController.setNewRace(race);
	}

}
