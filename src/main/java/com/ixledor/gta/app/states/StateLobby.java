/*
 * Runs the lobby screen state: it wires the game list, user bar, promotion, timed-bonus and
 * screen-request controllers, and reacts to lifecycle calls, user model changes and state machine
 * messages. Entering registers listeners, observers and lobby music, and leaving removes them
 * again. Game-list reordering goes through a worker thread that waits on a lock until signalled,
 * then posts the reorder to the UI thread. When the reorder completes, the lobby runs deep links,
 * scrolls to the closed game and performs any deferred data check. A scheduler timer rechecks
 * free-spin packages when they expire, and push attributes and jackpots are refreshed when
 * observed user properties change.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.DeepLinkHelper;
import com.ixledor.gta.IPushService;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.ixledor.gta.app.controllers.ControllerAppResume;
import com.ixledor.gta.app.controllers.ControllerBottomHint;
import com.ixledor.gta.app.controllers.ControllerClaimableBonusMsg;
import com.ixledor.gta.app.controllers.ControllerManagerMobileCoreWebSocket;
import com.ixledor.gta.app.controllers.ControllerRacesScore;
import com.ixledor.gta.app.controllers.ControllerScreenRequests;
import com.ixledor.gta.app.controllers.ControllerShowExpiredBoosters;
import com.ixledor.gta.app.controllers.ControllerShowTimedCoinShopInLobby;
import com.ixledor.gta.app.controllers.ControllerTimeBonus;
import com.ixledor.gta.app.messages.MessageFilterUpdate;
import com.ixledor.gta.app.messages.MessageRacesRewardReady;
import com.ixledor.gta.app.messages.MessageSwitchGame;
import com.ixledor.gta.app.messages.MessageTimedBonusClaimed;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.ixledor.gta.app.states.startupsequence.IconDownloadHandler;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.FreespinsUseCases;
import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.ixledor.gta.gameicon.GameIconDownloader;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.controllers.ControllerGameFilter;
import com.rennonex.app.mvc.components.game_list.controllers.IListControllerGamesListener;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.message_box.states.StateMessageBox;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.message.MessageAppPause;
import com.rennonex.app.mvc.message.MessageAppResume;
import com.rennonex.app.mvc.message.MessageStateBack;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Acts as a state machine state, an observer of the user model, a listener for game-list reorder
 * completion and a purchase-result handler for the shop; onEnter makes each of these registrations
 * and onLeave undoes them.
 */
public class StateLobby extends BusyComponentState<ComponentApp, AppContext> implements IObserver, IListControllerGamesListener, IPurchaseResultHandler {

    /**
     * Cached in initController and read by the observers, the promotion step, the consent check
     * and the reorder callback; registerObservers needs it set before onEnter.
     */
    private UserModel _userModel;

    /**
     * Cached from the ComponentApp models in initController and passed to the action bar and the
     * consent reminder check.
     */
    private ChallengesModel _challengesModel;
    private RacesModel _racesModel;
    private VideoAdsModel _videoAdsModel;


    /**
     * Audio stream tags owned by the lobby.
     */
    public static class Streams {
        /**
         * Unique tag from Tag.getNext, used to declare, play and stop the lobby background stream.
         */
        public static final int BACKGROUND = Tag.getNext();
    }

    /**
     * Guards _freeSpinsEndTimer so that a timer recheck, onResume and onPause do not cancel and
     * replace it at the same time.
     */
    private final Object _freeSpinsEndTimerLock = new Object();
    /**
     * Monitor for the reorder worker: it guards _gamelistReorderRequested and
     * _gamelistReorderSignalled, and it is both waited on and notified.
     */
    private final Object _gamelistReorderLock = new Object();

    //controllers
    private ListControllerGames _gameListController;
    /**
     * Used by handleMessage on app resume and by onGamesListReorderComplete for the deferred
     * optional data check.
     */
    private ControllerAppResume _controllerAppResume;
    private ControllerBottomHint _controllerBottomHint;
    /**
     * Receives every forwarded message, and after a races reward is queued it also receives a
     * CHECK_LOBBY_MESSAGES command.
     */
    private ControllerScreenRequests _controllerScreenRequests;
    private ControllerShowTimedCoinShopInLobby _controllerShowTimedCoinShopInLobby;
    /**
     * Created only when the mobile core websocket is configured as always on, so it may be null
     * and is checked before use.
     */
    private ControllerManagerMobileCoreWebSocket _controllerManageMobileCoreWebWocket;
    /**
     * Kept so onPostCreateView can show the full user bar overlay.
     */
    private ControllerUserBar _userBarController;

