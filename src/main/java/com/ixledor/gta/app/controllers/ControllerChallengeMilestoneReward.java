/*
 * Turns challenge reward websocket messages into a queue of reward entries that are shown one at a
 * time in the view, and starts a server claim for each reward as it arrives. onNext passes each
 * message to handleChallengeRewardMessage, which enqueues an entry and calls processDisplayQueue.
 * processDisplayQueue fills the labels only when no reward is visible. The view's
 * animation-finished runnable clears the visible flag, shows the next entry and, once the queue is
 * empty, runs the caller's runnable and may open the challenge complete dialog. For TypeB
 * challenges the play and title buttons switch to the current milestone's first supported game,
 * either inside the running game or through the lobby, and tracking and the completed milestone
 * count are guarded against repeats.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.RateAppModel;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.BoosterUseCases;
import com.ixledor.gta.app.usecases.GenericRewardUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.MessageStartOrDownloadGame;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.CancelableRunnable;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.mobilecore.types.ClaimResult;
import com.rennonex.network.mobilecore.types.GenericReward;
import com.rennonex.network.mobilecore.websocket.ChallengeRewardNotificationMessage;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * evaluates websocket messages for completed milestones and displays the rewards
 * (also tracks milestone events when the task type and the milestone index are known)
 */
public class ControllerChallengeMilestoneReward extends ComponentViewController<ComponentApp, AppContext> implements IOnClickListener, ISubscriber<IWebSocketMessage> {

    /**
     * Appended after a formatted number so the formatted label renders the twist icon right after
     * the amount, both for the reward value and for twist-based milestone totals.
     */
    final private static String IMAGE_TWIST_SLOPE = " <image=twist_slope/>";

    /**
     * These tags are the keys used to register the labels and buttons in initController and to
     * address them later through the label, formatted-label and button interfaces.
     */
    public static final int LABEL_CHALLENGE_REWARD_HEADER = Tag.getNext();
    public static final int LABEL_CHALLENGE_REWARD_VALUE = Tag.getNext();
    public static final int LABEL_CHALLENGE_NUMBER = Tag.getNext();
    public static final int LABEL_NEXT_MILESTONE_TITLE = Tag.getNext();
    public static final int LABEL_TOTAL_COUNT = Tag.getNext();
    public static final int LABEL_VIP_POINTS = Tag.getNext();
    public static final int LABEL_FREESPINS = Tag.getNext();
    public static final int LABEL_BOOSTER_DURATION = Tag.getNext();

    public static final int BUTTON_PLAY = Tag.getNext();
    public static final int BUTTON_TITLE = Tag.getNext();

    /**
     * One queued reward to display: the reward from the message, whether it was the final
     * milestone, the challenge type (TypeA when the challenge or its type is unknown) and the
     * milestone index, where 0 or less hides the number label.
     */
    static public class ChallengesRewardInfo {
        public GenericReward reward;
        public boolean lastMilestone;
        public Challenge.ChallengeType type;
        public int milestoneIndex;
    }

    //view properties
    public static final String PROPERTY_ANIM_FINISHED_CALLBACK = "anim_finished_callback";
    /**
     * processDisplayQueue sets this view property to the entry just shown, as its last step after
     * all labels and buttons are updated.
     */
    public static final String PROPERTY_TRIGGER_REWARD_INFO = "reward_info_visible";

    private final AppModel _appModel;
    private final RateAppModel _rateAppModel;
    private final ChallengesModel _challengesModel;

    /**
     * FIFO of rewards waiting to be shown; every add and poll holds _displayQueueSyncObj.
     */
    private Queue<ChallengesRewardInfo> _displayQueue = new LinkedList<ChallengesRewardInfo>();
    private final Object _displayQueueSyncObj = new Object();

    /**
     * True when the model's current challenge is TypeB and has a current milestone at the time a
     * reward is shown; onClick and updateGameSwitchEnabled ignore the switch buttons while it is
     * false.
     */
    private boolean _isTypeB;
    /**
     * Set only for a TypeB milestone in updateMileStoneInfo and null otherwise, in which case
     * switchChallengeGame returns after disabling the buttons.
     */
    private StateChallengesInformation.MilestoneInfo _currentMileStoneInfo;
    private ListControllerGameThumbs _listControllerGameThumbsSingle;

