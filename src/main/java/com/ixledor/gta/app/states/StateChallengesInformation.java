/*
 * Shows a popup for the current challenge: its milestones, the time remaining, the games that take
 * part, and a rules button that downloads and shows localized rules. The constructor subscribes
 * this state to the challenges manager's event broker, and onEnter starts a background challenge
 * update without waiting on it. onPostCreateView builds the milestone list through
 * createMilestonesUi, which preloads game data before filling the MilestoneInfo array. Broker
 * events in onNext then lower the countdown, patch the current milestone's progress, or react to a
 * challenge that is gone. _milestones and _milestonesListController are shared across these
 * callbacks under _customListControllerLock, and a MessageSwitchGame closes the popup and switches
 * or starts the chosen game.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ChallengesManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ListControllerGameThumbs;
import com.ixledor.gta.app.controllers.ListItemControllerChallengesMilestones;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.ixledor.gta.app.usecases.ResponseHelper;
import com.ixledor.gta.app.usecases.SocialBackendUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.MessageStartOrDownloadGame;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.list.CustomListController;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.CancelableCallback;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.types.MilestoneRewardsV3;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;
import com.rennonex.util.TagFromClass;

import java.util.Hashtable;
import java.util.List;

/**
 * Implementing ISubscriber lets onNext receive the challenge events routed through the
 * subscription service added in the constructor.
 */
public class StateChallengesInformation extends StatePopupBase<ComponentApp, AppContext> implements ISubscriber<ChallengesManager.ChallengeEvent>
{
    /**
     * Passed to getBusyPreAndPostCommunicationCallback so the rules download is tied to this
     * operation id.
     */
    private static final int OPERATION_FETCH_RULES = Tag.getNext();

    // region Properties
    public static final String PROPERTY_GAME_THUMBS_LAYOUT = "property_game_thumbs_layout";
    // endregion

    // region UI Tags
    public static final int LABEL_TITLE = Tag.getNext();
    /**
     * Each UI tag takes the next value from Tag.getNext() and names one label, button or list in
     * the view.
     */
    public static final int LABEL_TIME_REMAINING_HEADER = Tag.getNext();
    public static final int LABEL_TIME_REMAINING_VALUE = Tag.getNext();
    public static final int LABEL_NO_CHALLENGE = Tag.getNext();

    public static final int BUTTON_RULES = Tag.getNext();

    public static final int LABEL_PARTICIPATING_GAMES = Tag.getNext();
    /**
     * Id of the milestone list; the same id is given to the list controller and to every list
     * interface call.
     */
    public static final int LIST_MILESTONES = Tag.getNext();

    // endregion

    // region Variables
    public static long _remainingTimeInSeconds;

    private ListControllerGameThumbs _listControllerGameThumbs;

    private ChallengesModel _challengesModel;

    /**
     * Guards _milestones and _milestonesListController, which lifecycle methods, broker callbacks
     * and preload completion runnables all read or reset.
     */
    private final Object _customListControllerLock = new Object();

    /**
     * Stays null until the first build for the current view. Entry i comes from
     * challenge.milestones at index i and matches position i in the list and its item controllers.
     */
    private MilestoneInfo[] _milestones;

    /**
     * Row factory for the milestone list. It gives each MilestoneInfo row a
     * ListItemControllerChallengesMilestones and returns null for any other data; onRemove sets
     * this field to null, so later users check it first.
     */
    private CustomListController _milestonesListController = new CustomListController(LIST_MILESTONES, this)
    {
        @Override
        public ViewController getController(IView view, Object data, int position)
        {
            if (data instanceof MilestoneInfo)
                return new ListItemControllerChallengesMilestones(getState(), view, StateChallengesInformation.this.getComponent(), (MilestoneInfo) data);

            return null;
        }
    };

    /**
     * Set with a null value after each refresh of the milestone list values, on both the first
     * build and the patch path.
     */
    public static final String PROPERTY_MILESTONES_LIST_UPDATED = "propertyMilestonesListUpdated";