    private final ComponentGameList _componentGameList;
    private final ComponentUserBar _componentUserBar;
    private final ComponentPromotion _componentPromotion;
    private final ComponentTimedBonus _componentTimedBonus;
    private final ComponentNrgsUserCore _componentNrgsUserCore;
    private final ClaimableBonusModel _claimableBonusModel;
    /**
     * Pending free-spins recheck from the scheduler; null when none is scheduled.
     */
    private ICancelable _freeSpinsEndTimer;
    /**
     * Set when returning from a game or after a user switch; onGamesListReorderComplete runs the
     * optional data check once and then clears it.
     */
    private boolean _fetchDataOnResumeRequested;
    /**
     * True while a reorder worker has started and is waiting; MessageFilterUpdate starts another
     * worker only when it is false.
     */
    private boolean _gamelistReorderRequested;
    /**
     * Set under _gamelistReorderLock by signalGameListReorder and consumed by the woken worker.
     */
    private boolean _gamelistReorderSignalled;


    /**
     * Stores the injected components and the claimable-bonus model; the controllers are created
     * later, in init.
     */
    public StateLobby(
            int id,
            int subId,
            AppContext context,
            ComponentApp component,
            ComponentGameList componentGameList,
            ComponentUserBar componentUserBar,
            ComponentPromotion componentPromotion,
            ComponentTimedBonus componentTimedBonus,
            ComponentNrgsUserCore componentNrgsUserCore,
            ClaimableBonusModel claimableBonusModel) {
        super(id, subId, context, true, component);

        _componentGameList = componentGameList;
        _componentUserBar = componentUserBar;
        _componentPromotion = componentPromotion;
        _componentTimedBonus = componentTimedBonus;
        _componentNrgsUserCore = componentNrgsUserCore;
        _claimableBonusModel = claimableBonusModel;
    }

    /**
     * Creates and registers the lobby controllers, choosing some of them from the app
     * configuration.
     */
    @Override
    protected void init() {
        super.init();

        // The game filter controller is added for every app type except MARKENAPP.
        if (getContext().getAppConfigModel().getAppType() != AppConfigModel.AppType.MARKENAPP) {
            addController((ControllerGameFilter) _componentGameList.getGameFilterController(this, ComponentApp.Views.GAME_FILTER));
        }

        // The assignments inside addController keep the list and user-bar controllers for later
        // direct calls.
        addController(_gameListController = (ListControllerGames) _componentGameList.getGameListController(this, ComponentGameList.Views.GAMES_LIST));
        addController(_userBarController = (ControllerUserBar) _componentUserBar.getUserBarController(this, ComponentUserBar.Views.USER_BAR_VIEW));
        addController(_componentPromotion.getPromotionsBannerController(this, ComponentPromotion.Views.PROMOTIONS_BANNER));
        addController(new ControllerActionBar(this, ComponentApp.Views.ACTIONBAR, getComponent(),_challengesModel, _videoAdsModel, _componentPromotion.getModels().getPromotionsModel()));
        addController(new ControllerTimeBonus(this, ComponentApp.Views.TIME_BONUS, _componentNrgsUserCore, _componentTimedBonus, getComponent().getUserModel()));
        // The bottom hint receives the localized long-press-to-delete text.
        addController(_controllerBottomHint = new ControllerBottomHint(this, ComponentApp.Views.BOTTOM_HINT, getContext().getAppConfigModel(), getString("loc_long_press_to_delete_game")));
        // Screen requests that this state pushes to the LOBBY queue are shown through this
        // controller.
        addController(_controllerScreenRequests = new ControllerScreenRequests(this, getComponent(), _componentGameList, _componentPromotion, _claimableBonusModel, AppModel.ScreenRequestQueue.LOBBY));
        addController(_controllerAppResume = new ControllerAppResume(this, getComponent()));
        addController(new ControllerShowExpiredBoosters(this, getComponent().getUserModel()));
        addController(_controllerShowTimedCoinShopInLobby = new ControllerShowTimedCoinShopInLobby(this, getComponent().getModels().getAppModel()));

        // Socket-driven controllers exist only when the socket stays always on. Races scores are
        // added unless races support is OFF, and bonus claims only when the video ads provider
        // asks to claim on socket messages.
        if (getContext().getAppConfigModel().getMobileCoreWebsocketAlwaysOn()) {
            addController(_controllerManageMobileCoreWebWocket = new ControllerManagerMobileCoreWebSocket(this, getComponent().getUserModel(), true));
            if (getContext().getAppConfigModel().getRacesSupport() != AppConfigModel.FeatureSupport.OFF) {
                addController(new ControllerRacesScore(this, getComponent(), true));
            }
            if (getContext().getVideoAdsProvider().shouldClaimBonusOnSocketMessage()) {
                addController(new ControllerClaimableBonusMsg(this));
            }
        }
    }

    /**
     * Caches the user model and the challenges, races and video-ads models of ComponentApp for the
     * handlers below.
     */
    @Override
    protected void initController(IView controller) {
        super.initController(controller);
        _userModel = getComponent().getUserModel();

        ComponentApp componentApp = getComponent(ComponentApp.COMPONENT_KEY);

        _challengesModel = componentApp.getModels().getChallengesModel();
        _racesModel = componentApp.getModels().getRacesModel();
        _videoAdsModel = componentApp.getModels().getVideoAdsModel();
    }


