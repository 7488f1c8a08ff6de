/*
 * Runs a launched game inside the app's state machine and keeps its lifecycle in step with the
 * app. onEnter builds the game interface from the SlotInfo it receives. The game then reports back
 * through startGame, onChangedGameMode, onUnhandledPropertyChange, onSetBalance and
 * onErrorReceived, which move the reflector's AppGameState from LAUNCH_TRIGGERED through
 * LAUNCH_STARTED, LAUNCH_LOADING_STARTED and LAUNCHED to EXITING. closeGame either asks the game
 * to quit and reacts to its later CLOSED mode, or pops the state after a short delay. A lost
 * connection starts a five-second background retry that a READY mode or onLeave stops, and a
 * balance below the bet pushes the out-of-credits state once until spinning resumes. Registered
 * start/stop callbacks and an event broker carry lifecycle and bet changes to other parts of the
 * app.
 */
package com.ixledor.gta.app.states.game;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.IGameInteractionCallback;
import com.ixledor.gta.app.IGameStartStopCallback;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.message.MessageDisconnected;
import com.rennonex.app.mvc.message.MessageStateBack;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.app.util.Threads;
import com.rennonex.broker.BlockingBroker;
import com.rennonex.broker.IBroker;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;
import com.rennonex.gameslibrary.game.AppGameState;
import com.rennonex.gameslibrary.game.WrapperPropertiesStateReflector;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.scope.IGameLifeCycleObservable;
import com.rennonex.util.TagFromClass;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base class for in game states.
 */
