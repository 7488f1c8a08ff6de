/*
 * Keeps the challenges model in step with websocket messages and turns changes in it into
 * ChallengeEvent objects published on its own BlockingBroker. start subscribes to the websocket
 * broker and watches the user model's "userId" key, unless challenge support is OFF. A new user
 * id, an app resume or a refresh message schedules a background fetch through ChallengesUseCases.
 * onNext filters each ChallengesV2 payload, stores it in the challenges model and restarts a
 * one-second periodic timer that publishes countdown, list-changed and ended events. Two lock
 * objects guard the shared state: one for the model and the saved snapshot, one for the timer
 * handle.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.network.MobileCoreWebsocketRequestManager;
import com.ixledor.gta.app.usecases.ChallengesUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.broker.BlockingBroker;
import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.calls.ChallengesV2GetResponse;
import com.rennonex.network.mobilecore.websocket.AtPlayQueryResponseMessage;
import com.rennonex.network.mobilecore.websocket.ChallengeEndedMessage;
import com.rennonex.network.mobilecore.websocket.ChallengeRefreshMessage;
import com.rennonex.network.mobilecore.websocket.ChallengeUserUpdateMessage;
import com.rennonex.util.ListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ChallengesManager
    implements ISubscriber<IWebSocketMessage>,
               IMessageHandler,
               IObserver {

    /**
     * Guards _savedChallenges and any multi-step read or write of the challenges model, so a list
     * and its current challenge are always read as one consistent snapshot.
     */
    private final Object _challengesUpdateSyncObject = new Object();
    /**
     * Guards _timerCancelable so that restarting the timer in initTimer and stopping it on pause
     * cannot interleave.
     */
    private final Object _timerSyncObject = new Object();

    private final IScheduler _scheduler;
    private final AppConfigModel _appConfigModel;
    private final AppCheatsModel _appCheatsModel;
    private final UserModel _userModel;
    private final ChallengesModel _challengesModel;
    private final GameListModel _gameListModel;

    /**
     * Created here rather than taken from the context; consumers reach it through getEventBroker.
     */
    private final IBroker<ChallengeEvent> _eventBroker;

    private final IBroker<IWebSocketMessage> _websocketBroker;
    private final MobileCoreWebsocketRequestManager _mobileCoreWebsocketRequestManager;

    /**
     * The challenge list as last seen by a timer tick or by a pause; each tick compares the model
     * against it. While it is null, the first tick treats any non-empty list as an update.
     */
    private List<Challenge> _savedChallenges;

    /**
     * Handle of the running periodic timer; null before the first challenges response and after a
     * pause.
     */
    private ICancelable _timerCancelable;

    /**
     * The casts assume that the components registered under these keys have exactly these types;
     * any other type throws ClassCastException here.
     */
    public ChallengesManager(AppContext appContext) {
        _scheduler = appContext.getScheduler();

        _appConfigModel = appContext.getAppConfigModel();
        _appCheatsModel = appContext.getAppCheatsModel();

        final IComponentFactory componentFactory = appContext.getComponentFactory();
        _userModel = ((ComponentUser) componentFactory.getComponent(ComponentUser.COMPONENT_KEY)).getModels().getUserModel();
        _challengesModel = ((ComponentApp) componentFactory.getComponent(ComponentApp.COMPONENT_KEY)).getModels().getChallengesModel();
        _gameListModel = ((ComponentGameList) componentFactory.getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

        _eventBroker = new BlockingBroker<>();

        _websocketBroker = appContext.getWebSocketBroker();

        _mobileCoreWebsocketRequestManager = appContext.getMobileCoreWebsocketRequestManager();
    }

    /**
     * Any support value other than OFF subscribes here, while getUpdateChallengesTask fetches only
     * when support is ON.
     */
    public void start() {
        if (_appConfigModel.getChallengesSupport() != AppConfigModel.FeatureSupport.OFF) {
            _websocketBroker.subscribe(this);

            _userModel.addObserver(this, "userId");
        }
    }

    /**
     * The returned task resolves right after the request is sent, not when the reply comes; the
     * reply is handled later in onNext.
     */
    public Task getUpdateChallengesTask() {
        if(_appConfigModel.getChallengesSupport() != AppConfigModel.FeatureSupport.ON) {
            return Task.createResolvedTask();
        }
        return new Task() {
            @Override
            public void call(Object arg) {
                ChallengesUseCases.fetchChallenges(_mobileCoreWebsocketRequestManager,
                    _userModel.getUserId(), 
                    _appCheatsModel);
                resolve();
            }
        };
    }

    public IBroker<ChallengeEvent> getEventBroker() {
        return _eventBroker;
    }

    /**
     * Cancels any previous timer before scheduling a new one, so each processed challenges
     * response leaves a single timer ticking every 1000 ms.
     */
    void initTimer() {
        synchronized (_timerSyncObject) {
            if (_timerCancelable != null) {
                _timerCancelable.cancel();
            }

            _timerCancelable = SchedulerHelper.runPeriodically(_scheduler, new SchedulerHelper.ICallback() {
                @Override
                public boolean run() {
                    List<Challenge> possiblyUpdatedChallenges;
                    Challenge currentChallenge;

                    List<Challenge> oldChallenges;
                    // Reads the old snapshot, the list and the current challenge under one lock so
                    // all three belong to the same moment.
                    synchronized (_challengesUpdateSyncObject) {
                        oldChallenges = _savedChallenges;
                        possiblyUpdatedChallenges = _challengesModel.getChallengesList();
                        currentChallenge = _challengesModel.getCurrentChallenge();
                    }

                    // Countdown comes first, then the change check, which also replaces the
                    // snapshot, then removal of an ended challenge.
                    sendCountDownEventIfNecessary(currentChallenge);

                    sendChallengesUpdatedEventIfNecessary(oldChallenges, possiblyUpdatedChallenges);

                    sendChallengeEndedEventAndRemoveIfNecessary(possiblyUpdatedChallenges);

                    return true;
                }
            }, 1000L);
        }
    }

    /**
     * Milliseconds become whole seconds by integer division, e.g. 2500 ms gives 2 and 800 ms gives
     * 0, and that 0 is still published. No event is published when there is no current challenge
     * or the remaining time is 0 or less.
     */
    void sendCountDownEventIfNecessary(Challenge currentChallenge) {
        long remainingTimeInMilliSecs = 0;
        if (currentChallenge != null) {
            remainingTimeInMilliSecs = ChallengesUseCases.getRemainingTimeInMilliSecs(currentChallenge);
        }
        if (remainingTimeInMilliSecs > 0) {
            _eventBroker.publish(new ChallengeCountdownEvent(remainingTimeInMilliSecs / 1000, currentChallenge));
        }
    }

    /**
     * The snapshot is replaced whether or not an event fired, so each change is reported on one
     * tick only.
     */
    void sendChallengesUpdatedEventIfNecessary(List<Challenge> oldChallenges, List<Challenge> possiblyUpdatedChallenges) {
        boolean challengesUpdated = checkForUpdatedChallenges(oldChallenges, possiblyUpdatedChallenges);
        if (challengesUpdated) {
            _eventBroker.publish(new ChallengesUpdatedEvent());
        }

        synchronized (_challengesUpdateSyncObject) {
            _savedChallenges = possiblyUpdatedChallenges;
        }
    }

    /**
     * Null cases: old null with new non-empty is an update, and old null with new null or empty is
     * not; old non-empty with new null is an update; when both lists exist the elements decide.
     */
    static boolean checkForUpdatedChallenges(List<Challenge> oldChallenges, List<Challenge> possiblyUpdatedChallenges) {
        boolean updated = false;

        if (oldChallenges == null) {
            updated = possiblyUpdatedChallenges != null && !possiblyUpdatedChallenges.isEmpty();
        } else if (possiblyUpdatedChallenges != null) {
            updated = hasAnyChallengeDataChanged(oldChallenges, possiblyUpdatedChallenges);
        } else {
            updated = !oldChallenges.isEmpty();
        }
        return updated;
    }

    /**
     * A size difference is an update. Otherwise each old challenge must find an entry with the
     * same id in the new list that is also equal to it. Example: ids [1,2] against [1,3] returns
     * true because 2 is not found. Only old ids are looked up, so ids [1,1] against [1,2] with
     * equal entries for id 1 returns false.
     */
    static boolean hasAnyChallengeDataChanged(List<Challenge> oldChallenges, List<Challenge> possiblyUpdatedChallenges) {
        if (oldChallenges.size() != possiblyUpdatedChallenges.size()) {
            return true;
        }

        for (Challenge oldChallenge : oldChallenges) {
            boolean foundChallenge = false;
            for (Challenge updatedChallenge : possiblyUpdatedChallenges) {
                // The |= keeps foundChallenge true after the first match, while the loop goes on
                // comparing every entry with that id.
                foundChallenge |= oldChallenge.id == updatedChallenge.id;

                if (oldChallenge.id == updatedChallenge.id && !oldChallenge.equals(updatedChallenge)) {
                    return true;
                }
            }
            if (!foundChallenge) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalid entries are logged and dropped. A null input stores an empty list. The current
     * challenge is read after the new list is set, so oldCurrentChallenge reflects the model under
     * the new list.
     */
    private void processChallenges(List<Challenge> challenges) {
        List<Challenge> filteredChallenges = new ArrayList<Challenge>(challenges != null ? challenges.size() : 0);
        if (challenges != null) {
            for (Challenge challenge : challenges) {
                if (ChallengesUseCases.isValid(challenge, _gameListModel)) {
                    filteredChallenges.add(challenge);
                } else {
                    Logger.err("[ChallengesMgr] - found invalid challenge: "
                        + (challenge != null ? challenge.toString() : "null"));
                }
            }
        }

        List<Challenge> oldChallenges;
        Challenge oldCurrentChallenge;

        synchronized (_challengesUpdateSyncObject) {
            oldChallenges = _challengesModel.getChallengesList();
            _challengesModel.setChallengesList(filteredChallenges);

            oldCurrentChallenge = _challengesModel.getCurrentChallenge();
        }

        // The event decision runs outside the lock, so no lock is held while listeners are called.
        sendChallengeStartedEventIfNecessary(oldChallenges, filteredChallenges, oldCurrentChallenge);
    }

    /**
     * A started event is published only when the list grew and a current challenge exists, e.g. 2
     * entries becoming 3. Otherwise the user-update check runs.
     */
    void sendChallengeStartedEventIfNecessary(List<Challenge> oldChallenges,
                                              List<Challenge> possiblyUpdatedChallenges,
                                              Challenge oldCurrentChallenge) {
        int oldNumberOfChallenges = oldChallenges != null ? oldChallenges.size() : 0;
        int numberOfChallenges = possiblyUpdatedChallenges != null ? possiblyUpdatedChallenges.size() : 0;

        if (oldNumberOfChallenges < numberOfChallenges && oldCurrentChallenge != null) {
            _eventBroker.publish(new ChallengeStartedEvent(oldCurrentChallenge));
        } else {
            sendFakedUserUpdateEventIfNecessary(oldChallenges, possiblyUpdatedChallenges, oldCurrentChallenge);
        }
    }

    /**
     * Publishes a user update when both lists are non-empty and the first entry of the old list
     * has the current challenge's id.
     */
    private void sendFakedUserUpdateEventIfNecessary(List<Challenge> oldChallenges,
                                                     List<Challenge> possiblyUpdatedChallenges,
                                                     Challenge oldCurrentChallenge) {
        if (!ListHelper.isEmpty(oldChallenges) && !ListHelper.isEmpty(possiblyUpdatedChallenges) && oldCurrentChallenge != null) {
            if (oldChallenges.get(0).id == oldCurrentChallenge.id) {
                _eventBroker.publish(new ChallengeUserUpdateEvent(oldCurrentChallenge));
            }
        }
    }

    /**
     * At most one ended challenge is removed and published per call, because the loop stops at the
     * first match. Further ended ones wait for the next tick or message. If removeChallengeWithId
     * returns null, nothing is published.
     */
    void sendChallengeEndedEventAndRemoveIfNecessary(List<Challenge> possiblyUpdatedChallenges) {
        if (possiblyUpdatedChallenges != null) {
            Challenge endedChallenge = null;

            synchronized (_challengesUpdateSyncObject) {
                for (Challenge challenge : possiblyUpdatedChallenges) {
                    if (ChallengesUseCases.hasEnded(challenge)) {
                        endedChallenge = _challengesModel.removeChallengeWithId(challenge.id);
                        break;
                    }
                }
            }

            if (endedChallenge != null) {
                _eventBroker.publish(new ChallengeEndedEvent(endedChallenge));
            }
        }
    }

    /**
     * Publishes only when the updated challenge equals the current one by equals.
     */
    void sendChallengeUserUpdateEventIfNecessary(Challenge oldCurrentChallenge, Challenge updatedChallenge) {
        if (oldCurrentChallenge != null && oldCurrentChallenge.equals(updatedChallenge)) {
            _eventBroker.publish(new ChallengeUserUpdateEvent(updatedChallenge));
        }
    }

    /**
     * Sets the counter on the milestone object held by the model. When achieved is set, the
     * current milestone moves to the next number, e.g. milestone 2 achieved selects milestone 3.
     * An unknown challenge or milestone is logged and returns null, so no event follows.
     */
    private Challenge processUserUpdate(ChallengeUserUpdateMessage response) {
        Challenge userUpdateChallenge = null;

        synchronized (_challengesUpdateSyncObject) {
            userUpdateChallenge = _challengesModel.getChallengeById(response.challengeId);
        }
        Challenge.Milestone milestone = ChallengesUseCases.getMilestoneById(userUpdateChallenge, response.milestoneId);
        if (milestone != null) {
            milestone.currentCounter = response.count;
            if (response.achieved) {
                userUpdateChallenge.currentMilestone = ChallengesUseCases.getMilestoneByNumber(userUpdateChallenge, milestone.milestoneNumber + 1);
            }
        } else {
            Logger.err("[ChallengesMgr] - userUpdateMessage with unknown Challenge/Milestone");
            return null;
        }

        return userUpdateChallenge;
    }

    /**
     * Wraps the update task in a delay and runs it on the background executor. A delay of 0
     * fetches at once.
     */
    private void updateChallengesDelayed(int randomDelayInMilliSecs) {
        Promise.submitOn(AsyncExecutors.BACKGROUND,
            getUpdateChallengesTask()
                .delay(randomDelayInMilliSecs, TimeUnit.MILLISECONDS))
            .start();
    }

    // ------------ BEGIN IMPLEMENTATION OF IOBSERVER --------------------------------------------------------------------------
    @Override
    public void notifyChanges(Model model, Set<String> changedKeys) {
        // Only a change of userId to a non-null value triggers a fetch; a change to null does
        // nothing.
        if (model instanceof UserModel && changedKeys.contains("userId")) {
            UserModel userModel =  (UserModel) model;
            String userId = userModel.getUserId();
            if (userId != null) {
                updateChallengesDelayed(0);
            }
        }
    }

    // ------------ END IMPLEMENTATION OF IOBSERVER --------------------------------------------------------------------------

    // ------------ BEGIN IMPLEMENTATION OF IMESSAGEHANDLER --------------------------------------------------------------------
    @Override
    public void handleMessage(Message message) {
        // On pause the timer stops and the snapshot is set to the current list, so later changes
        // are measured against the state at pause. On resume a fetch runs, and its response
        // restarts the timer through onNext.
        if (message instanceof MessageAppPause) {
            synchronized (_timerSyncObject) {
                if (_timerCancelable != null) {
                    _timerCancelable.cancel();
                    _timerCancelable = null;
                }
            }

            synchronized (_challengesUpdateSyncObject) {
                _savedChallenges = _challengesModel.getChallengesList();
            }
        } else if (message instanceof MessageAppResume) {
            updateChallengesDelayed(0);
        }
    }

    // ------------ END IMPLEMENTATION OF IMESSAGEHANDLER --------------------------------------------------------------------

    // ------------ BEGIN IMPLEMENTATION OF ISUBSCRIBER ---------------------------------------------------------------------
    @Override
    public void onNext(IWebSocketMessage message) {
        // Removes at most one ended challenge straight away instead of waiting for the next tick.
        if (message instanceof ChallengeEndedMessage) {
            Logger.log("[ChallengesMgr] - received ChallengeEndedMessage");
            sendChallengeEndedEventAndRemoveIfNecessary(_challengesModel.getChallengesList());
        } else if (message instanceof ChallengeRefreshMessage) {
            Logger.log("[ChallengesMgr] - received ChallengeRefreshMessage");
            // Refresh messages use the delay from the config rather than 0.
            updateChallengesDelayed(_appConfigModel.getRandomChallengesUpdateDelay());
        } else if (message instanceof ChallengeUserUpdateMessage) {
            Logger.log("[ChallengesMgr] - received ChallengeUserUpdateMessage");
            // A user update event follows only when processUserUpdate returns a challenge.
            Challenge updatedChallenge = processUserUpdate((ChallengeUserUpdateMessage) message);

            if (updatedChallenge != null) {
                Challenge oldCurrentChallenge;
                synchronized (_challengesUpdateSyncObject) {
                    oldCurrentChallenge = _challengesModel.getCurrentChallenge();
                }
                sendChallengeUserUpdateEventIfNecessary(oldCurrentChallenge, updatedChallenge);
            }
        } else if (message instanceof AtPlayQueryResponseMessage) {
            Logger.log("[ChallengesMgr] - received AtPlayQueryResponseMessage");
            final AtPlayQueryResponseMessage atPlayQueryResponseMessage = (AtPlayQueryResponseMessage) message;

            ChallengesV2GetResponse challengesResponse = null;
            // innerResponses is keyed by AtPlayDataCall, and the cast assumes the ChallengesV2
            // entry is a ChallengesV2GetResponse. A response without that entry is ignored and
            // does not restart the timer.
            if (atPlayQueryResponseMessage.innerResponses != null) {
                challengesResponse = (ChallengesV2GetResponse) atPlayQueryResponseMessage.innerResponses.get(AtPlayDataCall.ChallengesV2);
            }

            if (challengesResponse != null) {
                List<Challenge> challenges = ChallengesUseCases.handleChallengesResponse(challengesResponse, _appCheatsModel);
                processChallenges(challenges);

                // The timer is restarted after every processed challenges response.
                initTimer();
            }
        }
    }
    // ------------ END IMPLEMENTATION OF ISUBSCRIBER ---------------------------------------------------------------------

    public static class ChallengeEvent {
    }

    /**
     * remainingTimeInSeconds is truncated, so it reads 0 during the last second.
     */
    public static class ChallengeCountdownEvent extends ChallengeEvent {
        private static final boolean LOG_COUNTDOWN_EVENTS = false;

        public final long remainingTimeInSeconds;
        public final Challenge challenge;

        private ChallengeCountdownEvent(long remainingTimeInSeconds, Challenge challenge) {
            this.remainingTimeInSeconds = remainingTimeInSeconds;
            this.challenge = challenge;
        }
    }

    /**
     * Carries the model's current challenge at the moment the list grew, which need not be the
     * entry that was added.
     */
    public static class ChallengeStartedEvent extends ChallengeEvent {
        public final Challenge challenge;

        private ChallengeStartedEvent(Challenge newChallenge) {
            this.challenge = newChallenge;
        }
    }

    public static class ChallengeEndedEvent extends ChallengeEvent {
        public final Challenge challenge;

        private ChallengeEndedEvent(Challenge challenge) {
            this.challenge = challenge;
        }
    }

    public static class ChallengeUserUpdateEvent extends ChallengeEvent {
        public final Challenge challenge;

        private ChallengeUserUpdateEvent(Challenge updatedChallenge) {
            this.challenge = updatedChallenge;
        }
    }

    /**
     * Carries no data; listeners read the updated list from the challenges model.
     */
    public static class ChallengesUpdatedEvent extends ChallengeEvent {
        private ChallengesUpdatedEvent() {
        }
    }
}