    /**
     * Set in onPostCreateView to true when the model has no current challenge; the no-challenge
     * label itself is only ever hidden here.
     */
    public static final String PROPERTY_NO_CHALLENGE = "no_challenge_found";
    // endregion

    // region Constructor
    public StateChallengesInformation(int x, int y, AppContext context, boolean modalState, ComponentApp component)
    {
        super(x, y, context, modalState, component);

        // Read once; the event handlers and milestone builders read the current challenge through
        // this model on every call.
        _challengesModel = getComponent().getModels().getChallengesModel();

        // The field is static, so every instance shares it. Resetting it to Long.MAX_VALUE makes
        // sure the first countdown accepted after construction updates the label: with MAX then
        // 3600 the label takes 3600, and a later 3601 is ignored.
        _remainingTimeInSeconds = Long.MAX_VALUE;

        // Registers this state with the challenges manager's broker through a service held in an
        // EnterLeave scope; events arrive in onNext.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new BrokerSubscriptionService<ChallengesManager.ChallengeEvent>(getContext().getChallengesManager().getEventBroker(), this));
    }
    // endregion

    // region UI Creation
    @Override protected void initController(IView view)
    {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString("loc_challenges_title"));
        view.addLabel(LABEL_TIME_REMAINING_HEADER, getString("loc_challenges_time_remaining_header").toUpperCase());
        view.addLabel(LABEL_TIME_REMAINING_VALUE, "");

        view.addLabel(LABEL_PARTICIPATING_GAMES, getString("loc_challenges_playable_slots").toUpperCase());

        view.addLabel(LABEL_NO_CHALLENGE, getString("loc_challenges_not_active"));
        // Starts hidden; this state never shows it, it only publishes PROPERTY_NO_CHALLENGE to the
        // view.
        getController().getLabelInterface().setVisible(LABEL_NO_CHALLENGE, false);

        view.addList(LIST_MILESTONES, false, null);
        // The list controller is both added as a controller and set as the view provider, so its
        // getController builds each row.
        addController(_milestonesListController);
        view.getListInterface().setListViewProvider(LIST_MILESTONES, _milestonesListController);

        view.addButton(BUTTON_RULES, getString("loc_challenges_rules").toUpperCase(), null);
        // One listener serves all buttons; onClick handles BUTTON_RULES and passes every other id
        // to the base class.
        view.getButtonInterface().addOnClickListener(this);