    /**
     * Registers with the game list and the shop, starts observing user properties and starts the
     * music; onLeave makes the matching removals.
     */
    @Override
    public void onEnter(int fromStateId, Object extra) {
        super.onEnter(fromStateId, extra);
        _componentGameList.addListControllerGamesListener(this);
        ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).registerPurchaseResultHandler(this);
        registerObservers();
        startBackgroundMusic();

        final AppConfigModel appConfigModel = getContext().getAppConfigModel();
        final AppModel appModel = getComponent().getModels().getAppModel();

        // The icon download confirmation is offered only when configured, on the first app start,
        // with no consent given yet and no lobby trigger recorded.
        if (appConfigModel.showIconDownloadConfirmation() &&
                appModel.getAppStartupCount() == 1 &&
                !appModel.hasIconDownloadConsent() &&
                !appModel.hasIconDownloadLobbyTrigger()) {
            final IconDownloadHandler downloadHandler =
                    new IconDownloadHandler(_componentGameList.getGameListModel(), appConfigModel.getAssetUrl());
            // The promise resolves to a map of content lengths, which GameIconDownloader sums; a
            // non-Map result or a total of 0 queues nothing.
            Promise<Object> downloadSizeRetrievalPromise = downloadHandler.getDownloadSizeRetrievalFunc(getContext());
            downloadSizeRetrievalPromise.onResolved(new Callback<Object>() {
                @Override
                public void handle(Object result) {
                    if (result instanceof Map) {
                        long downloadSize = GameIconDownloader.getOverallContentLength((Map) result);
                        if (downloadSize != 0) {
                            // Size and handler travel together as the screen request payload, so
                            // the confirmation screen gets both the byte total and the handler.
                            Pair<Long, IconDownloadHandler> pair =
                                    new Pair<Long, IconDownloadHandler>(downloadSize, downloadHandler);
                            appModel.pushScreenRequest(AppModel.ScreenRequestType.ICON_DOWNLOAD_CONFIRMATION,
                                                       pair,
                                                       AppModel.ScreenRequestQueue.LOBBY);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the completion step shared by the promotion fetches. It refreshes the shop-bonus and
     * user-upgrade teasers, and pushes promotions to the lobby only when this state is not current
     * and this is not the user's first session. With reorderGameList set, it also releases the
     * waiting reorder worker at once.
     */
    private Runnable getPromotionsAndReorderFulfilledRunnable(final ComponentPromotion componentPromotion, final boolean reorderGameList) {
        return new Runnable() {
            public void run() {
                componentPromotion.handleShopBonusTeaser();
                componentPromotion.handleUserUpgradeTeaser();
                if (!isCurrent() && !_userModel.isFirstSession()) {
                    componentPromotion.pushPromotionsToLobby();
                }
                if (reorderGameList) {
                    signalGameListReorder(0);
                }
            }
        };
    }

    /**
     * Each call starts one worker thread. The worker marks a reorder as requested, blocks on
     * _gamelistReorderLock until signalled, consumes the signal, resolves the filter and posts the
     * reorder to the UI thread.
     */
    private void enqueueGameListReorder(final int fromStateId) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set under the lock, so a MessageFilterUpdate holding the lock sees
                // it and skips starting a second worker.
                synchronized (_gamelistReorderLock) {
                    try {
                        _gamelistReorderRequested = true;
                        // The loop guards against spurious wakeups, and it passes straight through
                        // if the signal arrived before the wait.
                        while (!_gamelistReorderSignalled) {
                            _gamelistReorderLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    _gamelistReorderSignalled = false;
                }

                // Filter fallback example: Featured that fails the static visibility check becomes
                // Default, and any filter, including that Default, that fails the dynamic check
                // also becomes Default.
                GameListModel model = _componentGameList.getGameListModel();
                GameFilterUseCases.FilterType filterType = model.getCurrentFilter();
                if (filterType == GameFilterUseCases.FilterType.Featured) {
                    if (!GameFilterUseCases.checkForStaticFilterVisibility(GameFilterUseCases.FilterType.Featured, getContext())) {
                        filterType = GameFilterUseCases.FilterType.Default;
                    }
                }
                if (!GameFilterUseCases.checkForDynamicFilterVisibility(filterType, getContext())) {
                    filterType = GameFilterUseCases.FilterType.Default;
                }
                // Cleared before posting, so a later filter update may start a new worker.
                _gamelistReorderRequested = false;
                new UiThreadGameListReorder(StateLobby.this).start(filterType);
            }
        })).start();
        // Coming from a game, the signal is left to the promotions chain in onPostCreateView, so
        // the reorder waits for promotions and favourite games.
        if (fromStateId != ComponentApp.States.GAME) {
            // The delay gives the new thread time to enter wait(); an earlier signal is kept in
            // _gamelistReorderSignalled, so the worker does not wait for it.
            signalGameListReorder(10);
        }
    }

    /**
     * Sets the signal flag and wakes all waiters on a background thread after the given delay in
     * milliseconds: 0 from the promotions step, 10 from enqueueGameListReorder.
     */
    private void signalGameListReorder(int after) {
        Threads.onBackgroundThreadDelayed(null, after, new Runnable() {
            @Override
            public void run() {
                synchronized (_gamelistReorderLock) {
                    _gamelistReorderSignalled = true;
                    _gamelistReorderLock.notifyAll();
                }
            }
        });
    }

    /**
     * Refreshes store prices first. It then returns early for game switches, for the free-spins
     * confirmation, and for a finished free-spins session that names a game to start.
     */
    @Override
    public void onResume(final int fromStateId, Object extra) {
        super.onResume(fromStateId, extra);

        getComponent().getShopComponent().fetchStoreItemPricesIfNotPresent();

        if (extra instanceof MessageSwitchGame) {
            return;
        }

        if (fromStateId == ComponentApp.States.FREE_SPINS_USER_CONFIRMATION) {
            return;
        }

        // An Integer extra from the free-spins finished state is a game id, which is started or
        // downloaded instead of the usual resume work.
        if (fromStateId == ComponentApp.States.FREE_SPINS_FINISHED && extra instanceof Integer) {
            _componentGameList.startOrDownloadGame((Integer) extra);
            return;
        }

        // After a game, the data check is deferred until the game list reorder completes.
        if (fromStateId == ComponentApp.States.GAME) {
            _fetchDataOnResumeRequested = true;
        }
        else if (fromStateId == ComponentShop.States.TIMED_COIN_SHOP) {
            // From the timed coin shop, only the show-next-pack command starts the shop again.
            if (extra instanceof MessageAppCommand &&
                ((MessageAppCommand) extra).command == ComponentShop.Commands.MESSAGE_SHOW_NEXT_TIMED_COIN_PACK) {
                // Launch the next timed coin shop pack if available
                getComponent().getShopComponent().startTimedCoinShop();
            }
        }

        Nrgs nrgs = getContext().getNrgs();
        // User state, XP and VIP notifications are submitted together, then GTC and DPP consent is
        // fetched; all of this is skipped when no session is available.
        if (nrgs.isSessionAvailable()) {
            Promise.submit(
                    UserUseCases.getUserStateCall(nrgs, _userModel),
                    StartupUseCases.getXPTask(nrgs, _userModel),
                    VIPBackendUseCases.getVIPNotificationsCheckingPromise(getComponent()))
                    .then(ConsentUseCases.getGTCAndDPPGetterTask(nrgs, _userModel)).start();
        }

        getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.LOBBY_RESUME);

        // Re-arms the free-spins timer that onPause cancelled.
        checkForExpiringFreeSpinPackages();

        _componentPromotion.handleShopBonusTeaser();
        _componentPromotion.handleUserUpgradeTeaser();

        // video ads
        getContext().getVideoAdsProvider().onResume();
    }

    /**
     * Cancels any pending recheck and prepares lobby messages for packages that ended without one.
     * It then schedules the next recheck for the earliest package still open, and that timer calls
     * this method again.
     */
    private void checkForExpiringFreeSpinPackages() {
        synchronized (_freeSpinsEndTimerLock) {

            if (_freeSpinsEndTimer != null) {
                _freeSpinsEndTimer.cancel();
                _freeSpinsEndTimer = null;
            }


            FreespinsModel freespinsModel = getComponent().getModels().getFreespinsModel();
            List<FreespinsModel.FreespinPackage> currentFreeSpinPackages = freespinsModel.getAllCurrentFreespinPackages();

            // Long.MAX_VALUE marks that no open package was found, in which case no timer is
            // scheduled.
            long now = (new Date()).getTime();
            long oldestUnfinishedFreeSpinDate = Long.MAX_VALUE;
            Iterator<FreespinsModel.FreespinPackage> iter = currentFreeSpinPackages.iterator();
            while (iter.hasNext()) {
                FreespinsModel.FreespinPackage freeSpinPackage = iter.next();
                long freeSpinPackageExpireDate = freeSpinPackage.expireDate.getTime();
                boolean endMessageCreated = freeSpinPackage.endMessageCreated;

                // A package has ended when all its spins are used or its expiry is at or before
                // now. A package whose end message was already created is left out in both
                // branches.
                if ((freeSpinPackage.allSpinsConsumed || freeSpinPackageExpireDate <= now)
                    && !endMessageCreated) {
                    // Free spins were consumed or expired, but end message was not yet shown

                    FreespinsUseCases.checkFreeSpinPackageAndPrepareLobbyMessage(
                            getContext().getNrgs(),
                            getComponent().getModels().getAppModel(),
                            getComponent().getModels().getFreespinsModel(),
                            getStateMachine(),
                            freeSpinPackage);
                }
                else {
                    // Tracks the earliest expiry among packages that have no end message.
                    if (freeSpinPackageExpireDate < oldestUnfinishedFreeSpinDate && !endMessageCreated) {
                        oldestUnfinishedFreeSpinDate = freeSpinPackageExpireDate;
                    }
                }
            }


            // Delay example: with now at 10,000 ms and the earliest expiry at 70,000 ms, the delay
            // is 61,000 ms, so the next run sees that package as expired.
            if (oldestUnfinishedFreeSpinDate != Long.MAX_VALUE) {
                // check again one second after the earliest open package expires
                _freeSpinsEndTimer = getContext()
                        .getScheduler()
                        .runDelayed(this, new Runnable() {

                            @Override
                            public void run() {
                                checkForExpiringFreeSpinPackages();
                            }
                        }, oldestUnfinishedFreeSpinDate - now + 1000);
            }

        }
    }


    /**
     * Shows the reminder at once when the lobby is current; otherwise queues it as a
     * PUSH_NOTIFICATIONS screen request in the lobby queue.
     */
    private void triggerPushNotificationConfirmationDialog(StateNotificationReminder.NotificationReminder notificationReminder){
        if (isCurrent() == true) {
            getComponent().startNotificationReminder(notificationReminder);
        } else {
            getComponent().getModels().getAppModel().pushScreenRequest(AppModel.ScreenRequestType.PUSH_NOTIFICATIONS, notificationReminder, AppModel.ScreenRequestQueue.LOBBY);
        }
    }

    /**
     * Queues What's New only on the first run of the current app version, when a previous version
     * above -1 is recorded and news exist for the current version.
     */
    private void triggerWhatsNewDialog() {
        if (getComponent().getModels().getVersionInformationModel().isCurrentAppVersionRunTheFirstTime() ==  true &&
            getComponent().getModels().getVersionInformationModel().getPreviousAppVersion() > -1  &&
                    getComponent().getModels().getAppNewsModel().getCurrentVersion() != null) {
                getComponent().getModels().getAppModel().pushScreenRequest(AppModel.ScreenRequestType.WHATS_NEW, AppModel.ScreenRequestQueue.LOBBY);
        }
    }

    /*
         Helper functions
    */

    private void registerObservers() {
        // notifyChanges acts on userId and maxBetValue; onLeave removes the same three property
        // names.
        _userModel.addObserver(this, "userId");
        _userModel.addObserver(this, "maxBetValue");
        _userModel.addObserver(this, "isGuestUser");
    }

    /**
     * Clears the selected game and its slot info; onPostCreateView calls this when the lobby is
     * entered from anywhere other than a game or a user switch.
     */
    private void clearCurrentGame() {
        CurrentGameModel currentGameModel = getComponent().getModels().getCurrentGameModel();
        currentGameModel.setGame(null);
        currentGameModel.setSlotInfo(null);
    }

    /**
     * Fetches promotions and optional coin packs, then runs the shared completion step without
     * releasing a reorder; it is used after the settings refresh on app resume.
     */
    private void fetchPromotionsAsync() {
        ComponentPromotion componentPromotion = getComponent(ComponentPromotion.COMPONENT_KEY);

        ComponentShop componentShop = getComponent(ComponentShop.COMPONENT_KEY);
        ShopModel shopModel = componentShop.getModels().getShopModel();

        StartupUseCases.getPromotionsAndOptionalCoinPacksChain(getContext(), _userModel, shopModel)
                .onFulfilled(getPromotionsAndReorderFulfilledRunnable(componentPromotion, false))
                .start();
    }

    /**
     * Shows the full user bar, starts the reorder worker, then branches on the previous state.
     */
    @Override
    public void onPostCreateView(int fromStateId, Object extra) {
        super.onPostCreateView(fromStateId, extra);
        this._userBarController.showOverlayArea(IGameLaunchDependencies.UserBarVisibility.Full);

        enqueueGameListReorder(fromStateId);

        // From a game, the chain fetches promotions and coin packs, then favourite games, then
        // resets the campaign-changed flag. Its fulfilled step refreshes the teasers and releases
        // the reorder worker.
        if (fromStateId == ComponentApp.States.GAME) {

            final FreespinsModel freespinsModel = getComponent().getModels().getFreespinsModel();
            ComponentPromotion componentPromotion = getComponent(ComponentPromotion.COMPONENT_KEY);
            ComponentShop componentShop = getComponent(ComponentShop.COMPONENT_KEY);
            ShopModel shopModel = componentShop.getModels().getShopModel();

            StartupUseCases.getPromotionsAndOptionalCoinPacksChain(getContext(), _userModel, shopModel)
                    .thenResolved(null, null,
                    GameListUseCases.getFavouriteGamesTask(getContext(), _componentGameList.getGameListModel()))
                    .onResolved(new Callback<Object>() {
                        public void handle(Object previousResult) {
                            if (freespinsModel.hasCampaignStatusChanged()) {
                                freespinsModel.setCampaignStatusChanged(false);
                            }
                        }
                    })
                    .onFulfilled(getPromotionsAndReorderFulfilledRunnable(componentPromotion, true))
                    .start();

            // The consent reminder is considered only when leaving a game, not when switching to
            // another game.
            if (!(extra instanceof MessageSwitchGame)) {
                if (ConsentUseCases.shouldShowConsentReminder(
                        _userModel,
                        _challengesModel,
                        _racesModel,
                        _userModel.getClosedGameId(),
                        getContext().getAppConfigModel(),
                        getComponent().getModels().getConsentReminderModel(),
                        getComponent().getModels().getAppModel())) {
                    getComponent().getModels().getAppModel().pushScreenRequest(AppModel.ScreenRequestType.CONSENT_REMINDER, AppModel.ScreenRequestQueue.LOBBY);
                }
            }
        }
        else if (fromStateId == ComponentApp.States.UPDATE_USER_AFTER_USER_SWITCH) {
            // After a user switch, the data check is deferred until the reorder completes.
            _fetchDataOnResumeRequested = true;
        }
        else {
            // Any other origin clears the current game and may queue What's New.
            clearCurrentGame();
            triggerWhatsNewDialog();
        }

        // Boosters and video ads are refreshed on every entry path.
        getContext().getBoosterManager().updateBoosters(null);

        // video ads
        getContext().getVideoAdsManager().updateVideoAds();

    }


    /**
     * Undoes the registrations made in onEnter, stops the looping animations of the state view and
     * stops the lobby music.
     */
    @Override
    public void onLeave(int toStateId) {
        super.onLeave(toStateId);
        _componentGameList.removeListControllerGamesListener(this);

        _userModel.removeObserver(this, "userId");
        _userModel.removeObserver(this, "maxBetValue");
        _userModel.removeObserver(this, "isGuestUser");

        ((ComponentShop) getComponent(ComponentShop.COMPONENT_KEY)).deregisterPurchaseResultHandler(this);

        IView view = getController().getView();
        if (view instanceof IAnimationPlayer) {
            // stops all looping animations
            IAnimationPlayer animatedView = (IAnimationPlayer)view;
            animatedView.stop();
        }
        stopBackgroundMusic();
    }

    /**
     * Cancels the free-spins recheck; onResume schedules it again.
     */
    @Override
    public void onPause(int toStateId) {
        super.onPause(toStateId);
        synchronized (_freeSpinsEndTimerLock) {
            if (_freeSpinsEndTimer != null) {
                _freeSpinsEndTimer.cancel();
                _freeSpinsEndTimer = null;
            }
        }
    }

    /*
        Implementation of IObserver interface
     */

    @Override
    public void notifyChanges(Model changed, Set<String> properties) {
        // Only UserModel changes are handled; changes from other models are ignored.
        if (changed instanceof UserModel) {
            // For a non-null user id, the last played games are updated and, when a push service
            // is present, the user attributes are sent to it.
            if (properties.contains("userId")) {
                UserModel user = (UserModel) changed;
                if (user.getUserId() != null) {
                    Promise
                            .submit(AppUseCases.updateLastPlayedGames(
                                    getContext().getNrgs(),
                                    user,
                                    ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getModels().getGameListModel(),
                                    getContext().getAppConfigModel(),
                                    getContext().getAppShortcutHelper()))
                            .start();

                    IPushService pushService = getContext().getPushService();
                    // Without a push service the user attributes below are not set.
                    if (pushService != null) {

                    // Users are logged on
                    boolean isGuestUser = user.isGuestUser();
                    String playerId = user.getUserId();
                    String nickname = user.getNickname();
                    String countryISO = user.getCountryISO3code();
                    // Example: max XP 1000 and 250 points give "750" to the next level and "75"
                    // percent; the long cast truncates the percentage.
                    String xpToNextLevel = String.valueOf(user.getCurrentLevelMaxXP() - user.getExperiencePoints());
                    String nextLevelAsPecent = String.valueOf((long) (
                            (user.getCurrentLevelMaxXP() - user.getExperiencePoints()) * 100.0 / user.getCurrentLevelMaxXP()));

                    // Money is formatted with US rules and ',' grouping, so 1234567 becomes
                    // "1,234,567" whatever the device locale is.
                    DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
                    DecimalFormatSymbols otherSymbols = nf.getDecimalFormatSymbols();
                    otherSymbols.setGroupingSeparator(',');
                    nf.setDecimalFormatSymbols(otherSymbols);
                    String fpNumber = nf.format(user.getFunMoney());

                    pushService.setUserAttribute("user.playerId", playerId);
                    pushService.setUserAttribute("user.nickname", nickname);
                    pushService.setUserAttribute("user.countryISO", countryISO);
                    pushService.setUserAttribute("user.money", fpNumber);
                    pushService.setUserAttribute("user.XPToNextLevel", xpToNextLevel);
                    pushService.setUserAttribute("user.XPToNextLevelPercentage", nextLevelAsPecent);
                    pushService.setUserAttribute("user.guestUser", String.valueOf(isGuestUser));
                    }
                }

            }
            // Jackpots are fetched again for the new bet limit. The list is reordered with its
            // current filter only if the previous jackpot fetch had failed, and that result is
            // captured before the new fetch starts.
            if (properties.contains("maxBetValue")) {
                final boolean wasSuccessful = _componentGameList.getGameListModel().wasJackpotsSuccessful();
                StartupUseCases.getGameJackpotsTask(getContext().getNrgs(), (UserModel) changed, _componentGameList.getGameListModel())
                        .onResolved(new Callback<Object>() {

                            @Override
                            public void handle(Object argument) {
                                if (!wasSuccessful) {
                                    new UiThreadGameListReorder(StateLobby.this).start(null);
                                }
                            }
                        }).start();
            }
        }
    }

    /*
        Implementation of message handling
     */

    @Override
    public void handleMessage(Message message) {
        // Every message goes first to the superclass and the listed controllers, then to the
        // lobby's own handling below.
        super.handleMessage(message);

        _gameListController.handleMessage(message);
        _controllerBottomHint.handleMessage(message);
        _controllerScreenRequests.handleMessage(message);
        _controllerShowTimedCoinShopInLobby.handleMessage(message);
        if (_controllerManageMobileCoreWebWocket != null) {
            _controllerManageMobileCoreWebWocket.handleMessage(message);
        }

        // Read once per message and used to skip the optional data check while a game is on top.
        boolean gameCurrent = getStateMachine().getCurrentState().getId() == ComponentApp.States.GAME;

        if (message instanceof MessageAppPause) {
            getContext().getVideoAdsProvider().onPause();
        } else if (message instanceof MessageAppResume) {
            if(!gameCurrent) {
                _controllerAppResume.performOptionalDataCheck();
            }

            // Close a maintenance message box or the update app screen if one is currently shown.
            State currentState = getStateMachine().getCurrentState();
            // On resume, a maintenance box or the update screen is popped before the settings,
            // maintenance and update check runs again.
            if (currentState != null) {
                if ((currentState instanceof StateMessageBox &&
                      ((StateMessageBox)currentState).getMessageBoxId() ==
                       AppUseCases.MAINTENANCE_MODE) ||
                    (currentState.getId() == ComponentApp.States.UPDATE_APP)) {
                    getStateMachine().popState(null);
                }
            }

            VIPBackendUseCases.getVIPLoginPromise(getComponent()).start();

            // The callback fetches promotions again only if the lobby is still current when the
            // settings arrive.
            AppUseCases.fetchSettingsAndCheckForMaintenanceAndUpdate(
                getComponent(),
                new Runnable() {

                    @Override
                    public void run() {
                        if (isCurrent()) {
                            fetchPromotionsAsync();
                        }
                    }
                },
                 getContext().getAppConfigModel().getAppType());
            getContext().getVideoAdsProvider().onResume();
        } else if (message instanceof MessageAppCommand) {
            MessageAppCommand msg = (MessageAppCommand) message;
            if (msg.command == ComponentApp.Commands.CHECK_DEEP_LINKS) {
                DeepLinkHelper.runDeepLinkProcessingTasks(getContext());
            }
        } else if (message instanceof MessageStateBack && !message.isConsumed()) {
            // A back message that no earlier handler consumed ends the lobby state.
            endState();
        } else if (message instanceof MessageRacesRewardReady) {
            // A races reward is queued only when no game state is in the stack, and the
            // screen-request controller is told right away to check lobby messages.
            if(!getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME)) {
                getComponent().getModels().getAppModel().pushScreenRequest(AppModel.ScreenRequestType.RACES_REWARD, ((MessageRacesRewardReady) message).notification, AppModel.ScreenRequestQueue.LOBBY);
                _controllerScreenRequests.handleMessage(MessageAppCommand.obtain(ComponentApp.Commands.CHECK_LOBBY_MESSAGES));
            }
        } else if (message instanceof MessageFilterUpdate) {
            GameFilterUseCases.FilterType newFilter = ((MessageFilterUpdate) message).filterType;
            // The filter is stored only if it changed, but a reorder is queued either way.
            if (newFilter != _componentGameList.getGameListModel().getCurrentFilter()) {
                _componentGameList.getGameListModel().setCurrentFilter(newFilter);
            }

            // Under the lock, a worker that is already requested prevents a second one. A new
            // worker is given -1, which is not GAME, so it is signalled after 10 ms.
            synchronized (_gamelistReorderLock) {
                if (!_gamelistReorderRequested) {
                    enqueueGameListReorder(-1);
                }
            }
        } else if (message instanceof MessageTimedBonusClaimed){
            // The reminder appears only when neither push nor local notifications are subscribed;
            // the claimed number is passed into the reminder.
            if(AppUseCases.isSubscribedToAny(getContext().getPushService(), getContext().getLocalNotificationService()) == false) {
                int extra = ((MessageTimedBonusClaimed) message).number;

                triggerPushNotificationConfirmationDialog(new StateNotificationReminder.NotificationReminder(StateNotificationReminder.NotificationReminder.Type.TimeBonusReminder,extra ));
            }
        } else {
            // Unhandled message types are only logged; the controllers above may still have acted
            // on them.
            Logger.log("StateLobby did not process message: " + message.getClass());
        }
    }

    //
    // IListControllerGamesListener
    //

    @Override
    public void onGamesListReorderComplete() {
        // Called after each reorder. It runs the deep-link tasks, scrolls to the last closed game,
        // and runs any data check deferred by onResume or onPostCreateView.
        Logger.log("[BRANCH.IO] Lobby onGamesListReorderComplete");
        DeepLinkHelper.runDeepLinkProcessingTasks(getContext());

        Integer closedGameId = _userModel.getClosedGameId();
        if (closedGameId != null) {
            // Scroll to the last closed game (if set)
            _componentGameList.scrollToGame(closedGameId);
        }
        // The flag is cleared after the check, so one request leads to one check.
        if (_fetchDataOnResumeRequested) {
            _controllerAppResume.performOptionalDataCheck();
            _fetchDataOnResumeRequested = false;
        }
    }

    /*
        Shows the game list fetch error and lets the user retry fetching the game list
     */
    public void showGameListError() {
        // The error box with retry is shown only when the lobby is current; a null message falls
        // back to the localized fetch-failed text.
        IResources resources = getContext().getResources();
        GameListModel model = _componentGameList.getModels().getGameListModel();
        String errorTitle = model.getFetchErrorTitle();
        String errorMessage = model.getFetchErrorMessage();
        if (isCurrent()) {
            MessageBoxHelper.showErrorWithRetry(
                    errorTitle,
                    errorMessage == null ? getString("loc_gamelist_fetch_failed") : errorMessage,
                    resources,
                    new Runnable() {

                        @Override
                        public void run() {
                            // A fresh tag keeps this busy mark apart from others. When the fetch
                            // succeeds, the mark is cleared on the UI thread and the filter update
                            // message then triggers a reorder through handleMessage.
                            final int busyObject = Tag.getNext();
                            setBusy(busyObject, true);
                            GameListUseCases.getGameListFetchingFunc(_componentGameList, false)
                                .onFulfilledOn(AsyncExecutors.UI, new Runnable() {

                                    @Override
                                    public void run() {
                                        setBusy(busyObject, false);
                                        // the list is laid out again from the fetched games
                                        getStateMachine().sendMessage(MessageFilterUpdate.obtain(model.getCurrentFilter()));
                                    }
                                }).start();
                        }
                    });
        }
    }

    /*
        Implementation of IPurchaseResultHandler
     */
    @Override
    public void onPurchaseComplete(String itemReference, IPurchaseTransaction transaction) {
        // update fun money
        UserUseCases
                .getPlayerBalanceFunTask(getContext().getNrgs(), _userModel)
                .start();
    }

    /**
     * Cancelled and failed purchases leave the fun money balance untouched; only
     * onPurchaseComplete refetches it.
     */
    @Override
    public void onPurchaseCancelled(String itemReference) {
        // nothing to do
    }

    @Override
    public void onPurchaseError(String itemReference, ErrorState error) {
        // nothing to do
    }

    /**
     * Read by UiThreadGameListReorder on the UI thread; it is null until init has run.
     */
    public ListControllerGames getGameListController() {
        return _gameListController;
    }


    /**
     * The stream is declared before it is played, and stopBackgroundMusic stops the same tag from
     * onLeave.
     */
    private void startBackgroundMusic() {
        getContext().getAudioPlayer().declareStream(Streams.BACKGROUND);
        getContext().getAudioPlayer().playStream(Streams.BACKGROUND, 0.25, 0, true);
    }

    private void stopBackgroundMusic()
    {
        getContext().getAudioPlayer().stopStream(Streams.BACKGROUND);    }

    /**
     * Posts one reorder to the UI thread and drops its reference to the state after the runnable
     * has run, so each instance serves a single start call.
     */
    private static class UiThreadGameListReorder {
        private StateLobby _state;
        UiThreadGameListReorder(StateLobby state) {
            _state = state;
        }
        void start(final GameFilterUseCases.FilterType newFilter) {
            Threads.onUiThread(new Runnable() {

                @Override
                public void run() {
                    IStateView stateView = _state.getStateView();
                    // The list is reordered only while the state view exists and is activated. A
                    // null filter means the model's current filter, as in the jackpot refresh.
                    if (stateView != null && stateView.isActivated()) {
                        GameListModel model = ((ComponentGameList)_state.getContext().getComponentFactory().
                                getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();
                        ListControllerGames controller = _state.getGameListController();
                        if (controller != null) {
                            controller.reorder(newFilter == null ? model.getCurrentFilter() : newFilter, true);
                        }
                    }
                    // Cleared whether or not the reorder ran.
                    _state = null;
                }
            });
        }
    }
}