public abstract class StateGameBase extends BusyComponentState<ComponentApp, AppContext>
                                    implements IGameInteractionCallback, IGame2StateCallback, IObserver, IPurchaseResultHandler, IGameLifeCycleObservable {

    /** Property name flag to retrieve loading state. */
    public static final String PROPERTY_LOADING_SCREEN = "loading_screen";

    /** Property name to retrieve loading progress. */
    public static final String PROPERTY_LOADING_PROGRESS = "loading_progress";

    /** Property name flag to retrieve exiting state. */
    public static final String PROPERTY_EXITING_SCREEN = "exiting_screen";

    /** Property name containing the listener called if the game size changes. */
    public static final String PROPERTY_SIZE_CHANGED_CALLBACK = "property_size_changed_callback";

    /** Events describing game state changes that are important for the app. */
    public static class GameEvent {}

    /**
     * Published from onUnhandledPropertyChange for the "BET" key. The parsed double is truncated
     * by longValue, so a value of "2.5" arrives here as 2.
     */
    public static class UpdatedBetEvent extends GameEvent {
        public long bet;

        /**
         * Private, so only the enclosing state creates these events; every creation is logged with
         * its bet.
         */
        private UpdatedBetEvent(long bet) {
            Logger.log("[Game] - UpdatedBetEvent: " + bet);
            this.bet = bet;
        }
    }

    /** Flag indicating whether we are in a reconnection process. */
    private static boolean inConnectionRetry;

    /** Connection lost flag. */
    private Boolean _connectionLost = false;

    /** Control for game start and stop transitions. */
    private final Set<IGameStartStopCallback> _gameStartStopCallbacks = new HashSet<>();

    /** Set when the server kicked the game because of too little money. */
    private boolean _isOutOfCredits = false;

    /** Scheduler retrying to reconnect after the connection was lost. */
    private ScheduledExecutorService _schedulerTaskReconnect = null;

    /** Controller for the game user bar. */
    protected ControllerUserBar _userBarController;

    /** Game interface. */
    protected GameInterfaceBase _gameInterface;

    /**
     * Flag indicating whether the user is automatically shown the shop
     * when out of credits.
     */
    private boolean _outOfCreditsEnabled;

    /** Flag indicating whether the shop was already shown. */
    private boolean _outOfCreditsShown;

    /**
     * Synchronization object for {@link #_outOfCreditsShown}.
     */
    private final Object _outOfCreditsShownLock = new Object();

    /**
     * Synchronization object to avoid concurrent call of closeGame method.
     */
    private final Object _gameCloseLock = new Object();

    /** Model holding user settings. */
    protected final UserSettingsModel _userSettingsModel;

    /** Info provider. */
    protected InformationProvider _infoProvider;

    /** Model holding game list. */
    protected GameListModel _gameListModel;

    /**
     * Model holding app config.
     */
    private AppConfigModel _configModel;

    /** Event broker for game state changes. */
    private final IBroker<GameEvent> _eventBroker;

    /**
     * Constructor.
     *
     * @param id      the state id
     * @param context AppContext providing access to server calls.
     */
    public StateGameBase(int id, int category, AppContext context,
			 ComponentApp controller, UserSettingsModel userSettingsModel,
                         GameListModel gameListModel,
                         InformationProvider infoProvider) {
        super(id, category, context, true, controller);
        _userSettingsModel = userSettingsModel;
        _infoProvider = infoProvider;
        _gameListModel = gameListModel;
        // The config model is read once here; its in-game tracking flag decides whether connection
        // and gamble events reach the trackers.
        _configModel = context.getAppConfigModel();

        // Each state instance owns its own broker, and subscribers reach it through
        // getEventBroker.
        _eventBroker = new BlockingBroker<>();
    }

    /**
     * The set holds each callback once, so adding the same one twice still gives one notification.
     * Registration locks the same set that the trigger methods iterate under, so add and remove
     * from other threads wait until a running trigger finishes.
     */
    @Override
    public final void addGameStartStopCallback(IGameStartStopCallback cb) {
        synchronized (_gameStartStopCallbacks) {
            _gameStartStopCallbacks.add(cb);
        }
    }

    /**
     * Removing a callback that was never added leaves the set unchanged.
     */
    @Override
    public final void removeGameStartStopCallback(IGameStartStopCallback cb) {
        synchronized (_gameStartStopCallbacks) {
            _gameStartStopCallbacks.remove(cb);
        }
    }

    /**
     * Subscribers receive UpdatedBetEvent instances whenever the game reports a parsable "BET"
     * property.
     */
    public IBroker<GameEvent> getEventBroker() {
        return _eventBroker;
    }

    @Override
    public void onRemove(int id) {
        // The parent state's removal runs first; afterwards the callbacks are dropped so a removed
        // state keeps no references to them.
        super.onRemove(id);

        synchronized (_gameStartStopCallbacks) {
            _gameStartStopCallbacks.clear();
        }
    }

    /**
     * Triggers {@link IGameStartStopCallback#onGameIsReadyToStart()}.
     */
    private void triggerOnGameReadyToStart() {
        // Called from startGame and, for external-message-API pages, from onGameLoaded when the
        // launch leaves LAUNCH_TRIGGERED. Callbacks run while the set's lock is held, so a
        // callback must not add or remove callbacks on this same thread during the loop.
        synchronized (_gameStartStopCallbacks) {
            for (IGameStartStopCallback cb : _gameStartStopCallbacks) {
                cb.onGameIsReadyToStart();
            }
        }
    }

    /**
     * Triggers {@link IGameStartStopCallback#onGameIsReadyToStop()}.
     */
    private void triggerOnGameReadyToStop() {
        // Called by popGameState just before the state is popped, only while this state is still
        // in the stack.
        synchronized (_gameStartStopCallbacks) {
            for (IGameStartStopCallback cb : _gameStartStopCallbacks) {
                cb.onGameIsReadyToStop();
            }
        }
    }

    /**
     * Triggers {@link IGameStartStopCallback#onGameReconnectedToNetwork()}.
     */
    private void triggerOnGameGameReconnectedToNetwork() {
        // Called when the game reports READY after the connection was marked lost.
        synchronized (_gameStartStopCallbacks) {
            for (IGameStartStopCallback cb : _gameStartStopCallbacks) {
                cb.onGameReconnectedToNetwork();
            }
        }
    }

    /**
     * Triggers {@link IGameStartStopCallback#onGameSentToBackground()}.
     */
    private void triggerOnGameSentToBackground() {
        // Fired for every MessageAppPause, whether or not the message was consumed.
        synchronized (_gameStartStopCallbacks) {
            for (IGameStartStopCallback cb : _gameStartStopCallbacks) {
                cb.onGameSentToBackground();
            }
        }
    }

    /**
     * Triggers {@link IGameStartStopCallback#onGameBroughtToFront()}.
     */
    private void triggerOnGameBroughtToFront() {
        // Fired for every MessageAppResume, after the game interface heard of the resume.
        synchronized (_gameStartStopCallbacks) {
            for (IGameStartStopCallback cb : _gameStartStopCallbacks) {
                cb.onGameBroughtToFront();
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Without a user bar component, _userBarController stays null. Its uses check for null.
        ComponentUserBar component = (ComponentUserBar) getComponent(ComponentUserBar.COMPONENT_KEY);
        if (component != null) {
            // The controller is registered with this state and kept so overlay visibility and the
            // may-close flag can be forwarded to the user bar.
            addController(_userBarController = (ControllerUserBar) 
                component.getUserBarController(this, ComponentUserBar.Views.USER_BAR_VIEW)
            );
        }
    }

    @Override
    protected void endState(Object params) {
        // Ending the state goes through the same may-close check and game confirmation as a user
        // close; params are not used.
        onCloseGamePressed(null, null, null);
    }

    /**
     * Starts closing and returns true only when the game's state reflector exists and the app
     * state is LAUNCHED or force is set; otherwise nothing changes beyond the listener
     * unsubscription and false is returned. True means the close has begun, not that the state is
     * gone.
     */
    public boolean closeGame(Object params, boolean force) {
        if (_gameInterface != null && _gameInterface.getGameAnalytics() != null && _gameInterface.getGameAnalytics().getGameStateReflector() != null) {
            // The web socket listener is unsubscribed as soon as the reflector exists, before the
            // LAUNCHED/force check decides whether to close.
            getContext().getWebSocketBroker().unsubscribe(getContext().getGameLaunchDependencies().getWebSocketListener());
            final WrapperPropertiesStateReflector gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
            // Concurrent closes serialise here: the first sets EXITING below, so a later unforced
            // call fails the LAUNCHED test and returns false.
            synchronized (_gameCloseLock) {
                if (gameState.getAppGameState() == AppGameState.LAUNCHED || force) {

                    final SlotInfo info = getComponent().getModels().getCurrentGameModel().getSlotInfo();

                    // A String parameter, such as the text built by getErrorMessage, is stored as
                    // the exit message on the current SlotInfo.
                    if (params instanceof String) {
                        info.exitMessage = (String)params;
                    }

                    // A MessageSwitchGame is passed on unchanged as transition parameters; any
                    // other value, including null, sends the SlotInfo. popGameState later hands
                    // this object to the state it pops back to.
                    final Object transitionParams = params instanceof MessageSwitchGame ? params : info;
                    getComponent().getModels().getCurrentGameModel().setTransitionParams(transitionParams);

                    // The orientation is forced to Landscape on the main thread, and the setter is
                    // skipped when the device is already Landscape.
                    getContext().getScheduler().runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceOrientationHandlerBase devOri = getContext().getDeviceOrientationHandler();
                            if (devOri.getDeviceOrientation() != DeviceOrientation.Landscape) {
                                devOri.setDeviceOrientation(DeviceOrientation.Landscape);
                            }
                        }
                    });
                    // A splash-capable launch shows the loading screen while leaving; other
                    // launches show the exiting screen instead.
                    if (checkForAvailableSplash()) {
                        showLoadingScreen(true);
                    } else {
                        showExitingScreen(true);
                    }

                    // EXITING is set before the quit handshake so handleMessage consumes pause
                    // messages and onErrorReceived ignores errors while the game shuts down.
                    gameState.setAppGameState(AppGameState.EXITING);
                    onShowOverlays(IGameLaunchDependencies.UserBarVisibility.Hidden);

                    // An earlier error or a forced close skips the game's own quit handshake. The
                    // state is popped directly after 200 ms on a background thread. So does a page
                    // on the external message API, which has no quit handshake.
                    if (!info.wasError && !force && (info.extraParameter == null || !info.extraParameter.usesExternalMessageAPI())) {
                        // let's try to stop game gracefully first
                        _gameInterface.tellGameToQuit();
                    } else {
                        // pop game state otherwise
                        Threads.onBackgroundThreadDelayed(this, 200, new Runnable() {
                            @Override
                            public void run() {
                                // The delayed pop runs popGameState on a background thread; the
                                // quit path instead relies on the game's later mode changes.
                                popGameState();
                            }
                        });
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when there is no current game model, so callers check the result.
     */
    protected Game getGame() {
        CurrentGameModel currentGameModel = getComponent().getModels().getCurrentGameModel();
        return currentGameModel != null ? currentGameModel.getGame() : null;
    }

    @Override
    public void onPostCreateView(int viewId, Object params) {
        // The parent's view setup runs first; then the user bar gets the mode from the launch's
        // extra parameters, falling back to Full when none were given.
        super.onPostCreateView(viewId, params);

        IGameLaunchDependencies.GameLaunchExtraParameter extraParameters = getComponent().getModels().getCurrentGameModel().getSlotInfo().extraParameter;

        if (_userBarController != null) {
            _userBarController.showOverlayArea(extraParameters != null ? extraParameters.userBarMode : IGameLaunchDependencies.UserBarVisibility.Full);
        }

        // The exiting screen is hidden before the loading screen is requested, and
        // showLoadingScreen shows it only when a splash is available.
        showExitingScreen(false);
        showLoadingScreen(true);
    }

    @Override
    public void onEnter(int old, Object params) {
        super.onEnter(old, params);

        Logger.log("###### " + this.toString() + " - onEnter");

        // Loading progress starts at 0 for each entry, so a previous game's progress never shows.
        getController().getView().setProperty(PROPERTY_LOADING_PROGRESS, 0);

        // Only a SlotInfo parameter launches a game. Entering with anything else leaves
        // _gameInterface as it was, and the callbacks below then find it null or stale.
        if (params instanceof SlotInfo) {
            SlotInfo slotInfo = (SlotInfo)params;

            // The view is cast to IGameState2ViewCallback, so the controller's view must implement
            // that interface or this entry throws ClassCastException.
            _gameInterface = getContext().createGameInterface(
                this,
                (IGameState2ViewCallback) getController().getView(),
                slotInfo
            );

            Game game = getGame();
            // Without a Game in the current model the SlotInfo is not stored, the app state is not
            // moved to LAUNCH_TRIGGERED, and the out-of-credits flag keeps its previous value.
            if (game != null) {
                // For a game with open freespins two extra game parameters are added to the
                // SlotInfo before it is stored.
                if (getComponent().getModels().getFreespinsModel().hasFreespins(game.getId())) {
                    slotInfo.gameParameters.put("ui.neon.extrapaytablebutton", "1");
                    slotInfo.gameParameters.put("freespins.shutdownatfinish", "0");
                }
                getComponent().getModels().getCurrentGameModel().setSlotInfo(slotInfo);
                // LAUNCH_TRIGGERED is the state that startGame and onGameLoaded look for before
                // they advance the launch.
                _gameInterface.getGameAnalytics().getGameStateReflector().setAppGameState(AppGameState.LAUNCH_TRIGGERED);

                // Only games tagged Slots take part in the automatic out-of-credits check;
                // checkForOutOfTwists returns early for all others.
                _outOfCreditsEnabled = game.hasTag(Game.GameTag.Slots);
            }

            // The interface is told of the launch even when no Game was found in the model.
            _gameInterface.onGameLaunchTriggered();
        }

        // The kicked-for-money flag from a previous session is cleared so mayCloseGame depends
        // only on the game again.
        _isOutOfCredits = false;

        ((ComponentShop)getComponent(ComponentShop.COMPONENT_KEY)).registerPurchaseResultHandler(this);

        // These three bet properties are observed until onLeave removes the same keys;
        // notifyChanges acts on the max and min bet changes.
        UserModel userModel = getComponent().getUserModel();
        if (userModel != null) {
            userModel.addObserver(this, "maxBetValue");
            userModel.addObserver(this, "minBetValue");
            userModel.addObserver(this, "defaultBetValue");
        }
        // Registered with a null property name; notifyChanges filters the changed set for
        // "settingsSound".
        _userSettingsModel.addObserver(this, null);

        // Clearing the shown flag lets this session push the out-of-credits state once.
        synchronized (_outOfCreditsShownLock) {
            _outOfCreditsShown = false;
        }
    }

    @Override
    public void onPause(int newStateId) {
        super.onPause(newStateId);

        // The interface is told about the pause only when a game was created on entry.
        if (_gameInterface != null) {
            _gameInterface.onStatePause();
        }
    }

    @Override
    public void onResume(int old, Object params) {
        super.onResume(old, params);

        Logger.log("###### " + this.toString() + " - onResume");

        // Returning with a game switch skips both the reconnect attempt and the game's resume
        // notification.
        if (params instanceof MessageSwitchGame) {
            return;
        }

        // Returning to this state with a lost connection runs one retry on the calling thread;
        // retryConnection returns at once if another retry is already running.
        if (_connectionLost) {
            // "forced" retry
            retryConnection();
        }

        if (_gameInterface != null) {
            // The previous state's id chooses the resume reason: purchase success, shop closed or
            // out of credits. Any other id sends null.
            GameInterfaceBase.StateResumeEvent trigger = null;
            if (old == ComponentShop.States.PURCHASE_SUCCESS) {
                trigger = GameInterfaceBase.StateResumeEvent.SuccessfulPurchase;
            } else if (old == ComponentShop.States.SHOP) {
                trigger = GameInterfaceBase.StateResumeEvent.ClosedShop;
            } else if (old == ComponentApp.States.OUT_OF_CREDITS) {
                trigger = GameInterfaceBase.StateResumeEvent.RanOutOfCredits;
            }
            _gameInterface.onStateResume(trigger);
        }
    }

    @Override
    public void onLeave(int newStateId) {
        super.onLeave(newStateId);

        ((ComponentUser) getComponent(ComponentUser.COMPONENT_KEY))
                .getModels().getClaimableBonusModel().requestFetchClaimableBonuses();

        ((ComponentShop)getComponent(ComponentShop.COMPONENT_KEY)).deregisterPurchaseResultHandler(this);

        // Removes exactly the three keys added in onEnter, so observers do not pile up across
        // sessions.
        UserModel userModel = getComponent().getUserModel();
        if (userModel != null) {
            userModel.removeObserver(this, "maxBetValue");
            userModel.removeObserver(this, "minBetValue");
            userModel.removeObserver(this, "defaultBetValue");
        }

        // Any running reconnect scheduler is stopped before the interface is released, so no retry
        // runs against a left state.
        shutdownAndClearReconnectTask();

        _userSettingsModel.removeObserver(this, null);

        // After leaving, _gameInterface is null, and most callbacks then return early or do
        // nothing.
        if (_gameInterface != null) {
            _gameInterface.onStateLeave();
            _gameInterface = null;
        }
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        // Without an interface the state counts as LAUNCH_UNKNOWN, which matches none of the
        // checks below.
        AppGameState gameState = null;
        if (_gameInterface != null) {
            gameState = _gameInterface.getGameAnalytics().getGameStateReflector().getAppGameState();
        } else {
            gameState = AppGameState.LAUNCH_UNKNOWN;
        }

        // A pause is marked consumed only while the game is in EXIT_TRIGGERED or EXITING; the game
        // pause and the background callbacks still run in every case.
        if (message instanceof MessageAppPause) {
            if ((gameState == AppGameState.EXIT_TRIGGERED) ||
                    (gameState == AppGameState.EXITING)) {
                message.consume();
            }

            if (_gameInterface != null) {
                _gameInterface.onAppPause();
            }
            triggerOnGameSentToBackground();
        }

        // A LAUNCHED state implies a non-null interface, since a missing one yields
        // LAUNCH_UNKNOWN. Back closes the game only when the game did not handle the back press
        // itself and reports it may close.
        if ((message instanceof MessageStateBack) && !message.isConsumed()) {
            if ((gameState == AppGameState.LAUNCHED) && !_gameInterface.backPressed() && _gameInterface.mayCloseGame()) {
                // trigger close game
                onCloseGamePressed(null, null, null);
            }
        }

        // The opposite of the pause rule: a resume is consumed unless the game is exiting.
        // onAppResume receives true when another state is on top of this one.
        if (message instanceof MessageAppResume) {
            if ((gameState != AppGameState.EXIT_TRIGGERED) &&
                (gameState != AppGameState.EXITING)) {
                message.consume();
            }

            if (_gameInterface != null) {
                _gameInterface.onAppResume(!isCurrent());
            }
            triggerOnGameBroughtToFront();
        }

        // A disconnect matters here only once loading reached LAUNCH_LOADING_100_PERCENT; in other
        // states this handler does nothing with it.
        if (message instanceof MessageDisconnected) {
            if (gameState == AppGameState.LAUNCH_LOADING_100_PERCENT) {
                handleDisconnectDuringLoad();
            }
        }

        if (message instanceof MessageAppCommand) {
            MessageAppCommand command = (MessageAppCommand)message;
            // The CLOSE_GAME command closes unforced, so it has an effect only while the game is
            // LAUNCHED.
            if (command.command == ComponentApp.Commands.CLOSE_GAME) {
                closeGame(null, false);
            }
        }
    }

    /**
     * Tries to reconnect in the background in a specified interval until
     * it is successful.
     */
    private void retryBackgroundReconnect() {
        // Only one scheduler exists at a time; further lost-connection reports while one runs are
        // only logged.
        if (_schedulerTaskReconnect != null) {
            Logger.log("scheduler for reconnect the websocket/game already launched!");
            return;
        }
        Runnable task = new Runnable() {
            /**
             * Runs the retry in background mode.
             */
            public void run() {
                retryConnection();
            }
        };
        // A fresh single-thread executor is built for each lost-connection episode;
        // shutdownAndClearReconnectTask stops it and clears the field so the next episode can
        // build another.
        _schedulerTaskReconnect = Executors.newSingleThreadScheduledExecutor();
        // fire at rate every 5 seconds - not using the initial delay
        _schedulerTaskReconnect.scheduleAtFixedRate(task, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onShowPayinDialog(boolean fromOutOfTwists) {
        // Without the app component nothing is shown.
        ComponentApp controller = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
        if (controller == null) {
            return;
        }

        // This check is to "safely" showing the OutOfCredits overlay once only.
        if (!getStateMachine().isStateWithIdInStack(ComponentApp.States.OUT_OF_CREDITS) &&
            !getStateMachine().isStateWithIdInStack(ComponentApp.States.LEVEL_UP_BONUS)) {
            // The out-of-twists path re-checks balance and bonuses before showing anything; the
            // other path opens the coin shop straight away.
            if (fromOutOfTwists) {
                checkForOutOfTwists();
            } else {
                controller.startCoinShop();
            }
        }
    }

    @Override
    public void onConnectionLost() {
        Logger.log("[StateGame] Connection lost");
        // The session event is sent only with in-game tracking on and a live interface; it labels
        // the game as client name, two underscores and id.
        if (_configModel.isInGameTrackingEnabled() && _gameInterface != null) {
            Game game = _gameInterface.getSlotInfo().getGame();
            getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionConnection("Connection lost",
                      game.getId(), game.getClientName(), game.getClientName() + "__" + game.getId()));
        }
        // The flag is set before the scheduler starts, because retryConnection returns false
        // without it.
        _connectionLost = true;
        retryBackgroundReconnect();
    }

    @Override
    public void onShowOverlays(IGameLaunchDependencies.UserBarVisibility visibility) {
        // Without a user bar controller the overlay request is dropped.
        if (_userBarController != null) {
            _userBarController.showOverlayArea(visibility);
        }
    }

    @Override
    public void handleDisconnectDuringLoad() {
        // we were disconnected during startup,
        // lets terminate and close the state to retry later
        if (_gameInterface != null) {
            // Asks the game to quit; the game's later mode changes carry the close on.
            _gameInterface.tellGameToQuit();
        }
    }

    @Override
    public void handleErrorDuringGameLoad() {
        // error during loading, quit and close
        if (_gameInterface != null) {
            _gameInterface.tellGameToQuit();
        }
    }

    @Override
    public void onPurchaseComplete(String offerId, IPurchaseTransaction transaction) {
        // After a purchase the game is told to refresh the user; with no game interface nothing
        // happens.
        GameInterfaceBase gameInterface = getGameInterface();
        if (gameInterface != null) {
            // In game refresh for purchase.
            gameInterface.refreshUser();
        }
    }

    @Override
    public void onPurchaseCancelled(String offerId) {

    }

    @Override
    public void onPurchaseError(String offerId, ErrorState error) {

    }

    /**
     * Returns true when a retry ran or one is already running, and false when the connection is
     * not marked lost. The flag is static and guarded by the class lock, so one reconnect at a
     * time runs across all game state instances.
     */
    private boolean retryConnection() {
        synchronized (StateGameBase.class) {
            // guards against re-entrant retries while a reconnect is already in progress
            if (inConnectionRetry) {
                // we ignore the retry, but it should be handled fine at the next try
                return true;
            }

            if (!_connectionLost) {
                return false;
            }
            inConnectionRetry = true;
        }
        // The reconnect runs outside the lock, so other threads can see the flag and return while
        // it blocks.
        _gameInterface.reconnect(); // will retry and wait for the success or failure before
        // actually returning from this method.
        synchronized (StateGameBase.class) {
            // The flag is cleared even though the connection may still be lost; the scheduler's
            // next run tries again.
            inConnectionRetry = false;
        }

        return true;
    }

    /**
     * @return true if the game can be closed. This usually means that the game
     * reached some IDLE game mode. Furthermore this can also return true if we
     * have detected a state of the out of credits/back to lobby and consequent
     * close of the game.
     */
    protected boolean mayCloseGame() {
        // Being kicked for too little money lets the close go ahead even when the game itself is
        // not ready to close.
        return _gameInterface.mayCloseGame() || _isOutOfCredits;
    }

    public void onCloseGamePressed(final MessageSwitchGame message,
                                   final Runnable continueGameRunnable,
                                   final Runnable closeGameRunnable) {

        // When closing is not allowed, neither runnable runs and no confirmation is requested.
        if (!mayCloseGame()) {
            // cant close sorry...
            return;
        }

        // The game chooses between the two runnables; in each, the caller's runnable runs before
        // this state's own work.
        _gameInterface.getClosableState(
            // continue game
            new Runnable() {
                @Override
                public void run() {
                    if (continueGameRunnable != null) {
                        continueGameRunnable.run();
                    }

                    // After continuing, a StateGTAGame on top of the machine is told to show its
                    // bottom hint.
                    State current = getStateMachine().getCurrentState();
                    if (current instanceof StateGTAGame) {
                        current.handleMessage(
                            MessageAppCommand.obtain(ComponentGameList.Commands.SHOW_BOTTOM_HINT)
                        );
                    }
                }
            },
            // close game
            new Runnable() {
                @Override
                public void run() {
                    if (closeGameRunnable != null) {
                        closeGameRunnable.run();
                    }

                    // An unforced close, so it takes effect only while LAUNCHED; a
                    // MessageSwitchGame here becomes the transition parameters.
                    closeGame(message, false);
                }
            }
        );
    }

    /**
     * Determines whether we are currently in a gambling state or not.
     *
     * @return true if we are currently gambling
     */
    public boolean isGambling(){
        // False whenever there is no interface; otherwise it mirrors the flag that
        // onChangedGameMode recomputes on each mode change.
        return _gameInterface != null && _gameInterface.getGameAnalytics().getGameStateReflector().isGambleState;
    }

    @Override
    public void onSetBalance(final long balance) {
        // A game with open freespins may not change the user's balance, so the update and the
        // out-of-credits check are both skipped.
        final Game game = (getComponent()).getModels().getCurrentGameModel().getGame();
        // don't allow balance updates from the game in freegame mode
        if (game != null && getComponent().getModels().getFreespinsModel().hasFreespins(game.getId())) {
            return;
        }

        // The user model is updated on the main thread; the check below reads the reflector's own
        // balance, not this value.
        getContext().getScheduler().runInMainThread(new Runnable() {
            public void run() {
                getComponent().getUserModel().setFunMoney(balance);
            }
        });

        if (_gameInterface != null && _gameInterface.getGameAnalytics() != null && _gameInterface.getGameAnalytics().getGameStateReflector() != null) {
            WrapperPropertiesStateReflector gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
            // Out of credits is checked only while the game waits in READY or PAYIN, never
            // mid-spin.
            boolean gameInReadyState = gameState.isGameMode("READY") || gameState.isGameMode("PAYIN");
            if (gameInReadyState) {
                checkForOutOfTwists();
            }
        }
    }

    /**
     * Called when the game was kicked from the server.
     *
     * @param error the kick reason, like "Kicked: Not enough money"
     */
    public void onKickedFromServer(String error) {
        if (_gameInterface != null && _gameInterface.getGameAnalytics() != null && _gameInterface.getGameAnalytics().getGameStateReflector() != null) {
            // Only this exact reason counts as out of money; any other text marks
            // kickedFromServer, which makes the next onErrorReceived close the game.
            boolean isNotEnoughMoney = error.equals("Kicked: Not enough money");
            if (isNotEnoughMoney) {
                // out of credits: show the payin dialog
                Logger.log("TooLittleMoney: " + _gameInterface.getGameAnalytics().getGameStateReflector().currentBalance + " - " + _gameInterface.getGameAnalytics().getGameStateReflector().currentBet);
                // The payin path runs before _isOutOfCredits is set; once set, mayCloseGame allows
                // closing for the rest of this session.
                onShowPayinDialog(true);
                _isOutOfCredits = true;
            } else {
                _gameInterface.getGameAnalytics().getGameStateReflector().kickedFromServer = true;
            }
        }
    }

    @Override
    public boolean startGame() {
        // Starting is allowed only from LAUNCH_TRIGGERED; a second call finds LAUNCH_STARTED and
        // returns false without touching the game.
        WrapperPropertiesStateReflector gameState = null;
        if (_gameInterface != null) {
            gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
        }

        if (gameState != null && (gameState.getAppGameState() == AppGameState.LAUNCH_TRIGGERED)) {
            gameState.setAppGameState(AppGameState.LAUNCH_STARTED);

            // Callbacks are told first, then the web socket listener is subscribed and the
            // new-max-bet flag reset, and only then is the game started.
            triggerOnGameReadyToStart();

            // ensure correct subscription to dependencies for the game
            getContext().getWebSocketBroker().subscribe(getContext().getGameLaunchDependencies().getWebSocketListener());
            // reset the new max bet flag
            getComponent().getModels().getLevelUpModel().resetMaxBetNewFlag();

            // The result comes from the game interface's own start.
            return _gameInterface.startGame();
        }

        return false;
    }

    @Override
    public void onErrorReceived(String error) {
        WrapperPropertiesStateReflector gameState = null;
        if (_gameInterface != null) {
            gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
        }

        // A disconnect only starts reconnecting; the game stays open.
        if ("DISCONNECTED".equals(error)) {
            this.onConnectionLost();
        } else {
            if (gameState != null) {
                // if kicked from server it should have already been handled in the state machine
                if (gameState.kickedFromServer) {
                    // The raw error becomes the exit message in an unforced close, which happens
                    // only while LAUNCHED.
                    closeGame(error, false);
                    return;
                }

                if ((gameState.getAppGameState() == AppGameState.LAUNCH_LOADING_100_PERCENT) &&
                    "NO CONNECTION".equals(error)) {
                    // no connection during loading a game should be handled gracefully
                    handleDisconnectDuringLoad();
                    return;
                }

                // A second error during an exit is ignored, so the close is not started twice.
                if (gameState.getAppGameState() == AppGameState.EXITING) {
                    // we are exiting - ignore error
                    return;
                }

                // EXITING is set before the forced close; force bypasses the LAUNCHED test in
                // closeGame, which still returns false if the reflector is missing.
                gameState.setAppGameState(AppGameState.EXITING);
            }

            // for now we are forcing ourselves out
            closeGame(getErrorMessage(error), true);
        }
    }

    private String getErrorMessage(String error) {
        // Marking the SlotInfo as errored makes closeGame skip the game's quit handshake and pop
        // the state after 200 ms.
        getComponent().getModels().getCurrentGameModel().getSlotInfo().wasError = true;
        final String tag = TagFromClass.getTagFromClass(getClass(), " #");
        // A lost connection picks the network error text, anything else the load error text, and
        // the class tag is appended to either.
        return (_connectionLost ? getString("loc_network_error") : getString("loc_error_game_load")) + tag;
    }

    @Override
    public void openShop() {
        // Opening the shop from the game goes straight to the coin shop, subject to the same stack
        // checks as a payin request.
        onShowPayinDialog(false);
    }

    /**
     * Called when game mode is changed
     *
     * @param mode the new game mode
     */
    public void onChangedGameMode(String mode) {
        // Modes reported before the interface, its reflector or the SlotInfo exist are dropped.
        if ((_gameInterface == null) || (_gameInterface.getGameAnalytics() == null) ||
            (_gameInterface.getGameAnalytics().getGameStateReflector() == null) ||
            (getComponent().getModels().getCurrentGameModel().getSlotInfo() == null)) {
            // check that all members exist...
            return;
        }

        WrapperPropertiesStateReflector gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
        SlotInfo info = getComponent().getModels().getCurrentGameModel().getSlotInfo();

        // BONUS_GAME marks free-game mode; a later READY clears it, and checkForOutOfTwists skips
        // while it is set.
        if (mode.equals("BONUS_GAME")) {
            gameState.isFreeGameState = true;
        }

        // LOADING advances the launch only from LAUNCH_STARTED, so a repeated LOADING mode is
        // ignored.
        if (mode.equals("LOADING") && (gameState.getAppGameState() == AppGameState.LAUNCH_STARTED)) {
            gameState.setAppGameState(AppGameState.LAUNCH_LOADING_STARTED);
            Logger.log("APP_FLOW: Start resource loading");
        }
        else if (mode.equals("CLOSED")) {
            // The finished-session event carries the user's fun money cast to int along with the
            // reflector's stake, win, duration and realtime data.
            getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionFinished((int) getComponent().getUserModel().getFunMoney(),
                    info.game.getId(), info.game.getClientName(), info.game.getClientName() + "__" + info.game.getId(),
                    gameState.totalStake, gameState.totalWin, gameState.sessionDurationSeconds, gameState.getRealtimeData(), false));

            // The session result stays 0 unless something was staked, which also avoids dividing
            // by a zero stake.
            double lastGamesResult = 0;
            if (gameState.totalStake > 0) {
                lastGamesResult = gameState.totalWin / gameState.totalStake;
            }
            getComponent().getModels().getRateAppModel().setLastGameSessionGains(lastGamesResult);
            // if game was exited during loading we navigate back to the lobby
            if (gameState.getAppGameState() == AppGameState.LAUNCH_LOADING_100_PERCENT) {
                Logger.log("APP_FLOW: MULTIPLE_LOGINS or other during load. Exit and go back to Lobby");
                handleErrorDuringGameLoad();
            } else if (gameState.getAppGameState() == AppGameState.EXIT_TRIGGERED) {
                popGameState();
                return;
            } else if (gameState.getAppGameState() == AppGameState.LAUNCHED) {
                // if this has not been done before we will go back to lobby and cleanup
                closeGame(null, false);
            }
        }

        if (mode.equals("READY")) {
            // Reaching READY after a loss counts as reconnected: trackers and callbacks hear of it
            // and the retry scheduler is stopped.
            if (_connectionLost) {
                // reconnected after disconnection. Inform trackers
                if (_configModel.isInGameTrackingEnabled() && _gameInterface != null) {
                    Game game = _gameInterface.getSlotInfo().getGame();
                    getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionConnection("Connection reestablished",
                            game.getId(), game.getClientName(), game.getClientName() + "__" + game.getId()));
                }
                triggerOnGameGameReconnectedToNetwork();

                shutdownAndClearReconnectTask();
            }

            // Cleared for every READY, not only after a reported loss.
            _connectionLost = false;

            gameState.isFreeGameState = false;
            // Each READY re-checks the balance, since free-game mode was just cleared.
            checkForOutOfTwists();
        }

        if (mode.equals("GAMBLE_MOVEOUT")) {
            // Leaving gamble mode drops the uncollected win, so the out-of-credits check no longer
            // treats it as pending.
            gameState.uncollectedWin = 0.0;
        }

        // A spin proves the user still has credit, so the next shortage may show out of credits
        // again.
        if (mode.equals("SPINNING")) {
            // Reset out of credits state as we have Twists.
            synchronized (_outOfCreditsShownLock) {
                _outOfCreditsShown = false;
            }
        }

        // Recomputed for every mode, so any mode outside these four clears the gamble state that
        // getCheatCodes and isGambling read.
        gameState.isGambleState = (mode.equals("GAMBLE") || mode.equals("DECIDE_GAMBLE") || mode.equals("GAMBLE_WIN") || mode.equals("GAMBLE_MAX_WIN_REACHED"));

        // Log analytics event on entry to gamble mode.
        if (mode.equalsIgnoreCase("GAMBLE_MOVEIN") && _configModel.isInGameTrackingEnabled() && _gameInterface != null) {
            Game game = _gameInterface.getSlotInfo().getGame();
            getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionGamblingStarted(game.getId(),
                    game.getClientName(), game.getClientName() + "__" + game.getId()));
        }
    }

    /**
     * Pushes the out-of-credits state when the balance is below the bet, at most once until the
     * shown flag is cleared.
     */
    private void checkForOutOfTwists() {
        WrapperPropertiesStateReflector gameState = null;
        if (_gameInterface != null) {
            gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
        }
        final UserModel userModel = getComponent().getUserModel();

        // We consider only standard games, and non-freespin mode
        if (!_outOfCreditsEnabled || gameState == null || userModel == null ||
            gameState.isFreeGameState) {
            return;
        }

        Integer defaultBet = getComponent().getUserModel().getDefaultBetValue();
        // A current bet of -1 or below counts as unknown and the user's default bet is used
        // instead.
        double actualBet = gameState.currentBet >  -1 ? gameState.currentBet : defaultBet;

        // Worked cases: an uncollected win of 20 blocks the payin; a balance of -1 is unknown and
        // blocks it; a balance of 50 against a bet of 100 requires it; a balance of 100 against
        // 100 has enough chips.
        final boolean madnessMode = gameState.uncollectedWin > 0.0;
        final boolean unknownFunMoney = gameState.currentBalance < 0.0;
        final boolean hasChips = gameState.currentBalance >= actualBet;
        final boolean requiresPayin = !madnessMode && !unknownFunMoney && !hasChips;

        if (requiresPayin) {
            // The flag is tested and set under one lock, so only one background check runs per
            // shortage.
            synchronized (_outOfCreditsShownLock) {
                if (_outOfCreditsShown) {
                    return;
                }
                _outOfCreditsShown = true;
            }
            // Don't block GUI, do this in background
            Threads.onBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // Asks the server for claimable LevelUp bonuses and decides in the response
                    // handler whether to show out of credits.
                    getComponent().getContext().getNrgs().claimableBonusesValues(ClaimableBonus.Type.LevelUp, new INetworkResponseHandler() {
                        public void onNetworkResponseReceived(IResponse response) {
                            // show shop only if no active LU chest
                            boolean showOutOfCredits = !getStateMachine().isStateWithIdInStack(ComponentApp.States.LEVEL_UP_BONUS);
                            if (response.getResponseCode() == 200 && response instanceof ClaimableBonusesValuesResponse) {
                                showOutOfCredits &= ((ClaimableBonusesValuesResponse)response).bonuses.size() == 0;
                            }
                            synchronized (_outOfCreditsShownLock) {
                                // Storing a false result lets a later check try again, for example
                                // after the level-up bonus is gone.
                                _outOfCreditsShown = showOutOfCredits;
                            }
                            if (showOutOfCredits) {
                                getStateMachine().pushState(ComponentApp.States.OUT_OF_CREDITS, null);
                                // Update the state, as the flag was reset when pushing the state on the stack
                                synchronized (_outOfCreditsShownLock) {
                                    // The flag is set again after the push, because pushing the
                                    // state resets it.
                                    _outOfCreditsShown = true;
                                }
                            }
                        }
                    }, null);
                }
            });
        }
    }

    /**
     * Shutdown and clear the scheduler and the scheduled task for it.
     */
    private void shutdownAndClearReconnectTask() {
        if (_schedulerTaskReconnect != null) {
            // shutdownNow interrupts a running retry, then the call waits up to one second for the
            // thread to end; an interrupt while waiting is only printed.
            _schedulerTaskReconnect.shutdownNow();
            try {
                _schedulerTaskReconnect.awaitTermination(1, TimeUnit.SECONDS);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            // Clearing the field lets retryBackgroundReconnect build a new scheduler on the next
            // loss.
            _schedulerTaskReconnect = null;
        }
    }

    @Override
    public void openHelp() {
        Game game = this.getComponent().getModels().getCurrentGameModel().getGame();
        // Help is looked up by the current game's client name.
        GameUseCases.showHelp(game.getClientName(), getContext());
    }

    @Override
    public void setMayCloseGame(boolean mayClose) {
        // The game's may-close flag is forwarded only to the user bar; mayCloseGame asks the game
        // interface directly.
        if (_userBarController != null) {
            _userBarController.setMayCloseGame(mayClose);
        }
    }

    @Override
    public void onUnhandledPropertyChange(String key, String value) {
        // Properties reported before the interface, its reflector or the SlotInfo exist are
        // dropped.
        if ((_gameInterface == null) || (_gameInterface.getGameAnalytics() == null) ||
            (_gameInterface.getGameAnalytics().getGameStateReflector() == null) ||
            (getComponent().getModels().getCurrentGameModel().getSlotInfo() == null)) {
            return;
            // check that the members exist...
        }

        SlotInfo info = getComponent().getModels().getCurrentGameModel().getSlotInfo();
        WrapperPropertiesStateReflector gameState = _gameInterface.getGameAnalytics().getGameStateReflector();

        if (key.equals("CLIENTVERSION")) {
            info.slotClientVersion = value;
        } else if (key.equals("SERVERVERSION")) {
            info.slotServerVersion = value;
        } else if (key.equals("INCREASEWIN")) {
            gameState.uncollectedWin = 0.0;
        } else if (key.equals("UNCOLLECTED_WIN")) {
            Double parsedValue = WrapperPropertiesStateReflector.parseDouble(value);
            // A value that cannot be parsed becomes -1.0, which the out-of-credits check does not
            // count as a pending win because only a value above 0 does.
            gameState.uncollectedWin = parsedValue != null ? parsedValue.doubleValue() : -1.0;
        } else if (key.equals("FREE_BETS")) {
            // "0" clears free-game mode; any other value sets it.
            gameState.isFreeGameState = value.equals("0") ? false : true;
        } else if (key.equals("GAMEGUICREATED")) {
            // GUI creation completes the launch only from LAUNCH_LOADING_STARTED: the state passes
            // LAUNCH_FINISHED, the loading screen is hidden, the state becomes LAUNCHED, and only
            // then does onGameLoaded run. A repeated report is ignored.
            if (gameState.getAppGameState() == AppGameState.LAUNCH_LOADING_STARTED) {
                gameState.setAppGameState(AppGameState.LAUNCH_FINISHED);
                showLoadingScreen(false);
                gameState.setAppGameState(AppGameState.LAUNCHED);

                onGameLoaded();
            }
        } else if (key.equals("JSERROR")) {
            // A script error marks the SlotInfo as errored and forces a close, which then takes
            // the 200 ms pop path.
            info.wasError = true;
            closeGame(getString("loc_error_game_load") + TagFromClass.getTagFromClass(getClass(), " #"), true);
        } else if (key.equals("PAID")) {
            // Only a non-empty PAID value clears the uncollected win.
            if (!value.isEmpty()) {
                gameState.uncollectedWin = 0.0;
            }
        } else if (key.equals("BET")) {
            final Double bet = WrapperPropertiesStateReflector.parseDouble(value);
            if (bet != null) {
                // Unparsable bets are dropped; parsed ones are truncated to long in the event.
                _eventBroker.publish(new UpdatedBetEvent(bet.longValue()));
            }
        }
    }

    @Override
    public boolean isAppAudioActiveOnStart() {
        // The game starts with sound on exactly when the user's sound setting is on.
        return _userSettingsModel.isSoundActive();
    }

    @Override
    public void endGameState() {
        // A forced close, so it also runs outside LAUNCHED whenever the reflector exists.
        closeGame(null, true);
    }

    private void popGameState() {
        Logger.log("GAME: popGameState called from " + Thread.currentThread().getName());
        if (_gameInterface != null) {
            // restore the app's audio settings
            _gameInterface.resetAudioSettings(_userSettingsModel.isSoundActive());
        }

        // If this state is no longer in the stack, only the audio reset and the log run.
        if (getStateMachine().isStateInStack(this)) {
            // Callbacks hear of the stop before the pop, while this state is still in the stack.
            triggerOnGameReadyToStop();

            // The parameters were stored by closeGame: the SlotInfo or a MessageSwitchGame, or
            // null if no close ran.
            Object transitionParams = getComponent().getModels().getCurrentGameModel().getTransitionParams();
            getStateMachine().popStateToCategory(-1001, StateMachine.POP_TYPE_FIRST_EQUAL, transitionParams);
        }
    }

    @Override
    public void onGameLoaded() {
        UserModel userModel = getComponent().getUserModel();
        Game game = getComponent().getModels().getCurrentGameModel().getGame();

        boolean isFreespinRound = false;
        // High-roller and freespin games keep their own bets; the bet overrides below are skipped
        // for them.
        boolean highRoller = game != null && game.hasTag(Game.GameTag.HighRoller);
        isFreespinRound = (game != null && getComponent().getModels().getFreespinsModel().hasFreespins(game.getId()));

        if (_gameInterface != null) {
            // A page on the external message API reports no game modes and never runs startGame:
            // its GAME_INIT launches the game, starts the game's services (the XP socket) and
            // subscribes the XP listener.
            WrapperPropertiesStateReflector gameState = _gameInterface.getGameAnalytics().getGameStateReflector();
            if (gameState.getAppGameState() == AppGameState.LAUNCH_TRIGGERED) {
                // Moves straight to LAUNCHED from LAUNCH_TRIGGERED; a launch that went through
                // startGame is already past that state and skips this block.
                gameState.setAppGameState(AppGameState.LAUNCHED);
                triggerOnGameReadyToStart();
                getContext().getWebSocketBroker().subscribe(getContext().getGameLaunchDependencies().getWebSocketListener());
            }
            // Runs for every loaded game, before any bet overrides are applied.
            _gameInterface.onGameLaunchFinished();
            if (game != null && !highRoller && !isFreespinRound) {
                // Min, max and featured max bet go first, then the user's default bet becomes the
                // game's bet.
                _gameInterface.applyGameEconomyOverrideBets(userModel.getMinBetValue(), userModel.getMaxBetValue(), game.getFeaturedMaxBet());
                _gameInterface.updateBets(userModel.getDefaultBetValue(), null);
            }
        }

        // The last-played list is updated after every load, whether or not an interface exists.
        AppUseCases.updateLastPlayedGames(
            getContext().getNrgs(),
            userModel,
            _gameListModel,
            _configModel,
            getContext().getAppShortcutHelper()
        ).start();
    }

    /**
     * Helper to evaluate if a splash screen is available.
     * @return true if a splash screen is available, else false.
     */
    private boolean checkForAvailableSplash() {
        IGameLaunchDependencies.GameLaunchExtraParameter extraParams = getComponent()
            .getModels().getCurrentGameModel().getSlotInfo().extraParameter;
        // Worked cases: no extra parameters gives false; directStart false with version v1 gives
        // true; directStart true with the external message API, a path such as "x" and version v1
        // gives true; any version other than v1 gives false.
        boolean canShowSplash = (extraParams != null && extraParams.directStart == false);

        if (extraParams != null) {
            // an external message API launch with a splash screen path always allows the splash
            if (extraParams.usesExternalMessageAPI() && extraParams.splashScreenPath != null
                    && !extraParams.splashScreenPath.isEmpty()) {
                canShowSplash = true;
            }

            // only version 1 is supported
            canShowSplash &= IGameLaunchDependencies.SplashVersion.v1.equals(extraParams.splashScreenVersion);
        }

        return canShowSplash;
    }

    @Override
    public void showLoadingScreen(boolean show) {
        // The loading screen shows only when it is requested and a splash is available.
        getController().getView().setProperty(PROPERTY_LOADING_SCREEN, show && checkForAvailableSplash());

        if (!show) {
            // Hiding the screen also resets progress to 0 for the next time it is shown.
            updateLoadingProgress(0);
        }
    }

    private void showExitingScreen(boolean show) {
        getController().getView().setProperty(PROPERTY_EXITING_SCREEN, show);
    }

    @Override
    public void updateLoadingProgress(float loadingProgress) {
        // The fraction becomes a truncated percentage: 0.456 gives 45, 1.0 gives 100.
        int progress = (int)(loadingProgress * 100);

        getController().getView().setProperty(PROPERTY_LOADING_PROGRESS, progress);
    }

    @Override
    public void notifyChanges(Model model, Set<String> properties) {
        if (model instanceof UserSettingsModel) {
            UserSettingsModel userSettingsModel = (UserSettingsModel)model;
            // A sound change is passed to the game at once.
            if (properties.contains("settingsSound")) {
                _gameInterface.enableAudio(userSettingsModel.isSoundActive());
            }
        } else if (model instanceof UserModel) {
            UserModel userModel = (UserModel)model;
            if (properties.contains("maxBetValue") && _gameInterface != null) {
                Game game = getComponent().getModels().getCurrentGameModel().getGame();
                // Only the max bet and featured max bet are overridden; null leaves the min bet
                // unchanged.
                _gameInterface.applyGameEconomyOverrideBets(null, userModel.getMaxBetValue(), (game != null) ? game.getFeaturedMaxBet() : null);
            }
            if (properties.contains("minBetValue")) {
                Integer minBet = userModel.getMinBetValue();
                // A null min bet or a missing interface leaves the game's minimum unchanged;
                // otherwise it is set and also applied as an override.
                if (_gameInterface != null && minBet != null) {
                    _gameInterface.setMinBet(minBet);
                    _gameInterface.applyGameEconomyOverrideBets(minBet, null, null);
                }
            }
        }
    }

    public GameInterfaceBase getGameInterface() {
        // Non-null only between an onEnter that received a SlotInfo and onLeave.
        return _gameInterface;
    }

    /**
     * Returns array of arbitrary cheat-codes that may be used to switch features in the active game
     * starting with a set of cheat codes that cover most slots. If the user is currently triggering
     * a gamble game, it will however return codes that should trigger the currently active gamble
     * game.
     * @return array of code strings
     */
    public String[] getCheatCodes() {
        String[] gambleCodes = {
            "W W W W W W W W W W W W W "
        };
        String[] gameCodes = {
            "oooo",
            "MMMMM",
            "77777",
            "RRRRR",
            "stop",
            "KKKKK",
            "LLLLL",
            "JJJJJ",
            "QQQQQ",
            "SSSSS",
            "AAAAA",
            "!2LLLLL",
            ":LOO:LMO:--7--",
            "BBBBB!4",
            "BBBBB<10>",
            "MMMMM",
            "BAAB",
            "WWWWW",
            "OOOOO",
            "7777",
            "ooooo",
            "hhhhh",
            "[afffa]asssa"
        };
        // The gamble list is returned only while the reflector is in a gamble mode; otherwise the
        // general game list is returned.
        return isGambling() ? gambleCodes : gameCodes;
    }
}