        // Uses ChallengesIngame when the state machine's current state is a StateGTAGame while the
        // view is built, otherwise Challenges.
        Trigger trigger = getStateMachine().getCurrentState() instanceof StateGTAGame ? Trigger.ChallengesIngame : Trigger.Challenges;
        addController(_listControllerGameThumbs = new ListControllerGameThumbs(this, ComponentApp.Views.GAME_THUMBS_HORIZONTAL, getComponent(), getController().getView(), trigger, true, true));
    }
    // endregion

    // region Lifecycle
    @Override public void onEnter(int transition, Object payload)
    {
        super.onEnter(transition, payload);

        // The layout callback is wrapped in a CancelableCallback bound to this state. When the
        // thumbs list hands over its view, that view is stored as PROPERTY_GAME_THUMBS_LAYOUT; the
        // other two callbacks are left null.
        _listControllerGameThumbs.setCallbacks(null,
                new CancelableCallback<IView>(this, new Callback<IView>()
                {
                    @Override public void handle(IView view)
                    {
                        getController().getView().setProperty(PROPERTY_GAME_THUMBS_LAYOUT, view);
                    }
                }),
                null);

        // Hidden on every enter until updateRulesButtonVisibility finds a challenge with a current
        // milestone.
        getController().getButtonInterface().setVisible(BUTTON_RULES, false);

        // The update runs on the background executor and nothing waits on the promise; the popup
        // changes only through the broker events handled in onNext.
        Promise.submitOn(
                AsyncExecutors.BACKGROUND,
                getContext().getChallengesManager().getUpdateChallengesTask())
                .start();
    }

    @Override public void onPostCreateView(int transition, Object payload)
    {
        super.onPostCreateView(transition, payload);

        // Clearing the array makes createMilestonesUi take its full build path for the new view
        // instead of patching rows from an earlier one.
        synchronized (_customListControllerLock)
        {
            _milestones = null;
        }

        boolean noChallenge = _challengesModel.getCurrentChallenge() == null;
        getController().getView().setProperty(PROPERTY_NO_CHALLENGE, noChallenge);
        // Without a current challenge no milestone list is built, and the rules button keeps the
        // hidden state set in onEnter.
        if (!noChallenge)
            createMilestonesUi();
    }

    @Override public void onLeave(int transition)
    {
        super.onLeave(transition);

        // Once the array is null, onUserProgressUpdated returns early, so progress events after
        // leaving touch no rows.
        synchronized (_customListControllerLock)
        {
            _milestones = null;
        }
    }

    @Override public void onRemove(int transition)
    {
        super.onRemove(transition);

        synchronized (_customListControllerLock)
        {
            // Nulling the controller makes handleMessage, onUserProgressUpdated and the array
            // builder skip all list work after removal.
            _milestonesListController = null;
        }
    }
    // endregion

    // region Click Listener
    @Override
    public void onClick(int id)
    {
        if (id == BUTTON_RULES)
        {
            // The rules button does nothing without a model, a current challenge or a current
            // milestone, which matches the conditions updateRulesButtonVisibility uses.
            if (getComponent().getModels().getChallengesModel() == null)
                return;

            Challenge challenge = getComponent().getModels().getChallengesModel().getCurrentChallenge();

            if (challenge == null || challenge.currentMilestone == null)
                return;

            // TypeB challenges use one rules entry for the whole challenge, so they skip the
            // milestone lookup and use the Unknown type.
            if (challenge.type == Challenge.ChallengeType.TypeB)
            {
                pushRulesPopup(Challenge.MilestoneType.Unknown);
                return;
            }

            // Before the asynchronous build fills the array, clicks are ignored.
            if (_milestones == null)
                return;

            // Finds the row whose number equals the current milestone and uses its condition as
            // the rules type; if no row matches, no popup opens.
            for (MilestoneInfo milestone : _milestones)
            {
                if (milestone.milestoneNumber != challenge.currentMilestone.milestoneNumber)
                    continue;

                Challenge.MilestoneType type = milestone.milestoneCondition;
                pushRulesPopup(type);

                break;
            }
        }
        else
        {
            super.onClick(id);
        }
    }
    // endregion

    // region Message Handler
    @Override public void handleMessage(Message message)
    {
        super.handleMessage(message);

        if (message instanceof MessageSwitchGame)
        {
            MessageSwitchGame msg = (MessageSwitchGame) message;
            StateMachine sm = getStateMachine();

            // A MessageSwitchGame with maySwitchGame false is ignored here beyond what the base
            // handler did.
            if (msg.maySwitchGame)
            {
                synchronized (_customListControllerLock)
                {
                    // Disables the buttons of every milestone row before the popup ends.
                    if (_milestonesListController != null)
                    {
                        for (Object milestone : _milestonesListController.getControllers())
                        {
                            if (milestone instanceof ListItemControllerChallengesMilestones)
                                ((ListItemControllerChallengesMilestones) milestone).enableButtons(false);
                        }
                    }
                }

                endState(message);

                // A current game id counts only while the GAME state is in the stack; otherwise it
                // stays -1, so the requested game always differs from it.
                Game currentGame = getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)
                        ? getComponent().getModels().getCurrentGameModel().getGame() : null;
                int currentGameId = -1;
                if (currentGame != null)
                    currentGameId = currentGame.getId();

                /* Might trigger game start. */
                if (currentGameId != msg.gameId)
                {
                    State currentState = getStateMachine().getCurrentState();
                    // The trigger is recorded on the shared GameStartModel before the switch or
                    // start request, so whoever handles the request can read where it came from.
                    GameStartModel startModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameStartModel();

                    // In game, the running StateGTAGame is asked to switch; anywhere else a
                    // start-or-download message goes to the state machine.
                    if (currentState instanceof StateGTAGame)
                    {
                        /* Only trigger switch of game if we are currently in game. */
                        startModel.setTriggeredFrom(Trigger.ChallengesIngame);
                        ((StateGTAGame)currentState).switchToOtherGameIfPossible(MessageSwitchGame.obtain(msg.gameId), null);
                    }
                    else
                    {
                        startModel.setTriggeredFrom(Trigger.Challenges);
                        sm.sendMessage(MessageStartOrDownloadGame.obtain(msg.gameId));
                    }
                }
            }
        }
    }
    // endregion

    private void initializeParticipatingGames(Challenge challenge)
    {
        GameListModel model = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
        // Without a game list model, neither the thumbs nor the label count change.
        if (model != null)
        {
            List<Integer> gameIds = challenge.allSupportedGameIds;

            _listControllerGameThumbs.initializeParticipatingGames(gameIds);

            // The count is appended to the label, so three supported ids give the playable-slots
            // text followed by " (3)".
            int gameCount = gameIds.size();
            String labelText = getString("loc_challenges_playable_slots").toUpperCase() + " (" + gameCount + ")";
            getController().getLabelInterface().setText(LABEL_PARTICIPATING_GAMES, labelText);
        }
    }

    /**
     * Runs as the preload completion runnable and takes the lock itself, so it works whether or
     * not the caller already holds it.
     */
    private void createMilestonesArrayAndInitializeParticipatingGames(Challenge challenge)
    {
        synchronized (_customListControllerLock)
        {
            _milestones = new MilestoneInfo[challenge.milestones.size()];

            // -1 matches no milestone number, so with no current milestone every unfinished
            // milestone becomes upcoming.
            int currentMilestoneNumber = challenge.currentMilestone != null ? challenge.currentMilestone.milestoneNumber : -1;

            GameListModel gameListModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

            for (int i = 0; i < challenge.milestones.size(); i++)
            {
                Challenge.Milestone milestone = challenge.milestones.get(i);

                // Status 1 is completed once currentCounter reaches completionCounter. Below that,
                // the current milestone gets 0 and the others get 2. With completion 10, counter 4
                // gives 0 or 2, while counter 10 gives 1.
                int status = 1;
                if (milestone.currentCounter < milestone.completionCounter)
                    status = milestone.milestoneNumber == currentMilestoneNumber ? 0 : 2;

                Game exampleGame = null;
                // Only TypeB rows carry a game, taken from the first supported id, whose
                // thumbnails the preload step loaded.
                if (challenge.type == Challenge.ChallengeType.TypeB)
                {
                    if (milestone.supportedGameIds.size() > 0)
                        exampleGame = gameListModel.getGameFromGameId(milestone.supportedGameIds.get(0));
                }

                // The remaining count is completion minus current: for 10 and 4 that is 6.
                _milestones[i] = new MilestoneInfo(
                        milestone.milestoneNumber,
                        status,
                        milestone.milestoneType,
                        milestone.rewards,
                        milestone.completionCounter,
                        milestone.completionCounter - milestone.currentCounter,
                        exampleGame,
                        milestone.minBet);
            }

            ViewController<AppContext> controller = getController();
            IView view = controller != null ? controller.getView() : null;
            IList list = controller != null ? controller.getListInterface() : null;
            // If the view or list is already gone, the array is kept but no list update happens.
            if (view != null && list != null)
            {
                if (_milestonesListController != null)
                {
                    _milestonesListController.updateListValues(list, _milestones);

                    view.setProperty(PROPERTY_MILESTONES_LIST_UPDATED, null);

                    // Turns milestone number n into list index n-1. Milestone 3 scrolls to index
                    // 2; with no current milestone, the last index, milestones.size() - 1, is
                    // shown.
                    int currentMilestoneIdx = challenge.currentMilestone != null ? challenge.currentMilestone.milestoneNumber : challenge.milestones.size();
                    list.ensureItemVisible(LIST_MILESTONES, currentMilestoneIdx - 1);

                    // Only TypeA challenges fill the participating-games thumbs and label here.
                    if (challenge.type == Challenge.ChallengeType.TypeA)
                        initializeParticipatingGames(challenge);
                }
            }
        }
    }

    /**
     * Since the field is static, a lower value set by any instance stays until a constructor
     * resets it. The value 0 sent by onCurrentChallengeEnded is accepted unless 0 is already
     * stored.
     */
    private void onNewTimeRemainingTextAvailable(long remainingTimeInSeconds)
    {
        // Only ever take over a lower remaining time.
        if (remainingTimeInSeconds < _remainingTimeInSeconds)
        {
            _remainingTimeInSeconds = remainingTimeInSeconds;

            // Formats the seconds with uppercase singular and plural day words.
            String text = AppUseCases.getFormattedTimeWithDaysFromSeconds(
                    remainingTimeInSeconds,
                    getString("loc_day").toUpperCase(),
                    getString("loc_days").toUpperCase(),
                    false);

            getController().getLabelInterface().setText(LABEL_TIME_REMAINING_VALUE, text);
        }
    }

    private void onCurrentChallengeEnded(Challenge challenge)
    {
        // Acts only when the model no longer has a current challenge: the rules button is hidden
        // and the countdown is forced to zero.
        if (challenge == null)
        {
            updateRulesButtonVisibility();
            onNewTimeRemainingTextAvailable(0);
        }
    }

    private void pushRulesPopup(final Challenge.MilestoneType milestoneType)
    {
        // The rules key is built from the milestone type name, so TypeB challenges always ask for
        // the key ending in "Unknown".
        String locEntry = "challengeRules_V3_" + milestoneType.toString();

        String languageCode = getContext().getInfoProvider().getLanguageCode();
        // Requests the entry in both the user's language and English, so getTranslatedString can
        // fall back.
        String filterString = SocialBackendUseCases.getTranslationsFilterString(languageCode, "en", locEntry, null, null);

        SocialBackendUseCases.performTranslationsV2Get(getContext(), filterString, new ResponseHelper.IResponseHandler<Hashtable<String, Hashtable<String, String>>>()
        {
            @Override
            public void onResponse(int statusCode, Hashtable<String, Hashtable<String, String>> data, Object errorData, String url)
            {
                // Only status 200 counts as success; any other status goes straight to the error
                // box.
                boolean success = statusCode == 200;
                if (success)
                {
                    Hashtable<String, String> langTranslations = data.get(getContext().getInfoProvider().getLanguageCode());
                    Hashtable<String, String> enTranslations = data.get("en");
                    // If neither language has the key, markup is null and the check below turns
                    // this into a failure.
                    String markup = getTranslatedString(locEntry, langTranslations, enTranslations);

                    // The title is always empty, so only the markup decides between the webview
                    // popup and the error box.
                    Pair<String, String> titleAndMarkup = new Pair<String, String>("", markup);
                    if (titleAndMarkup.first != null && titleAndMarkup.second != null)
                        getContext().getStateMachine().pushState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, titleAndMarkup);
                    else
                        success = false;
                }

                if (!success)
                {
                    // The error text ends with a tag from StateGenericWebviewPopup, wrapped as "
                    // (#" and ")".
                    MessageBox.create()
                            .setMessage(getString("loc_error_could_not_download_challenge_rules") +
                                    TagFromClass.getTagFromClass(StateGenericWebviewPopup.class, " (#") + ")")
                            .setTitle(getString("loc_error"))
                            .addButton(getString("loc_ok"), -1)
                            .show();
                }
            }
        }, getBusyPreAndPostCommunicationCallback(OPERATION_FETCH_RULES));
    }

    /**
     * Prefers the user's language, then English, and returns null when neither table exists or
     * holds the key.
     */
    private String getTranslatedString(String key, Hashtable<String, String> langTranslations, Hashtable<String, String> englishTranslations)
    {
        if (langTranslations != null && langTranslations.containsKey(key))
            return langTranslations.get(key);

        if (englishTranslations != null && englishTranslations.containsKey(key))
            return englishTranslations.get(key);

        return null;
    }

    private void updateRulesButtonVisibility()
    {
        Challenge challenge = _challengesModel.getCurrentChallenge();
        // Visible only while a challenge with a current milestone exists; onClick needs the same
        // conditions.
        boolean visible = challenge != null && challenge.currentMilestone != null;
        getController().getButtonInterface().setVisible(BUTTON_RULES, visible);
    }

    /**
     * Builds the list the first time and patches statuses on later calls. Java monitors are
     * reentrant, so onUserProgressUpdated may call this while it holds the same lock.
     */
    private void createMilestonesUi()
    {
        updateRulesButtonVisibility();
        final Challenge activeChallenge = _challengesModel.getCurrentChallenge();

        synchronized (_customListControllerLock)
        {
            if (_milestones == null)
            {
                // An empty or missing milestone list leaves the array null and the list empty.
                if (activeChallenge == null || activeChallenge.milestones == null || activeChallenge.milestones.size() == 0)
                    return;

                // The runnable runs after the preload completes; the array stays null until then,
                // so repeated calls may start more than one preload.
                Runnable safeListCreationAndPreloadedGameSwitch = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        createMilestonesArrayAndInitializeParticipatingGames(activeChallenge);
                    }
                };

                /* Make sure images are preloaded before using them in the list item. */
                if (activeChallenge.type == Challenge.ChallengeType.TypeB)
                {
                    // TypeB rows show game thumbnails, so thumbnails and jackpot series are
                    // preloaded; other types preload only jackpot series.
                    GameThumbUseCases.getThumbnailsAndJackpotSeriesPreloadFunc(getContext(), activeChallenge.allSupportedGameIds)
                            .onFulfilled(safeListCreationAndPreloadedGameSwitch)
                            .start();
                }
                else
                {
                    GameThumbUseCases.getJackpotSeriesPreloadTaskFromGameIds(getContext(), activeChallenge.allSupportedGameIds)
                            .onFulfilled(safeListCreationAndPreloadedGameSwitch)
                            .start();
                }
            }
            else
            {
                if (activeChallenge == null)
                    return;

                // Patch path: the row that was active becomes completed, and the row matching the
                // current milestone becomes active with its remaining count recomputed. With rows
                // 1 active and 2 upcoming and current milestone 2, row 1 turns completed and row 2
                // turns active.
                int currentMilestone = activeChallenge.currentMilestone != null ? activeChallenge.currentMilestone.milestoneNumber : -1;

                for (MilestoneInfo milestoneInfo : _milestones)
                {
                    if (milestoneInfo.milestoneStatus == MilestoneInfo.MILESTONE_STATUS_ACTIVE)
                        milestoneInfo.milestoneStatus = MilestoneInfo.MILESTONE_STATUS_COMPLETED;
                    else if (milestoneInfo.milestoneNumber == currentMilestone && activeChallenge.currentMilestone != null)
                    {
                        milestoneInfo.milestoneStatus = MilestoneInfo.MILESTONE_STATUS_ACTIVE;
                        milestoneInfo.remainingCount = milestoneInfo.totalCount - activeChallenge.currentMilestone.currentCounter;
                    }
                }

                getController().getView().setProperty(PROPERTY_MILESTONES_LIST_UPDATED, null);
                int currentMilestoneIdx = activeChallenge.currentMilestone != null ? activeChallenge.currentMilestone.milestoneNumber : activeChallenge.milestones.size();
                // Same n to n-1 scroll as in the first build.
                getController().getListInterface().ensureItemVisible(LIST_MILESTONES, currentMilestoneIdx - 1);

                _milestonesListController.updateListValues(getController().getListInterface(), _milestones);
            }
        }
    }

    private void onUserProgressUpdated()
    {
        updateRulesButtonVisibility();
        Challenge activeChallenge = _challengesModel.getCurrentChallenge();

        // Without a current milestone, only the button visibility is refreshed.
        if (activeChallenge == null || activeChallenge.currentMilestone == null)
            return;

        int currentMilestone = activeChallenge.currentMilestone.milestoneNumber;

        synchronized (_customListControllerLock)
        {
            if (_milestones == null || _milestonesListController == null)
                return;

            // Index i is used both in _milestones and in the list controller's controller list,
            // which relies on both following the same order.
            for (int i = 0; i < _milestones.length; i++)
            {
                MilestoneInfo milestoneInfo = _milestones[i];
                if (milestoneInfo.milestoneNumber != currentMilestone)
                    continue;

                // Recomputes the remaining count from the milestone's own total, for example 10 -
                // 7 = 3.
                milestoneInfo.remainingCount = milestoneInfo.totalCount - activeChallenge.currentMilestone.currentCounter;
                // If the row is still active, only its item controller is refreshed. Otherwise the
                // row is not the active one, so the whole status layout is redone through
                // createMilestonesUi.
                if (milestoneInfo.milestoneStatus == MilestoneInfo.MILESTONE_STATUS_ACTIVE)
                {
                    ((ListItemControllerChallengesMilestones)_milestonesListController.getControllers().get(i)).updateItemState();
                }
                else
                {
                    /* If the milestone isn't active, we might have completed a milestone.
                     * Also, if the user has been at a lower milestone, this may also be != the
                     * current item.
                     * Just update the full list.
                     */
                    createMilestonesUi();
                }

                break;
            }
        }
    }

    /**
     * Row data for one milestone list item. milestoneStatus and remainingCount change in place
     * when progress events arrive.
     */
    public static class MilestoneInfo
    {
        /**
         * These status values match the 0, 1 and 2 assigned in
         * createMilestonesArrayAndInitializeParticipatingGames.
         */
        public static final int MILESTONE_STATUS_ACTIVE = 0;
        public static final int MILESTONE_STATUS_COMPLETED = 1;
        public static final int MILESTONE_STATUS_UPCOMING = 2;

        public final int milestoneNumber;
        public int milestoneStatus;
        /**
         * Chooses which rules entry the rules button requests for non-TypeB challenges.
         */
        public final Challenge.MilestoneType milestoneCondition;
        public final MilestoneRewardsV3 rewards;
        public final long totalCount;
        public long remainingCount;
        /**
         * Set only for TypeB challenges that list supported games; null otherwise.
         */
        public Game game;
        public final long minBet;

        public MilestoneInfo(int milestoneNumber, int milestoneStatus, Challenge.MilestoneType milestoneCondition,
                             MilestoneRewardsV3 rewards, long totalCount, long remainingCount, Game game,
                             long minBet)
        {
            this.milestoneNumber = milestoneNumber;
            this.milestoneStatus = milestoneStatus;
            this.milestoneCondition = milestoneCondition;
            this.rewards = rewards;
            this.totalCount = totalCount;
            this.remainingCount = remainingCount;
            this.game = game;
            this.minBet = minBet;
        }
    }

    /**
     * Dispatches by event class; any other ChallengeEvent is ignored.
     */
    @Override public void onNext(ChallengesManager.ChallengeEvent challengeEvent)
    {
        if (challengeEvent instanceof ChallengesManager.ChallengeCountdownEvent)
        {
            onNewTimeRemainingTextAvailable(((ChallengesManager.ChallengeCountdownEvent) challengeEvent).remainingTimeInSeconds);
        }
        else if (challengeEvent instanceof ChallengesManager.ChallengeUserUpdateEvent)
        {
            onUserProgressUpdated();
        }
        else if (challengeEvent instanceof ChallengesManager.ChallengesUpdatedEvent ||
                challengeEvent instanceof ChallengesManager.ChallengeEndedEvent)
        {
            // Both updated and ended events go through the same check, which acts only when the
            // model no longer has a current challenge.
            onCurrentChallengeEnded(_challengesModel.getCurrentChallenge());
        }
    }
}
