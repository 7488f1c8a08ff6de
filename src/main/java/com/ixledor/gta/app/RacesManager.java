/*
 * Keeps the races held in RacesModel in step with the server and turns changes into RacesEvent
 * objects for listeners. Unless races support is OFF, start subscribes to websocket messages and
 * observes the user id and the model's race list. A new non-null user id sends a races request;
 * the LeaderBoard response is filtered by race type and supported game ids, stored in the model,
 * and restarts a one-second timer. Each tick publishes countdowns and compares saved snapshots to
 * decide on OnRacesUpdated, while other leaderboard messages publish start, end, top-ten and
 * ahead/behind events. App pause stops the timer and snapshots the lists; resume fetches again.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.network.MobileCoreWebsocketRequestManager;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.network.websocket.StatefulWebSocketConnectorCallback;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.broker.BlockingBroker;
import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.types.LeaderBoardUpdate;
import com.rennonex.network.mobilecore.types.LeaderBoardUserScore;
import com.rennonex.network.mobilecore.websocket.AtPlayQueryResponseMessage;
import com.rennonex.network.mobilecore.websocket.LeaderboardEnded;
import com.rennonex.network.mobilecore.websocket.LeaderboardPlayerUpdate;
import com.rennonex.network.mobilecore.websocket.LeaderboardStarted;
import com.rennonex.network.mobilecore.websocket.LeaderboardTopScoresUpdate;
import com.rennonex.network.mobilecore.websocket.NewLeaderboardAvailable;
import com.rennonex.trex.ListOp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RacesManager implements IMessageHandler, ISubscriber<IWebSocketMessage>, IObserver {
    /**
     * Period of the countdown timer in milliseconds; countdown events are therefore at most about
     * one second apart and report whole seconds.
     */
    private final static int UPDATE_COUNTDOWN_INTERVAL_MILLS = 1000;

    // sync to update
    private final Object _racesUpdateSyncObject = new Object();

    /**
     * Guards _timerCancelable, so that initRacesTimer and pause handling cannot leave two periodic
     * timers running at once.
     */
    private final Object _timerSyncObject = new Object();

    private final MobileCoreWebsocketRequestManager _mobileCoreWebsocketRequestManager;
    private final StatefulWebSocketConnectorCallback _socketConnectorCallback;
    private final IScheduler _scheduler;
    private final RacesModel _racesModel;
    private final GameListModel _gameListModel;
    private final UserModel _userModel;
    private final AppConfigModel _appConfigModel;
    private final AppCheatsModel _appCheatsModel;
    private final IResources _resources;
    private final IBroker<RacesEvent> _eventBroker;

    /**
     * Copy of the model's races, refreshed whenever the model reports a "races" change; the timer
     * tick derives current races from it rather than from the model.
     */
    private List<Race> _races;
    /**
     * Snapshots compared by checkRaceDifferences and by the LeaderBoard response handling; all
     * three are null until the first timer tick or the first pause fills them.
     */
    private List<Race> _savedTotalRaces;
    private List<Race> _savedCurrentRaces;
    private List<Race> _savedCompletedRaces;
    private final IBroker<IWebSocketMessage> _websocketBroker;
    /**
     * Handle of the running periodic timer, or null when none has been started or the app is
     * paused.
     */
    private ICancelable _timerCancelable;

    public RacesManager(MobileCoreWebsocketRequestManager mobileCoreWebsocketRequestManager,
                        StatefulWebSocketConnectorCallback socketConnectorCallback,
                        IBroker<IWebSocketMessage> websocketBroker,
                        IScheduler scheduler,
                        RacesModel racesModel,
                        GameListModel gameListModel,
                        AppConfigModel appConfigModel,
                        UserModel userModel,
                        AppCheatsModel appCheatsModel,
                        IResources resources) {
        _mobileCoreWebsocketRequestManager = mobileCoreWebsocketRequestManager;
        _scheduler = scheduler;
        _racesModel = racesModel;
        _gameListModel = gameListModel;
        _userModel = userModel;
        _appCheatsModel = appCheatsModel;
        _resources = resources;
        // The broker is created here rather than injected; listeners reach it only through
        // getEventBroker.
        _eventBroker = new BlockingBroker<>();
        _appConfigModel = appConfigModel;
        _websocketBroker = websocketBroker;
        _socketConnectorCallback = socketConnectorCallback;
    }

    public void start() {
        // With OFF, nothing is subscribed or observed, so no message or user change is ever
        // handled; other non-ON values still subscribe, but getUpdateRacesTask then requests
        // nothing.
        if (_appConfigModel.getRacesSupport() == AppConfigModel.FeatureSupport.OFF) {
            return;
        }

        // Without a broker, responses never reach onNext, so requested races are never stored.
        if (_websocketBroker != null) {
            _websocketBroker.subscribe(this);
        }

        // The property names given here must match the keys checked in notifyChanges.
        _userModel.addObserver(this, "userId");
        _racesModel.addObserver(this, "races");
    }

    @Override
    public void notifyChanges(Model model, Set<String> keysThatHaveChanged) {
        if ((model instanceof UserModel) && keysThatHaveChanged.contains("userId")) {
            // A cleared user id, such as after logout, requests nothing and leaves the stored
            // races as they are.
            if (_userModel.getUserId() != null) {
                synchronized (_racesUpdateSyncObject) {
                    // Starting the task only sends the request; the races arrive later in onNext
                    // as an AtPlayQueryResponseMessage.
                    getUpdateRacesTask().start();
                }
            }
        } else if ((model instanceof RacesModel) && keysThatHaveChanged.contains("races")) {
            // A new list is built so the timer thread iterates its own list object instead of the
            // one the model holds.
            _races = new ArrayList<>(((RacesModel) model).getRaces());
        }
    }

    public Task getUpdateRacesTask() {
        // Anything other than ON yields an already resolved task, so callers such as resume and
        // new-leaderboard handling can start it unconditionally.
        if (_appConfigModel.getRacesSupport() != AppConfigModel.FeatureSupport.ON) {
            return Task.createResolvedTask();
        }
        return new Task() {
            @Override
            public void call(Object o) {
                RacesUseCases.fetchRacesViaSocket(
                        _mobileCoreWebsocketRequestManager,
                        _userModel.getUserId(),
                        _appCheatsModel,
                        null);
                // The task resolves right after the request is sent, so its completion does not
                // mean races have arrived or been stored.
                resolve();
            }
        };
    }

    /**
     * Filters by race type first, then trims each remaining race's game ids, stores the result and
     * restarts the timer, all under the races lock.
     */
    private void processRacesList(List<Race> races) {
        synchronized (_racesUpdateSyncObject) {
            final List<Race> racesAndTournamentsWithSupportedGameIdsOnly = filterOutNotSupportedGameIDs(Functional.filter(races, new Processor<Boolean, Race>() {
                @Override
                public Boolean process(Race race) {
                    return _racesModel.showRaces(race.raceType, _appConfigModel);
                }
            }));
            _racesModel.setRaces(racesAndTournamentsWithSupportedGameIdsOnly);
            // Every new race list restarts the timer, replacing any timer still running from an
            // earlier list.
            initRacesTimer();
        }
    }

    /**
     * Mutates each Race in place and returns the same list; a race whose game ids are all unknown
     * stays in the list with an empty gameIds list. Example: ids [101, 202] where only 101 is
     * known becomes [101].
     */
    private List<Race> filterOutNotSupportedGameIDs(List<Race> races) {
        // remove the gameIDs that the client does not support from each race/tournament.
        for (Race race : races) {
            final List<Integer> currentGameIds = new ArrayList<>();
            for (int gameId : race.gameIds) {
                if (_gameListModel.getGameFromGameId(gameId) != null) {
                    // only keep gameIDs that we support!
                    currentGameIds.add(gameId);
                }
            }
            race.gameIds = currentGameIds;
        }

        return races;
    }

    /**
     * Publishes at most one OnRacesUpdated; the short-circuit skips the current-races comparison
     * once the total lists already differ.
     */
    private void sendUpdateMessageIfNecessary(List<Race> oldTotalRaces, List<Race> totalRaces, List<Race> oldCurrentRaces, List<Race> currentRaces) {
        if (checkForUpdatedRaces(oldTotalRaces, totalRaces) || checkForUpdatedRaces(oldCurrentRaces, currentRaces)) {
            _eventBroker.publish(new OnRacesUpdated());
        }
    }

    /**
     * Both null gives false, exactly one null gives true. Otherwise the non-short-circuit | runs
     * both directions, so additions and removals are both caught: [A] against [A, B] finds nothing
     * missing from the right, but B has no match on the left, giving true.
     */
    static boolean checkForUpdatedRaces(List<Race> list1, List<Race> list2) {
        boolean disjunctiveDifference = true;
        if (list1 == null) {
            disjunctiveDifference = list2 != null;
        } else if (list2 != null) {
            disjunctiveDifference = checkForRaceDifferences(list1, list2) | checkForRaceDifferences(list2, list1);
        }

        return disjunctiveDifference;
    }

    /**
     * For each race, looks up the first race with the same id in the other list and compares the
     * two with equals; a race with no match is compared against null.
     */
    private static boolean checkForRaceDifferences(List<Race> searchRaceIn, List<Race> searchRaceInAnd) {
        for (final Race race : searchRaceIn) {
            Race race2 = Functional.firstFiltered(searchRaceInAnd, new Processor<Boolean, Race>() {
                @Override
                public Boolean process(Race raceToSearchForId) {
                    return raceToSearchForId.id == race.id;
                }
            });

            if (!race.equals(race2)) {
                return true;
            }
        }

        return false;
    }

    private void initRacesTimer() {
        synchronized (_timerSyncObject) {
            // Cancelling before rescheduling keeps a single periodic timer per race list.
            if (_timerCancelable != null)
                _timerCancelable.cancel();

            _timerCancelable = SchedulerHelper.runPeriodically(_scheduler, new SchedulerHelper.ICallback() {
                @Override
                public boolean run() {
                    // Computes current races from _races at tick time, so the countdown follows
                    // the latest list the model reported.
                    final List<Race> currentRaces = RacesModel.getCurrentRaces(_races, System.currentTimeMillis());
                    sendCountDownEvents(currentRaces);
                    checkRaceDifferences();
                    return true;
                }
            }, UPDATE_COUNTDOWN_INTERVAL_MILLS);
        }
    }
    
    /**
     * The first call only fills the snapshots. Later calls act only when the count of current or
     * completed races changes, for example 3 current races dropping to 2 as one ends; content
     * changes with equal counts leave the snapshots untouched.
     */
    public void checkRaceDifferences() {
        if (_savedCurrentRaces == null || _savedTotalRaces == null || _savedCompletedRaces == null) {
            _savedCurrentRaces = _racesModel.getCurrentRaces();
            _savedTotalRaces = _racesModel.getRaces();
            _savedCompletedRaces = _racesModel.getAllCompletedRaces();
            return;
        }

        final List<Race> currentRaces = _racesModel.getCurrentRaces();
        final List<Race> totalRaces = _racesModel.getRaces();
        final List<Race> completedRaces = _racesModel.getAllCompletedRaces();
        // A null list from the model skips this tick and keeps the old snapshots.
        if (currentRaces == null || totalRaces == null || completedRaces == null) {
            return;
        }

        //If the number of current races or completed races has changed
        if (_savedCurrentRaces.size() != currentRaces.size() || completedRaces.size() != _savedCompletedRaces.size()) {
            // Only total and current lists are compared here; a change in completed races only
            // triggers the comparison.
            sendUpdateMessageIfNecessary(_savedTotalRaces, totalRaces, _savedCurrentRaces, currentRaces);
            // Snapshots advance only after a count change, so later comparisons use these lists as
            // the baseline.
            _savedCurrentRaces = currentRaces;
            _savedTotalRaces = totalRaces;
            _savedCompletedRaces = completedRaces;
        }
    }

    /**
     * Publishes one event per current race that has not yet ended; races past their end time get
     * none.
     */
    private void sendCountDownEvents(List<Race> currentRaces) {
        final long currentTime = System.currentTimeMillis();
        for (Race race : currentRaces) {
            final long remainingTimeInMillis = race.endTimeMillsecsUTC - currentTime;
            if (remainingTimeInMillis > 0)
                _eventBroker.publish(new OnRacesCountdown(race, remainingTimeInMillis / 1000));
        }
    }

    @Override
    public void handleMessage(Message esm) {
        if (esm instanceof MessageAppPause) {
            synchronized (_timerSyncObject) {
                // Cancelling and clearing under the timer lock keeps a concurrent initRacesTimer
                // from racing this reset.
                if (_timerCancelable != null) {
                    _timerCancelable.cancel();
                    _timerCancelable = null;
                }
            }

            // These snapshots become the baseline that the next LeaderBoard response is compared
            // against after resume.
            _savedCurrentRaces = _racesModel.getCurrentRaces();
            _savedTotalRaces = _racesModel.getRaces();
            _savedCompletedRaces = _racesModel.getAllCompletedRaces();
        } else if (esm instanceof MessageAppResume) {
            // Resume only refetches; the timer restarts when the response reaches
            // processRacesList.
            updateRacesDelayed(0);
        }
    }

    private void updateRacesDelayed(int milliSeconds) {
        // The fetch task is delayed and submitted to the background executor, so the caller's
        // thread is not blocked by the delay.
        final Promise updateRacesPromise = Promise.submitOn(AsyncExecutors.BACKGROUND, getUpdateRacesTask().delay(milliSeconds, TimeUnit.MILLISECONDS));
        updateRacesPromise.start();
    }

    public IBroker<RacesEvent> getEventBroker() {
        return _eventBroker;
    }

    @Override
    public void onNext(IWebSocketMessage iWebSocketMessage) {
        if (iWebSocketMessage instanceof NewLeaderboardAvailable) {
            // new Leaderboard available !
            // request new ones via atplay api !
            Logger.log("-OnNewLeaderboardAvailable");
            // The delay comes from the app config and is applied before the races are requested
            // again.
            updateRacesDelayed(_appConfigModel.getRandomRaceUpdateDelay());
        } else if (iWebSocketMessage instanceof LeaderboardStarted) {
            LeaderboardStarted leaderboardStarted = (LeaderboardStarted)iWebSocketMessage;
            // Races are looked up by the ids in the message; a general OnRacesUpdated follows the
            // specific event.
            _eventBroker.publish(new OnNewRacesActive(_racesModel.getRacesById(leaderboardStarted.raceIds)));
            _eventBroker.publish(new OnRacesUpdated());
        } else if (iWebSocketMessage instanceof LeaderboardEnded) {
            LeaderboardEnded leaderboardEnded = (LeaderboardEnded)iWebSocketMessage;
            _eventBroker.publish(new OnRacesCompleted(_racesModel.getRacesById(leaderboardEnded.raceIds)));
            _eventBroker.publish(new OnRacesUpdated());
        } else if (iWebSocketMessage instanceof LeaderboardTopScoresUpdate) {
            LeaderboardTopScoresUpdate topScoresUpdate = (LeaderboardTopScoresUpdate)iWebSocketMessage;
            // The update maps race ids to their top scores; unknown ids are dropped in
            // updateTopRanksAndSendMessage.
            updateTopRanksAndSendMessage(topScoresUpdate.topScore);
        } else if (iWebSocketMessage instanceof LeaderboardPlayerUpdate) {
            LeaderboardPlayerUpdate playerUpdate = (LeaderboardPlayerUpdate)iWebSocketMessage;
            updateAheadBehindAndSendMessage(playerUpdate.aheadBehind);
        } else if (iWebSocketMessage instanceof AtPlayQueryResponseMessage) {
            final AtPlayQueryResponseMessage atPlayQueryResponseMessage = (AtPlayQueryResponseMessage)iWebSocketMessage;
            // Only responses carrying LeaderBoard data are processed; any other query response is
            // ignored here.
            if (atPlayQueryResponseMessage.innerResponses.containsKey(AtPlayDataCall.LeaderBoard)) {
                processRacesList(RacesUseCases.handleRacesResponse(atPlayQueryResponseMessage.innerResponses));
                final List<Race> currentRaces = _racesModel.getCurrentRaces();
                final List<Race> totalRaces = _racesModel.getRaces();
                // If no snapshot exists yet, checkForUpdatedRaces(null, list) is true and
                // OnRacesUpdated is published; these snapshots are not advanced here.
                sendUpdateMessageIfNecessary(_savedTotalRaces, totalRaces, _savedCurrentRaces, currentRaces);
            }
        }
    }

    /**
     * This processor maps a race id to the race held by the given model.
     *
     * @return the race for the given id, or null if the model has none.
     */
    private static Processor<Race, Integer> getRaceByIdProcessor(final RacesModel racesModel) {
        return new Processor<Race, Integer>() {
            @Override
            public Race process(Integer raceId) {
                return racesModel.getRaceById(raceId);
            }
        };
    }

    /**
     * Replaces each known race with a copy holding the given topRanks, updates the RaceModel and publishes an
     * OnRacesTopTen event per race.
     *
     * @param topRanks the topRanks per race id that need to be put into the races.
     * @return the updated races.
     */
    public List<Race> updateTopRanksAndSendMessage(final Map<Integer, List<LeaderBoardUserScore>> topRanks) {
        // Each race id causes its own model write, so an update for N known races replaces the
        // model list N times before the events are published.
        return ListOp.of(topRanks.keySet())
                .map(getRaceByIdProcessor(_racesModel))
                .filterNullValues()
                .map(new Processor<Race, Race>() {
                    @Override
                    public Race process(Race race) {
                        final int raceId = race.id;
                        final List<LeaderBoardUserScore> topTen = topRanks.get(race.id);
                        setModelWithUpdatedRaces(raceId, new Callback<Race>() {
                            @Override
                            public void handle(Race race) {
                                race.setTopRanks(topTen);
                            }
                        });

                        // Reads the race back from the model so the published race is the new
                        // copy, not the stale race passed in.
                        return _racesModel.getRaceById(raceId);
                    }
                })
                .forEach(new Callback<Race>() {
                             @Override
                             public void handle(Race race) {
                                 // The event carries the top ranks read from the updated copy.
                                 _eventBroker.publish(new OnRacesTopTen(race, race.topRanks));
                             }
                         }
                )
                .asList();
    }


    /**
     * Replaces each known race with a copy holding the given aheadBehind, updates the RaceModel and publishes an
     * OnRacesAheadBehind event per race.
     *
     * @param aheadBehind the aheadBehind per race id that needs to be put into the races.
     * @return the updated races.
     */
    public List<Race> updateAheadBehindAndSendMessage(final Map<Integer, LeaderBoardUpdate> aheadBehind) {
        // Same pipeline as updateTopRanksAndSendMessage: unknown race ids are dropped and each
        // known race causes one model write.
        return ListOp.of(aheadBehind.keySet())
                .map(getRaceByIdProcessor(_racesModel))
                .filterNullValues()
                .map(new Processor<Race, Race>() {
                    @Override
                    public Race process(final Race race) {
                        final int raceId = race.id;
                        LeaderBoardUpdate leaderBoardUpdate = aheadBehind.get(raceId);
                        final LeaderBoardUpdate update = leaderBoardUpdate;

                        setModelWithUpdatedRaces(raceId, new Callback<Race>() {
                            @Override
                            public void handle(Race race) {
                                // The server update is wrapped in a new PlayerUpdate inside the
                                // copy, leaving the race previously stored in the model unchanged.
                                race.aheadBehind = new Race.PlayerUpdate(update);
                            }
                        });

                        return _racesModel.getRaceById(raceId);
                    }
                })
                .forEach(new Callback<Race>() {
                             @Override
                             public void handle(Race race) {
                                 _eventBroker.publish(new OnRacesAheadBehind(race, race.aheadBehind));
                             }
                         }
                )
                .asList();
    }

    /**
     * Copy-on-write replacement: builds a new list where each race with the given id is replaced
     * by a copy changed by the callback, while other Race objects are shared. If no race matches,
     * an equal list is still stored.
     */
    private void setModelWithUpdatedRaces(final int raceId, final Callback<Race> callback) {
        synchronized (_racesUpdateSyncObject) {
            List<Race> raceList = _racesModel.getRaces();
            List<Race> updatedRacesList = Functional.map(raceList, new Processor<Race, Race>() {
                @Override
                public Race process(Race race) {
                    if (race.id == raceId) {
                        Race newRace = new Race(race);
                        if (callback != null) {
                            callback.handle(newRace);
                        }

                        return newRace;
                    }

                    return race;
                }
            });

            // The write happens under the races lock, so a list stored concurrently by
            // processRacesList cannot be lost between the read and this write.
            _racesModel.setRaces(updatedRacesList);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static class RacesEvent {

    }

    public static class OnRacesUpdated extends RacesEvent {
        public OnRacesUpdated() {
        }
    }

    public static class RacesEventWithRace extends RacesEvent {
        /**
         * Race this event is about; OnRacesTopTen can hold null here, as its toString shows.
         */
        public final Race race;

        RacesEventWithRace(Race race) {
            this.race = race;
        }
    }

    public static class OnRacesTopTen extends RacesEventWithRace {
        public final List<Race.RankEntryPlayerInfo> topTen;

        @Override
        public String toString() {
            return "OnRacesTopTen{" +
                    "raceId=" + ((race != null) ? race.id : -1) +
                    ", topTen=" + topTen +
                    '}';
        }

        public OnRacesTopTen(Race race, List<Race.RankEntryPlayerInfo> topTen) {
            super(race);
            this.topTen = topTen;
        }
    }

    public static class OnRacesAheadBehind extends RacesEventWithRace {
        public final Race.PlayerUpdate aheadBehind;

        public OnRacesAheadBehind(Race race, Race.PlayerUpdate aheadBehind) {
            super(race);
            this.aheadBehind = aheadBehind;
        }
    }

    public static class OnRacesCountdown extends RacesEventWithRace {
        /**
         * Whole seconds left, truncated from the millisecond difference.
         */
        public final long remainingTimeInseconds;

        OnRacesCountdown(Race race, long remainingTimeInSeconds) {
            super(race);
            this.remainingTimeInseconds = remainingTimeInSeconds;
        }
    }

    public static class OnNewRacesActive extends RacesEvent {
        /**
         * Races looked up by the ids in the LeaderboardStarted message.
         */
        public final List<Race> races;
        public OnNewRacesActive(List<Race> races) {
            this.races = races;
        }
    }

    public static class OnRacesCompleted extends RacesEvent {
        /**
         * Races looked up by the ids in the LeaderboardEnded message.
         */
        public final List<Race> races;
        public OnRacesCompleted(List<Race> races) {
            this.races = races;
        }
    }
}
