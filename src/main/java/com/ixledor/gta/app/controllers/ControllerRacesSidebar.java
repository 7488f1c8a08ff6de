/*
 * Controls the races sidebar shown next to a game and tracks the race points the user gains while
 * it is shown. It switches between expanded and collapsed child controllers. onEnter expands the
 * sidebar when a current race includes this game, and otherwise collapses it and shows the first
 * available race type. Any choice of race type goes through _onRaceTypeChangedCallback. That
 * callback stores the type as a view property, preloads thumbnails and jackpot series for the
 * race's games, and then notifies both children. While entered, races-manager events re-run the
 * preload on updates and add the scores of completed races to a running total.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.CancelableCallback;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Predicate;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.trex.ListOp;
import com.rennonex.util.ListHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ControllerRacesSidebar extends ComponentViewController<ComponentApp, AppContext> implements IOnClickListener, ISubscriber<RacesManager.RacesEvent> {
	/**
	 * View property keys; the current race type property is what getCurrentRaceType reads back.
	 */
	public static final String PROPERTY_CURRENT_RACE_TYPE = "current_race_type";
	public static final String PROPERTY_SIDEBAR_EXPANDED = "sidebar_expanded";
	public static final int ANIM_EXPAND = Tag.getNext();
	public static final int ANIM_COLLAPSE = Tag.getNext();
	public static final int BUTTON_TOGGLE = Tag.getNext();

	/**
	 * A list of preloaded game id's
	 */
	private static final Set<Integer> _preloadedGameIds = new HashSet<>();

	/**
	 * A list of preloaded jackpot series names
	 */
	private static final Set<String> _preloadedJackpotSeriesNames = new HashSet<>();
	/**
	 * field for user race points at the beginning of the game
	 */
	private int _racePointsStart, _racePointsEnd;
	/**
	 * field for user race points from races completed during the game
	 */
	private int _racePointsFromCompleted;
	/**
	 * Receives {expanded, flag}, where the second element is false when sent from onEnter and true
	 * when sent from a toggle click.
	 */
	private Callback<Boolean[]> _toggleSidebarCallback;
	private boolean _expanded;
	private final Game _game;
	private UserModel _userModel;
	private RacesModel _racesModel;
	private Callback<Race.RaceType> _onRaceTypeChangedCallback;

	private ControllerRacesSidebarDisplayState _controllerRacesSidebarExpanded;
	private ControllerRacesSidebarDisplayState _controllerRacesSidebarCollapsed;

	/**
	 * Constructor
	 *
	 * @param parentState    - Parent state
	 * @param parentLayer    - Parent layer
	 * @param component      - Component
	 * @param game           - Game model
	 * @param toggleCallback - Callback for toggling
	 */
	public ControllerRacesSidebar(State parentState, int parentLayer, ComponentApp component, Game game, Callback<Boolean[]> toggleCallback) {
		super(parentState, parentLayer, component);
		_toggleSidebarCallback = toggleCallback;
		// Only a starting value; onEnter recomputes it from the available races.
		_expanded = true;
		_game = game;

		_userModel = component.getUserModel();
		_racesModel = component.getModels().getRacesModel();
		// Both child controllers get this same callback, so a race type picked in either one goes
		// through this path.
		_onRaceTypeChangedCallback = new CancelableCallback<>(this, new Callback<Race.RaceType>() {
			@Override
			public void handle(Race.RaceType change) {
				getView().setProperty(PROPERTY_CURRENT_RACE_TYPE, change);
				Race currentRace = _racesModel.getCurrentRace(change);
				// Children are told about the new type only after the preload finishes, or at once
				// when there is nothing to preload.
				preloadGameThumbnailAndFrameImages(currentRace,
						getNextFinishedRunnable(change, _controllerRacesSidebarCollapsed,
								_controllerRacesSidebarExpanded));
			}
		});

		_controllerRacesSidebarExpanded = new ControllerRacesSidebarDisplayState(getState(), ComponentApp.Views.RACES_SIDEBAR_EXPANDED, getComponent(),
				_onRaceTypeChangedCallback, true);
		_controllerRacesSidebarCollapsed = new ControllerRacesSidebarDisplayState(getState(), ComponentApp.Views.RACES_SIDEBAR_COLLAPSED, getComponent(),
				_onRaceTypeChangedCallback, false);

		// Registered as child controllers of this sidebar.
		addController(_controllerRacesSidebarExpanded);
		addController(_controllerRacesSidebarCollapsed);

		// The subscription is tied to the enter/leave scope, so race events reach onNext only
		// while this controller is entered.
		Scope.in(this, Scope.ControllerScopeType.EnterLeave)
				.addService(new BrokerSubscriptionService<>(getContext().getRacesManager().getEventBroker(), this));
	}

	/**
	 * Retrieves the runnable to execute if the next initialization is finished
	 *
	 * @param raceType  - Race type
	 * @param collapsed - Collapsed sidebar
	 * @param expanded  - Expanded sidebar
	 * @return Runnable done if finished
	 */
	private static Runnable getNextFinishedRunnable(final Race.RaceType raceType, final ControllerRacesSidebarDisplayState collapsed,
	                                                final ControllerRacesSidebarDisplayState expanded) {
		return new Runnable() {
			@Override
			public void run() {
				// Collapsed is notified before expanded; the null checks cover references that
				// were already null when the runnable was built.
				if (collapsed != null) {
					collapsed.onNext(raceType);
				}
				if (expanded != null) {
					expanded.onNext(raceType);
				}
			}
		};
	}

	@Override
	public void initController() {
		super.initController();
		IView view = getView();
		view.addButton(BUTTON_TOGGLE, null, "toggle");
		view.getButtonInterface().addOnClickListener(this);
	}

	/**
	 * Updates the game switch enabled state
	 */
	public void updateGameSwitchEnabled() {
		// Both children may be null after onRemove has cleared them.
		if (_controllerRacesSidebarExpanded != null) {
			_controllerRacesSidebarExpanded.updateGameSwitchEnabled();
		}
		if (_controllerRacesSidebarCollapsed != null) {
			_controllerRacesSidebarCollapsed.updateGameSwitchEnabled();
		}
	}

	@Override
	public void onEnter(int previousStateId, Object data) {
		super.onEnter(previousStateId, data);

		ComponentApp component = getComponent();
		AppConfigModel appConfigModel = component.getContext().getAppConfigModel();
		List<Race.RaceType> availableRaceTypes = _racesModel.getAvailableRaceTypes(appConfigModel);
		// Takes the first type, in list order, whose current race contains this game. Example:
		// with types [A, B] and the game only in B's race, the result is B and the sidebar
		// expands; with no match it is null and B is not chosen.
		final Race.RaceType currentRaceType = ListOp.of(availableRaceTypes).filter(new Predicate<Race.RaceType>() {
			@Override
			public boolean test(Race.RaceType raceType) {
				Race currentRace = _racesModel.getCurrentRace(raceType);
				return currentRace != null && currentRace.gameIds.indexOf(_game.getId()) >= 0;
			}
		}).first();

		// Expand the sidebar if a race for the current game is present
		_expanded = currentRaceType != null;

		getView().setProperty(PROPERTY_SIDEBAR_EXPANDED, _expanded);

		if (_toggleSidebarCallback != null) {
			// The false second element marks this as the entry-time setup, not a user toggle.
			_toggleSidebarCallback.handle(new Boolean[]{_expanded, false});
		}
		Race.RaceType typeToShow = _expanded ?
				currentRaceType :
				ListHelper.first(availableRaceTypes);

		// If no type can be shown, no race type is selected and no preload runs.
		if (typeToShow != null) {
			_onRaceTypeChangedCallback.handle(typeToShow);
		}

		// Taken after the initial selection; getGainedRacesPoints measures gains against this
		// baseline.
		_racePointsStart = countCurrentRacePoints();
	}

	/**
	 * Sums the user's score over all current races. Races that are null, or that have no entry for
	 * the user, add 0; a null or empty list returns 0.
	 */
	public int countCurrentRacePoints() {
		List<Race> currentRaces = _racesModel.getCurrentRaces();
		int result = 0;
		if (currentRaces != null && currentRaces.size() > 0) {
			for (Race race : currentRaces) {
				if (race != null) {
					Race.RankEntryPlayerInfo currentUserInfo = race.getUserInfo(_userModel.getUserId());
					if (currentUserInfo != null) {
						result += currentUserInfo.score;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void onClick(int button) {
		// Clicks are ignored once onRemove has cleared the callback.
		if (button == BUTTON_TOGGLE && _toggleSidebarCallback != null) {
			_expanded = !_expanded;

			getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRacesToggle(_expanded));

			// Disabled until the animation's completion runnable re-enables it, so a second click
			// cannot flip _expanded mid-animation.
			getButtonInterface().setEnabled(BUTTON_TOGGLE, false);
			_toggleSidebarCallback.handle(new Boolean[]{_expanded, true});
			getView().getAbstractAnimationInterface().start(_expanded ? ANIM_EXPAND : ANIM_COLLAPSE, new Runnable() {
				@Override
				public void run() {
					getButtonInterface().setEnabled(BUTTON_TOGGLE, true);
				}
			});
		}
	}

	/**
	 * Checks which thumbnails have to be loaded for the given {@link com.ixledor.gta.app.models.Race} and
	 * initializes the preloading of them accordingly
	 *
	 * @param race     - {@link com.ixledor.gta.app.models.Race} to preload its games for
	 * @param finished - Runnable, executed when the preloading is done
	 */
	private void preloadGameThumbnailAndFrameImages(Race race, Runnable finished) {
		// With no race or no game ids, nothing is preloaded and finished runs immediately.
		if (race != null && race.gameIds != null && !race.gameIds.isEmpty()) {
			final Set<Integer> gameIds = new HashSet<>();
			for (Integer gameId : race.gameIds) {
				// Skips null ids and ids already preloaded by any instance; if all were preloaded
				// the sets are empty but the tasks are still submitted.
				if (gameId != null && !_preloadedGameIds.contains(gameId)) {
					gameIds.add(gameId);
				}
			}

			ComponentGameList componentGameList =
					(ComponentGameList) getContext().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
			GameListModel gameListModel = componentGameList.getGameListModel();

			final Set<String> jackpotSeriesNames = new HashSet<>();
			for (Integer gameId : gameIds) {
				Game game = gameListModel.getGameFromGameId(gameId);
				String jackpotSeriesName = (game != null) ? game.getJackpotSeriesName() : null;
				// Collects each jackpot series name once and skips names already preloaded.
				if (jackpotSeriesName != null && !_preloadedJackpotSeriesNames.contains(jackpotSeriesName)) {
					jackpotSeriesNames.add(jackpotSeriesName);
				}
			}
			// Thumbnail and jackpot-series tasks are submitted together as one promise whose
			// result is an array.
			final Promise<Object[]> gameThumbsAndJackpots = Promise.submit(
					GameThumbUseCases.getThumbnailsPreloadTask(getContext(), gameIds),
					GameThumbUseCases.getJackpotSeriesPreloadTaskFromNames(getContext(), jackpotSeriesNames));

			gameThumbsAndJackpots.onResolved(new Callback<Object[]>() {
				@Override
				public void handle(Object[] args) {
					// value returned by promise not used
					_preloadedGameIds.addAll(gameIds);
					_preloadedJackpotSeriesNames.addAll(jackpotSeriesNames);
				}
			}).onFulfilled(finished).start();
		} else if (finished != null) {
			finished.run();
		}
	}

	/**
	 * Null until a race type has been stored by _onRaceTypeChangedCallback.
	 */
	public Race.RaceType getCurrentRaceType() {
		return (Race.RaceType) getView().getProperty(PROPERTY_CURRENT_RACE_TYPE);
	}

	/**
	 * Retrieves the runnable to execute if the update after changed races is finished
	 *
	 * @param raceType  - Race type
	 * @param collapsed - Collapsed sidebar
	 * @param expanded  - Expanded sidebar
	 * @return Runnable done if finished
	 */
	private static Runnable getRacesUpdatedFinishedRunnable(final Race.RaceType raceType, final ControllerRacesSidebarDisplayState collapsed,
	                                                        final ControllerRacesSidebarDisplayState expanded) {
		return new Runnable() {
			@Override
			public void run() {
				if (collapsed != null) {
					collapsed.onRacesUpdated(raceType);
				}
				if (expanded != null) {
					expanded.onRacesUpdated(raceType);
				}
			}
		};
	}

	@Override
	public void onNext(RacesManager.RacesEvent next) {
		// An update keeps the currently shown type, re-runs the preload for its race, and then
		// calls onRacesUpdated on the children rather than onNext.
		if (next instanceof RacesManager.OnRacesUpdated) {
			Race.RaceType currentRaceType = getCurrentRaceType();
			Race currentRace = _racesModel.getCurrentRace(currentRaceType);
			preloadGameThumbnailAndFrameImages(currentRace,
					getRacesUpdatedFinishedRunnable(currentRaceType, _controllerRacesSidebarCollapsed,
							_controllerRacesSidebarExpanded));
		} else if (next instanceof RacesManager.OnRacesCompleted) {
			final RacesManager.OnRacesCompleted racesCompleted = (RacesManager.OnRacesCompleted) next;
			// Completed races are counted here, apart from countCurrentRacePoints, which only
			// looks at current races.
			for (Race race : racesCompleted.races) {
				if (race != null) {
					Race.RankEntryPlayerInfo currentUserInfo = race.getUserInfo(_userModel.getUserId());
					if (currentUserInfo != null) {
						_racePointsFromCompleted += currentUserInfo.score;
					}
				}
			}
		}
	}

	@Override
	public void onRemove(int previousStateId) {
		// Cleared before the superclass removal; onClick checks the toggle callback and
		// updateGameSwitchEnabled checks both children for null.
		_toggleSidebarCallback = null;
		_controllerRacesSidebarExpanded = null;
		_controllerRacesSidebarCollapsed = null;
		_onRaceTypeChangedCallback = null;
		super.onRemove(previousStateId);
	}

	public int getGainedRacesPoints() {
		_racePointsEnd = countCurrentRacePoints();
		// Example: a start of 120 and an end of 30 after a race with 100 points completed gives
		// (30 - 120) + 100 = 10. A start of 120 and an end of 20 with nothing completed gives
		// -100, which is returned as 0.
		int result = (_racePointsEnd - _racePointsStart) + (_racePointsFromCompleted);
		return result < 0 ? 0 : result;
	}
}