    // if still set on leave, a challenge complete screen request is queued for the lobby
    private boolean _unhandledCompleteChallenge;
    /**
     * Most recent reward message; handleCompletedChallenge reads its finalMilestone flag and
     * trackMilestoneComplete reads its task data.
     */
    private ChallengeRewardNotificationMessage _lastChallengeRewardNotificationMessage;
    /**
     * True while a reward is on screen; processDisplayQueue returns early while it is set, so at
     * most one entry is displayed until the animation runnable clears it.
     */
    private boolean _challengeRewardVisible;

    /**
     * Index last sent to the tracker; because it starts at 0, a message whose taskMilestoneIndex
     * is 0 is not tracked unless another index was tracked before it.
     */
    private int _lastTrackedMilestoneIndex = 0;
    /**
     * Makes increaseCompletedMilestoneCount run once per controller instance, whichever of
     * animation end, game icon tap or button tap happens first; it is never reset.
     */
    private boolean _milestoneCountIncreased = false;

    /**
     * configures the controller to show the challenge reward notification.
     * @param state - mandatory for controller base class
     * @param id - mandatory for controller base class
     * @param component - mandatory for controller base class
     *
     * @param onLastRewardRunnable - an optional runnable that is invoked when no more rewards are left to display
     * @param subscribeWebsocket - if the controller should handle websocket messages for challenge complete
     */
    public ControllerChallengeMilestoneReward(State state, int id, ComponentApp component, Runnable onLastRewardRunnable, boolean subscribeWebsocket) {
        // Models are read from the component here and kept final, so later message handling never
        // looks them up again.
        super(state, id, component);

        _appModel = component.getModels().getAppModel();
        _rateAppModel = component.getModels().getRateAppModel();
        _challengesModel = component.getModels().getChallengesModel();

        // The runnable goes on the view before any message can arrive; it captures this controller
        // and onLastRewardRunnable, which handleCompletedChallenge runs when the queue empties.
        getView().setProperty(PROPERTY_ANIM_FINISHED_CALLBACK, createAnimFinishedRunnable(this, onLastRewardRunnable));

        if (subscribeWebsocket) {
            // The broker subscription is added as a service of this controller's EnterLeave scope;
            // when the flag is false onNext receives nothing from the broker.
            Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<>(getContext().getWebSocketBroker(), this));
        }
    }

    @Override
    public void initController() {
        super.initController();

        IView view = getView();
        // Value labels start empty and are filled per reward in processDisplayQueue; only the
        // header and next-milestone title get fixed localized text.
        view.addLabel(LABEL_CHALLENGE_REWARD_HEADER, getString("loc_challenges_completed_milestone"));
        view.addLabel(LABEL_CHALLENGE_NUMBER, "");
        view.addFormattedLabel(LABEL_CHALLENGE_REWARD_VALUE, "");
        view.addFormattedLabel(LABEL_VIP_POINTS, "");
        view.addFormattedLabel(LABEL_FREESPINS, "");
        view.addFormattedLabel(LABEL_BOOSTER_DURATION, "");
        view.addFormattedLabel(LABEL_TOTAL_COUNT, "");
        view.addLabel(LABEL_NEXT_MILESTONE_TITLE, getString("loc_challenges_next_milestone"));

        view.addButton(BUTTON_PLAY, getString("loc_gta_promo_play_now").toUpperCase(), null);
        view.addButton(BUTTON_TITLE, "", null);

        // Switch buttons start disabled when a GAME state is already in the stack;
        // updateGameSwitchEnabled recomputes them for each displayed reward.
        enableGameSwitchButtons(!getContext().getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME));
        getButtonInterface().addOnClickListener(this);

        // The trigger attributes a game start from the thumbnail list to an in-game or a lobby
        // milestone, depending on whether this controller's state is a game state.
        final Trigger trigger = (getState() instanceof StateGameBase) ? Trigger.ChallengesMilestoneReachedIngame : Trigger.ChallengesMilestoneReached;
        _listControllerGameThumbsSingle = new ListControllerGameThumbs(getState(), ComponentApp.Views.GAME_THUMBS_SINGLE, getComponent(), getView(), trigger,true, true);
        addController(_listControllerGameThumbsSingle);
    }

    @Override
    public void onEnter(int fromStateId, Object data) {
        super.onEnter(fromStateId, data);

        // Tapping the game icon counts as the player's decision: it records GAMEICON before the
        // animation end can record NONE for the same milestone index.
        CancelableRunnable cancelIconTapped = new CancelableRunnable(this, new Runnable() {
            @Override
            public void run() {
                trackMilestoneComplete(ControllerChallengeMilestoneReward.MilestoneDecision.GAMEICON);
                onMilestoneCompleted();
            }
        });

        _listControllerGameThumbsSingle.setCallbacks(cancelIconTapped, null, null);
    }

    /**
     * Order matters: processNextInDisplayQueue clears the visible flag and may show the next
     * entry, so handleCompletedChallenge sees the flag false only when the queue was empty. The
     * NONE tracking that follows is skipped when a tap already tracked this milestone index.
     */
    static Runnable createAnimFinishedRunnable(final ControllerChallengeMilestoneReward controllerReward, final Runnable onLastRewardRunnable) {
        return new Runnable() {
            @Override
            public void run() {
                Logger.log("[Challenge Reward] - (done)");
                controllerReward.processNextInDisplayQueue();
                controllerReward.handleCompletedChallenge(onLastRewardRunnable);
                controllerReward.trackMilestoneComplete(ControllerChallengeMilestoneReward.MilestoneDecision.NONE);
                controllerReward.onMilestoneCompleted();
            }
        };
    }

    /**
     * Does nothing while another reward is visible, so the caller's runnable and the complete
     * dialog wait for the last queued reward.
     */
    void handleCompletedChallenge(Runnable onLastRewardRunnable) {
        // no more rewards to display? close the window
        if (!_challengeRewardVisible) {
            if (onLastRewardRunnable != null) {
                onLastRewardRunnable.run();
            }

            // show the "challenge completed" dialog when the last message was for the final milestone
            if (_lastChallengeRewardNotificationMessage != null && _lastChallengeRewardNotificationMessage.finalMilestone) {
                triggerChallengeCompleteDialog();
            }
        }
    }

    /**
     * Clearing _unhandledCompleteChallenge first stops onLeave from queueing a second complete
     * screen for the lobby.
     */
    void triggerChallengeCompleteDialog() {
        Logger.log("[Challenge Reward] -\u00a0challenge complete");

        _unhandledCompleteChallenge = false;
        getComponent().startChallengeComplete();

        Challenge challenge = getComponent().getModels().getChallengesModel().getCurrentChallenge();
        // if we completed a type B, we continue the challenge with the next milestone
        if (challenge != null && challenge.type == Challenge.ChallengeType.TypeB) {
            // Only TypeB continues after completion, so only then are the next-milestone views
            // revealed.
            showNextMilestone();
        }
    }

    /**
     * Makes the next-milestone title, total count and both switch buttons visible; whether the
     * buttons are enabled is decided separately in updateGameSwitchEnabled.
     */
    private void showNextMilestone() {
        getLabelInterface().setVisible(LABEL_NEXT_MILESTONE_TITLE, true);
        getFormattedLabelInterface().setVisible(LABEL_TOTAL_COUNT, true);
        getButtonInterface().setVisible(BUTTON_PLAY, true);
        getButtonInterface().setVisible(BUTTON_TITLE, true);

    }

    @Override
    public void onLeave(int targetStateId) {
        super.onLeave(targetStateId);

        // A final-milestone message arrived but the complete dialog was never triggered, for
        // example when leaving before the last animation finished, so the screen is deferred to
        // the lobby queue.
        if (_unhandledCompleteChallenge) {
            _appModel.pushScreenRequest(AppModel.ScreenRequestType.CHALLENGE_COMPLETE, AppModel.ScreenRequestQueue.LOBBY);
        }
    }

    @Override
    public void onNext(IWebSocketMessage message) {
        // All other websocket message types are ignored.
        if (message instanceof ChallengeRewardNotificationMessage) {
            ChallengeRewardNotificationMessage cmsg = (ChallengeRewardNotificationMessage)message;

            // The entry is queued and possibly shown before the message is stored as the last one;
            // processDisplayQueue does not read the stored message.
            handleChallengeRewardMessage(cmsg);

            // need to keep the last challenge reward message, in order to know the "last" result
            setLastChallengeRewardNotificationMessage(cmsg);

            _rateAppModel.setUserHasCompletedAChallengeMilestone();
        }
    }

    /**
     * A null message leaves the unhandled flag as it was; a non-final message resets it to false.
     */
    void setLastChallengeRewardNotificationMessage(ChallengeRewardNotificationMessage message) {
        _lastChallengeRewardNotificationMessage = message;
        if (message != null) {
            _unhandledCompleteChallenge = message.finalMilestone;
        }
    }

    private void onMilestoneCompleted() {
        // increase the completed milestone count only once
        if (!_milestoneCountIncreased) {
            _challengesModel.increaseCompletedMilestoneCount();
            _milestoneCountIncreased = true;
        }
    }

    /**
     * Sends a new-milestone event only when the message has a task type and its index differs from
     * the last tracked one. Example: a play tap for index 3 sends PLAYBUTTON, and the later
     * animation end finds index 3 already tracked and sends nothing, so the first decision is the
     * one recorded. A final milestone also sends a challenge-completed event.
     */
    private void trackMilestoneComplete(MilestoneDecision decision) {

        TrackerHandler tracker = getContext().getTracker();

        // track the completed milestone (for tasks that support it)
        if (_lastChallengeRewardNotificationMessage != null
                && _lastChallengeRewardNotificationMessage.taskType != null
                && _lastChallengeRewardNotificationMessage.taskMilestoneIndex != _lastTrackedMilestoneIndex) {
            // Updated before notifying, so a second call for the same message is suppressed.
            _lastTrackedMilestoneIndex = _lastChallengeRewardNotificationMessage.taskMilestoneIndex; // check if milestone reached is a new one or duplicate
            TrackingEvent message = TrackingEvent.PreDefinedEvents.getChallengeNewMilestoneReached(_lastChallengeRewardNotificationMessage.taskMilestoneIndex,
                    String.valueOf(_lastChallengeRewardNotificationMessage.challengeId),
                    _lastChallengeRewardNotificationMessage.taskType, decision);

            tracker.notifyTrackers(message);

            //if the final milestone reached
            if (_lastChallengeRewardNotificationMessage.finalMilestone) {
                TrackingEvent msg = TrackingEvent.PreDefinedEvents.getChallengeCompleted(
                        _lastChallengeRewardNotificationMessage.taskMilestoneIndex,
                        String.valueOf(_lastChallengeRewardNotificationMessage.challengeId),
                        _lastChallengeRewardNotificationMessage.taskType);

                tracker.notifyTrackers(msg);
            }

        }
    }

    /**
     * Decision reported with the new-milestone tracking event; toString returns the readable label
     * passed to each constant.
     */
    public enum MilestoneDecision{
        NONE("None"), GAMEICON("Game Icon"), PLAYBUTTON("Play Button"), MILESTONE_OBJECTIVE("Milestone Objective");

        private final String _value;

        MilestoneDecision(String s) {
            _value = s;
        }

        @Override
        public String toString() {
            return _value;
        }
    }

    /**
     * Looks the challenge up by id and falls back to the current challenge. The claim runs
     * asynchronously and the entry is queued without waiting for its outcome.
     */
    void handleChallengeRewardMessage(ChallengeRewardNotificationMessage message) {
        Challenge challenge = _challengesModel.getChallengeById(message.challengeId);
        if (challenge == null) {
            challenge = _challengesModel.getCurrentChallenge();
        }

        ChallengesRewardInfo challengesRewardInfo = new ChallengesRewardInfo();
        challengesRewardInfo.reward = message.reward;
        challengesRewardInfo.lastMilestone = message.finalMilestone;
        // Example: an unknown challenge id with no current challenge gives null, so the entry is
        // typed TypeA.
        challengesRewardInfo.type = (challenge != null && challenge.type != null) ? challenge.type : Challenge.ChallengeType.TypeA;
        challengesRewardInfo.milestoneIndex = message.taskMilestoneIndex;

        // check if we have all required data
        if (challengesRewardInfo.reward != null) {
            // On success special rewards are checked; on rejection nothing happens and the reward
            // is still shown.
            GenericRewardUseCases.getGenericRewardClaimFunc(getContext(), challengesRewardInfo.reward.id, getComponent().getUserModel().getUserId())
                    .onResolved(new Callback<ClaimResult>() {
                        @Override
                        public void handle(ClaimResult value) {
                            UserUseCases.checkForSpecialRewards(getContext());
                        }
                    })
                    .onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object failureObject, String promiseDescription) {
                            // the reward is displayed regardless of the claim result
                        }
                    })
                    .start();

            // we had complete reward info, queue or display immediately
            synchronized (_displayQueueSyncObj) {
                _displayQueue.add(challengesRewardInfo);
            }
            // Shows the entry at once when nothing is visible; otherwise it waits for the
            // animation runnable.
            processDisplayQueue();
        }
        else {
            // Messages without a reward are dropped: nothing is queued, but the caller still
            // stores the message as the last one.
            Logger.err("[Challenge Reward] - received invalid message (missing reward)");
        }
    }

    /**
     * Called from the animation runnable; clearing the flag first is what lets processDisplayQueue
     * show the next entry.
     */
    private void processNextInDisplayQueue() {
        _challengeRewardVisible = false;
        processDisplayQueue();
    }

    private ChallengesRewardInfo pollDisplayQueue() {
        synchronized (_displayQueueSyncObj) {
            return _displayQueue.poll();
        }
    }

    /**
     * Returns without changes while a reward is visible or the queue is empty. Otherwise the flag
     * is set before the labels are filled, so a nested call waits for the animation runnable.
     */
    private void processDisplayQueue() {
        if (_challengeRewardVisible) {
            return;
        }

        ChallengesRewardInfo challengesRewardInfo = pollDisplayQueue();

        // no more items, nothing to do ...
        if (challengesRewardInfo == null) {
            return;
        }

        // mark a reward as being displayed
        _challengeRewardVisible = true;

        //get message
        GenericReward reward = challengesRewardInfo.reward;

        //get labels
        ILabel labelInterface = getLabelInterface();
        IFormattedLabel formattedLabelInterface = getFormattedLabelInterface();

        // set new values

        // twists
        FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
        // Example: twistsAmount 0 gives "-", while any other value gives the formatted number
        // followed by the twist icon.
        String twistsAmount = reward.twistsAmount != 0 ? String.format(
                "%s%s", funMoneyHelper.formatNumber(reward.twistsAmount, true), IMAGE_TWIST_SLOPE) : "-";
        formattedLabelInterface.setFormattedText(LABEL_CHALLENGE_REWARD_VALUE, twistsAmount);

        // milestone index: since milestone index may be missing from the message to clients, checked if present before showing
        String milestoneIndex = challengesRewardInfo.milestoneIndex > 0 ? String.valueOf(challengesRewardInfo.milestoneIndex) : "";
        // Index 0 or less yields an empty string, which also hides the label.
        labelInterface.setText(LABEL_CHALLENGE_NUMBER, milestoneIndex);
        labelInterface.setVisible(LABEL_CHALLENGE_NUMBER, !milestoneIndex.isEmpty());

        // vip points
        String vipPoints = reward.vipPointsAmount > 0 ? "<image=vip/> " + reward.vipPointsAmount : "";
        // Only positive amounts produce text; empty text hides the label.
        formattedLabelInterface.setFormattedText(LABEL_VIP_POINTS, vipPoints);
        formattedLabelInterface.setVisible(LABEL_VIP_POINTS, !vipPoints.isEmpty());

        // freespins
        String freespins = reward.freespinsAmount > 0 ? "<image=free_spins/> " + reward.freespinsAmount : "";
        formattedLabelInterface.setFormattedText(LABEL_FREESPINS, freespins);
        formattedLabelInterface.setVisible(LABEL_FREESPINS, !freespins.isEmpty());

        // booster
        final String boosterImageName = reward.boosterDurationMinutes > 0 ? BoosterUseCases.getBoosterIconName(reward.boosterType) : null;
        final String booster = boosterImageName != null ?
            String.format("<image=%s/> %s",
                boosterImageName, BoosterUseCases.getBoosterTimeString(getContext().getResources(), reward.boosterDurationMinutes))
            : "";
        formattedLabelInterface.setFormattedText(LABEL_BOOSTER_DURATION, booster);
        formattedLabelInterface.setVisible(LABEL_BOOSTER_DURATION, !booster.isEmpty());

        // The TypeB check uses the model's current challenge, not the challenge the message
        // referred to.
        Challenge challenge = _challengesModel.getCurrentChallenge();
        _isTypeB = challenge != null && challenge.currentMilestone != null && Challenge.ChallengeType.TypeB.equals(challenge.type);

        // Runs before updateGameSwitchEnabled because that method reads the milestone game from
        // _currentMileStoneInfo.
        updateMileStoneInfo(challenge);

        //make game switch button visible/invisible
        updateGameSwitchEnabled();

        // set the reward info for the animation runnable
        _view.setProperty(PROPERTY_TRIGGER_REWARD_INFO, challengesRewardInfo);
    }

    /**
     * For a TypeB challenge with a current milestone, builds milestone info from the first
     * supported game, passes its id (or an empty list) to the thumbnail list and fills the total
     * count text. Otherwise the text and the stored info are cleared.
     */
    private void updateMileStoneInfo(Challenge challenge) {

        Challenge.ChallengeType type = challenge != null ? challenge.type : null;
        Challenge.Milestone milestone = challenge != null ? challenge.currentMilestone : null;

        // display next milestone
        final String totalAmountString;

        if (milestone != null && Challenge.ChallengeType.TypeB.equals(type)) {
            GameListModel gameListModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

            Game game = null;
            // use the first supported game of the milestone
            int gameIdCount = milestone.supportedGameIds != null ? milestone.supportedGameIds.size() : 0;
            // A null or empty supportedGameIds list leaves game null.
            if (gameIdCount > 0) {
                game = gameListModel.getGameFromGameId(milestone.supportedGameIds.get(0));
            }

            // The sixth argument is the remaining count, completionCounter minus currentCounter,
            // e.g. 100 - 40 = 60.
            StateChallengesInformation.MilestoneInfo milestoneInfo = new StateChallengesInformation.MilestoneInfo(
                    milestone.milestoneNumber, 0, milestone.milestoneType, milestone.rewards,
                    milestone.completionCounter, milestone.completionCounter - milestone.currentCounter, game, milestone.minBet);

            // only find games in config where we have a game instance
            List<Integer> gameIds = milestoneInfo.game != null ? Collections.singletonList(milestoneInfo.game.getId()) : Collections.<Integer>emptyList();
            // With no resolved game the thumbnail list gets an empty id list.
            _listControllerGameThumbsSingle.initializeParticipatingGames(gameIds);

            totalAmountString = getTotalAmountString(getContext(), milestoneInfo);
            _currentMileStoneInfo = milestoneInfo;
        } else { // no type B milestone to show
            totalAmountString = "";
            _currentMileStoneInfo = null;
        }

        getFormattedLabelInterface().setFormattedText(LABEL_TOTAL_COUNT, totalAmountString);
    }

    /**
     * Maps each of the four milestone conditions to a localized key, replaces $total_count with
     * the formatted total (twist icon added for the two twist conditions) and appends the game
     * name in linkColor on a new line. A null or unmapped condition returns an empty string.
     */
    private static String getTotalAmountString(final AppContext context, final StateChallengesInformation.MilestoneInfo milestone) {
        if (milestone.milestoneCondition != null) {
            String localizedStringKey = null;
            switch (milestone.milestoneCondition) {
                case SpinXTimes:
                    localizedStringKey = "loc_challenges_spin_x_times_v3";
                    break;
                case StakeXTwists:
                    localizedStringKey = "loc_challenges_stake_x_twists_v3";
                    break;
                case WinXTimes:
                    localizedStringKey = "loc_challenges_win_x_times_v3";
                    break;
                case WinXTwists:
                    localizedStringKey = "loc_challenges_win_x_twists_v3";
                    break;
            }
            boolean isTwistsIncluded = milestone.milestoneCondition == Challenge.MilestoneType.StakeXTwists || milestone.milestoneCondition == Challenge.MilestoneType.WinXTwists;
            // "-" stands in the text when no game was resolved for the milestone.
            String gameName = milestone.game != null ? milestone.game.getName() : "-";

            if (localizedStringKey != null) {
                String totalCount = context.getFunMoneyHelper().formatNumber(milestone.totalCount, false);
                String totalCountWithIcon = isTwistsIncluded ? totalCount + IMAGE_TWIST_SLOPE: totalCount;
                String gameNamelinkCustomColor = "<linkColor>" + gameName + "</linkColor>";

                final String total_count = totalCountWithIcon;
                // The anonymous Hashtable needs the final local total_count to capture the value.
                String replacedString = context.getResources().getString(localizedStringKey, new Hashtable<String, String>() {{
                    put("$total_count", total_count);
                }});
                return replacedString + "\n" + gameNamelinkCustomColor;
            }

        }
        return "";
    }

    @Override
    public void onClick(int buttonTag) {
        // Only the play and title buttons react, and only for TypeB; all other clicks are ignored.
        if ((buttonTag == BUTTON_PLAY || buttonTag == BUTTON_TITLE) && _isTypeB) {

            if (buttonTag == BUTTON_PLAY) {
                trackMilestoneComplete(ControllerChallengeMilestoneReward.MilestoneDecision.PLAYBUTTON);
            } else {
                trackMilestoneComplete(MilestoneDecision.MILESTONE_OBJECTIVE);
            }

            // The count is raised after tracking, so the tap's decision is recorded before the
            // animation end can record NONE.
            onMilestoneCompleted();
            switchChallengeGame();
        }
    }

    /**
     * Buttons are disabled first, even when no game is found, so repeated taps do nothing. Inside
     * a GTA game the running game is switched; otherwise the stack is popped and a
     * start-or-download message is sent.
     */
    private void switchChallengeGame() {
        //deactivate buttons for preventing multiple taps
        enableGameSwitchButtons(false);

        Game game = _currentMileStoneInfo != null ? _currentMileStoneInfo.game : null;
        if (game == null) {
            return;
        }

        StateMachine stateMachine = getContext().getStateMachine();
        if (stateMachine == null) {
            return;
        }
        State currentState = stateMachine.getCurrentState();
        GameStartModel gameStartModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameStartModel();

        // The trigger is set before switching so the game start is attributed to an in-game
        // milestone.
        if(currentState instanceof StateGTAGame) {
            gameStartModel.setTriggeredFrom(Trigger.ChallengesMilestoneReachedIngame);
            ((StateGTAGame) currentState).switchToOtherGameIfPossible(MessageSwitchGame.obtain(game.getId()), null);
            // Recomputes the buttons after the switch request, since the current game may now
            // match the milestone game.
            updateGameSwitchEnabled();
        } else {
            // States are popped before the trigger is set and the start message is sent.
            stateMachine.popStateToCategory(-1001, StateMachine.POP_TYPE_FIRST_EQUAL, null);
            gameStartModel.setTriggeredFrom(Trigger.ChallengesMilestoneReached);
            stateMachine.sendMessage(MessageStartOrDownloadGame.obtain(game.getId()));
        }
    }

    private void enableGameSwitchButtons(boolean enable) {
        getButtonInterface().setEnabled(BUTTON_TITLE, enable);
        getButtonInterface().setEnabled(BUTTON_PLAY, enable);
    }

    /**
     * Buttons are enabled only while a TypeB reward is visible and a state machine exists. With a
     * game state in the stack, the game interface must allow closing and the milestone game id
     * must be positive and differ from the current one, e.g. milestone 12 and current 12 leaves
     * them disabled. Without one, any positive milestone id enables them.
     */
    public synchronized void updateGameSwitchEnabled() {
        boolean enable = false;

        if (_isTypeB && _challengeRewardVisible) {
            StateMachine stateMachine = getContext().getStateMachine();
            if (stateMachine != null) {
                // The last GAME state in the stack is cast to StateGameBase; null means no game is
                // open.
                StateGameBase game = (StateGameBase) stateMachine.getLastStateInStack(ComponentApp.States.GAME);

                Game milestoneGame = _currentMileStoneInfo != null ? _currentMileStoneInfo.game : null;
                int milestoneGameId = milestoneGame != null ? milestoneGame.getId() : -1;

                if (game != null) {
                    Game currentGame = getComponent().getModels().getCurrentGameModel().getGame();
                    int currentGameId = currentGame != null ? currentGame.getId() : -1;

                    GameInterfaceBase gameInterface = game.getGameInterface();
                    boolean mayEnterGameList = gameInterface != null && gameInterface.mayCloseGame();
                    boolean sameGame = milestoneGameId > 0 && milestoneGameId != currentGameId;
                    enable = mayEnterGameList && sameGame;
                } else {
                    enable = milestoneGameId > 0;
                }

                _listControllerGameThumbsSingle.updateGameSwitchEnabled();
            }
        }

        // Reached in every case, so the buttons are disabled whenever the conditions above fail.
        enableGameSwitchButtons(enable);
    }

}
