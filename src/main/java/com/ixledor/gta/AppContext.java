/*
 * Central service locator for the app: it builds and caches the state machine, the component and
 * model tree, the NRGS, MobileCore and CRM API clients, the two websockets, and the feature
 * managers. Subclasses supply the platform pieces through the abstract getters. The constructor
 * creates the lifecycle manager, state factory and state machine. createModelsAndComponents must
 * then run before any getter that reaches components or config models, because those fields stay
 * null until it does. Nearly every other object is created lazily on first request and then
 * reused. Websocket events from both sockets are funnelled into one shared broker as messages
 * tagged with a socket id.
 */
package com.ixledor.gta;

import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ChallengesManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.LobbyAudioManager;
import com.ixledor.gta.app.RacesManager;
import com.ixledor.gta.app.TimedCoinpackManager;
import com.ixledor.gta.app.VideoAdsManager;
import com.ixledor.gta.app.factories.StatesFactory;
import com.ixledor.gta.app.models.ApiConfigModel;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.PlatformSettingsModel;
import com.ixledor.gta.app.models.ThemeModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.models.VideoAdsModel;
import com.ixledor.gta.app.network.ApiCache;
import com.ixledor.gta.app.network.CachedMobileCore;
import com.ixledor.gta.app.network.CachedNrgs;
import com.ixledor.gta.app.network.CrmResponseResultHandler;
import com.ixledor.gta.app.network.INetworkProvider;
import com.ixledor.gta.app.network.MobileCoreResponseResultHandler;
import com.ixledor.gta.app.network.MobileCoreWebsocketRequestManager;
import com.ixledor.gta.app.network.NrgsResponseResultHandler;
import com.ixledor.gta.app.providers.ComponentsSetup;
import com.ixledor.gta.app.providers.GameIndexProvider;
import com.ixledor.gta.app.providers.GameLaunchDependencies;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.providers.WebContentInformationProviderBase;
import com.ixledor.gta.app.remoteconfig.IFirebaseRemoteConfig;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.audio.AudioConfig;
import com.ixledor.gta.audio.AudioTrigger;
import com.ixledor.gta.audio.DefaultSounds;
import com.ixledor.gta.gameicon.GameIconDownloader;
import com.ixledor.gta.gameicon.IGameIconAssetDownloader;
import com.ixledor.gta.gameicon.IGameIconDownloader;
import com.ixledor.gta.gameicon.IQuality;
import com.ixledor.gta.network.NetworkEnvironment;
import com.ixledor.gta.network.websocket.NoopWebSocketConnector;
import com.ixledor.gta.network.websocket.SocketConnectedMessage;
import com.ixledor.gta.network.websocket.SocketDisconnectedMessage;
import com.ixledor.gta.network.websocket.SocketErrorMessage;
import com.ixledor.gta.network.websocket.StatefulWebSocketConnectorCallback;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.app.mvc.ITagBoundsResolver;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.audio.IAudioSettings;
import com.rennonex.app.mvc.components.ComponentsFactoryBase;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.stateviews.IComponentsViewsSetup;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.model.keyvaluestorage.ModelBackedKeyValueStorage;
import com.rennonex.app.mvc.states.IStateFactory;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.mvc.views.GlobalViewInteractionListener;
import com.rennonex.app.mvc.webbrowser.IBrowserLauncher;
import com.rennonex.app.purchase_common.IPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseVerifier;
import com.rennonex.app.util.CurrencyHelper;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.app.util.ILifeCycleHandler;
import com.rennonex.app.util.ILifeCycleManager;
import com.rennonex.app.util.LifeCycleManager;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.async.Promise;
import com.rennonex.broker.BlockingBroker;
import com.rennonex.broker.IBroker;
import com.rennonex.downloader.IGameDownloadHandler;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;
import com.rennonex.gameslibrary.html5.EmApiHandlerBase;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.crm.Crm;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.websocket.MobileCoreWebSocketMessageParser;
import com.rennonex.network.nrgs.INrgsInformationProvider;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.NrgsExpiredSessionHandlerBase;
import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.types.PaymentIdentifier;
import com.rennonex.network.nrgs.websocket.NrgsWebSocketMessageParser;
import com.rennonex.network.websocket.IWebSocketConnector;
import com.rennonex.network.websocket.IWebSocketListener;
import com.rennonex.network.websocket.WebSocket;
import com.rennonex.network.websocket.WebSocketConnectorCallback;
import com.rennonex.videoads.IVideoAdsProvider;
import com.rennonex.videoads.VideoBonusType;

import java.util.Deque;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AppContext implements IComponentsContext, ILifeCycleHandler, INetworkProvider {
    public static final boolean CACHE_API_CALLS = true;

    /**
     * Socket ids tag the connected, error and disconnected messages published to the broker, and
     * select which socket removeWebSocket tears down.
     */
    public static final int SOCKET_MOBILE_CORE = 1;
    public static final int SOCKET_NRGS = 2;

    /**
     * Passed to both WebSocket constructors as their reconnection delay.
     */
    public static final int SOCKET_RECONNECTION_DELAY_IN_SECONDS = 5;

    //Managers
    private RacesManager _racesManager;
    private ChallengesManager _challengesManager;
    private BoosterManager _boosterManager;
    private TimedCoinpackManager _timedCoinpackManager;
    private VideoAdsManager _videoAdsManager;
    /**
     * Protected and created only by initAudioManager, which registers it with the state machine.
     */
    protected LobbyAudioManager _lobbyAudioManager;

    // Models
    private AppConfigModel _appConfigModel;
    private ApiConfigModel _apiConfigModel;
    private AppCheatsModel _appCheatsModel;
    private AudioConfig _audioConfig;
    private ComponentsSetup _componentsSetup;
    private ComponentsFactoryBase _componentsFactory;

    private AudioTrigger _audioTrigger;

    /**
     * Created in the constructor; it drives this context's onRestart and onShutdown callbacks.
     */
    protected ILifeCycleManager _lifeCycleManager;

    private StatesFactory _stateFactory;
    private StateMachine _stateMachine;

    /**
     * Null until createModelsAndComponents builds it with the tracker, so getEventHandler and
     * getStateHistory need that call first.
     */
    private GtaStateMachineEventHandler _eventHandler;

    private Nrgs _nrgs;

    private MobileCore _mobileCore;

    private GameIndexProvider _gameIndexProvider;

    private GameLaunchDependencies _gameLaunchDependencies;

    private Crm _crm;

    private FunMoneyHelper _funMoneyHelper;
    protected CurrencyHelper _currencyHelper;

    private ApiCache _apiCache;

    private WebSocket _nrgsWebSocket;
    private WebSocket _mobileCoreWebSocket;
    /**
     * One instance is shared by the MobileCore websocket and RacesManager, so both see the same
     * connector state.
     */
    private StatefulWebSocketConnectorCallback _webScoketConnectorCallback;

    /**
     * Created eagerly. It stands in for the real MobileCore connector when websocket support is
     * not switched on in the app config.
     */
    private NoopWebSocketConnector _noopWebSocketConnector = new NoopWebSocketConnector();


    /**
     * Single broker fed by both websockets' listeners. Subscribers tell the sources apart by the
     * socket id in the status messages.
     */
    private BlockingBroker<IWebSocketMessage> _websocketBroker;

    private MobileCoreWebsocketRequestManager _mobileCoreWebsocketRequestManager;


    private IResponseResultHandler _nrgsResponseResultHandler;
    private IResponseResultHandler _mobileCoreResponseResultHandler;
    private IResponseResultHandler _crmResponseResultHandler;

    private IGameIconDownloader _gameIconDownloader;

    private AudioSettings _audioSettings;

    public GtaStateMachineEventHandler getEventHandler() {
        return _eventHandler;
    }

    /**
     * Delegates to the event handler, so this throws a NullPointerException before
     * createModelsAndComponents has run.
     */
    public Deque<Integer> getStateHistory() {
        return getEventHandler().getStateHistory();
    }

    protected IUserConsentService _userConsentService;

    /**
     * Exposes the user's sound and music toggles to the audio layer, reading the live user
     * settings model on every query.
     */
    public static class AudioSettings implements IAudioSettings {
        private UserSettingsModel _userSettingsModel;

        /**
         * Looks up the app component, so it can only be built after the component factory exists.
         * The model reference is captured once and later queries read its current values.
         */
        public AudioSettings(AppContext appContext) {
            this._userSettingsModel = ((ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getUserSettingsModel();
        }

        /**
         * Game audio has no separate setting; it follows the lobby sound flag.
         */
        public boolean isGameAudioEnabled() {
            return isLobbySoundEnabled();
        }

        public boolean isLobbySoundEnabled() {
            return _userSettingsModel.isSoundActive();
        }

        public boolean isLobbyMusicEnabled() {
            return _userSettingsModel.isMusicActive();
        }
    }

    /**
     * Only the lifecycle wiring and the state machine are built here. Registering this context
     * lets the lifecycle manager deliver onRestart and onShutdown. The state machine gets its
     * event handler and components later, in createModelsAndComponents.
     */
    public AppContext() {
        _lifeCycleManager = new LifeCycleManager();
        _lifeCycleManager.registerHandler(this);
        _stateFactory = new StatesFactory(this);
        _stateMachine = new StateMachine(this, _stateFactory);
    }

    public StateMachine getStateMachine(){
        return _stateMachine;
    }

    /** creates a handler that determines the NRGS relogin after the token expires */
    private NrgsExpiredSessionHandlerBase getExpiredSessionHandler(Nrgs nrgs) {
        // Anonymous handler bound to the given Nrgs instance. It decides, each time a session
        // expires, which login to retry with.
        return new NrgsExpiredSessionHandlerBase(nrgs) {
            @Override
            protected LoginType getHandledLoginType() {
                // Read fresh on every expiry, so a login or logout in between changes the outcome.
                UserModel userModel = ((ComponentUser) getComponentFactory()
                        .getComponent(ComponentUser.COMPONENT_KEY))
                        .getModels().getUserModel();

                boolean gameTwistUserKnown = (userModel.getAutologinToken() != null && userModel.getAutologinToken().length() > 0);
                String nickname = userModel.getNickname();
                boolean userHasNickname = (nickname != null && !nickname.isEmpty());

                // Both values must be non-empty. For example, a token "abc" with a null nickname
                // gives ANONYMOUS_LOGIN, and an empty token gives ANONYMOUS_LOGIN whatever the
                // nickname.
                if (gameTwistUserKnown && userHasNickname) {
                    return LoginType.AUTO_LOGIN;
                } else {
                    return LoginType.ANONYMOUS_LOGIN;
                }
            }
        };
    }

    public abstract PaymentIdentifier getNrgsPaymentIdentifier();

    public abstract InformationProvider getInfoProvider();


    public abstract DeviceOrientationHandlerBase getDeviceOrientationHandler();

    /**
     * Resolves the name "production" case-insensitively. If the enum yields no match, it falls
     * back to STAGING, so callers never get null.
     */
    public NetworkEnvironment getNetworkEnvironment() {
        // Default environment
        NetworkEnvironment environment = NetworkEnvironment.fromStringIgnoreCase("production");

        if (environment == null){
            // If no usable default could be resolved fallback to staging
            environment = NetworkEnvironment.STAGING;
        }
        return environment;
    }

    public abstract void setNetworkEnvironmentOverride(NetworkEnvironment env);
    protected abstract NetworkEnvironment getNetworkEnvironmentOverride();



    /**
     * Built once on first call, using the user component and the API config model. Both must
     * already exist, so createModelsAndComponents has to have run. Later calls return the same
     * CachedNrgs.
     */
    public Nrgs getNrgs() {
        if (_nrgs == null) {
            UserModel userModel = ((ComponentUser) getComponentFactory()
                    .getComponent(ComponentUser.COMPONENT_KEY))
                    .getModels().getUserModel();

            _nrgs = new CachedNrgs(getNrgsInfoProvider(), getUrlRequester(), getApiCache(), userModel);
            // The expiry handler receives the very instance it serves, so it is attached only
            // after construction.
            _nrgs.setExpiredSessionHandler(getExpiredSessionHandler(_nrgs));

            // Runs when an automatic login fails. It logs out and returns to the welcome flow
            // unless the app is already on the welcome screen or updating the user after a user
            // switch.
            _nrgs.setFailedAutoLoginHandler(new Runnable() {
                @Override
                public void run() {
                    State currentState = _stateMachine.getCurrentState();
                    // A null state maps to -1, which matches neither excluded id. Because && binds
                    // tighter than ||, the test reads as "no state, or a state that is neither
                    // WELCOME nor UPDATE_USER_AFTER_USER_SWITCH". In WELCOME nothing happens; in
                    // any other state logoutAndStartWelcome runs.
                    int currentStateId = currentState != null ? currentState.getId() : -1;
                    if(currentState == null || currentStateId != ComponentNrgsUserCore.States.WELCOME
                            && currentStateId != ComponentApp.States.UPDATE_USER_AFTER_USER_SWITCH){
                        AppUseCases.logoutAndStartWelcome(AppContext.this, true);
                    }
                }
            });
            // Anonymous Vector subclass with an instance initializer holding 10 and 503. Crm and
            // MobileCore get the same retry setup.
            _nrgs.setDefaultRequestRetryData(new RequestRetryData(3, new Vector<Integer>() {
                {
                    add(10);
                    add(503); // service unavailable
                }
            }));

            ApiConfigModel apiConfigModel = getApiConfigModel();
            ApiConfigModel.NrgsConfig nrgsConfig = apiConfigModel.getNrgsConfig(getNetworkEnvironment());
            // Every ApiModule is looked up in the environment's NRGS config by its string name.
            // Modules with no configured URL are skipped and keep whatever URL Nrgs already has.
            for (ApiModule moduleId : ApiModule.values()) {
                String url = nrgsConfig.getModuleUrl(moduleId.toString());
                if (url != null) {
                    _nrgs.setModuleUrl(moduleId, url);
                }
            }

            _nrgs.enableDebug(false);
        }
        return _nrgs;
    }

    public WebSocket getNrgsWebSocket() {
        // Created on first request from the environment's NRGS websocket URL. Events are parsed by
        // the NRGS parser and republished to the broker under SOCKET_NRGS.
        if (_nrgsWebSocket == null) {
            String connectionUrl = getApiConfigModel().getNrgsConfig(getNetworkEnvironment()).websocketUrl;
            _nrgsWebSocket = new WebSocket(connectionUrl, createNrgsWebSocketConnector(),
                    new WebSocketConnectorCallback(new NrgsWebSocketMessageParser(), getBrokerPublishingWebSocketListener(AppContext.SOCKET_NRGS)),
                    SOCKET_RECONNECTION_DELAY_IN_SECONDS, false);
        }
        return _nrgsWebSocket;
    }

    protected abstract IWebSocketConnector createNrgsWebSocketConnector();

    /**
     * Turns socket lifecycle events into broker messages carrying socketId, and passes parsed
     * messages through unchanged. The error text is dropped; only the socket id is published.
     */
    private IWebSocketListener getBrokerPublishingWebSocketListener(int socketId) {
        return new IWebSocketListener() {
            @Override
            public void onConnected() {
                getWebSocketBroker().publish(new SocketConnectedMessage(socketId));
            }

            @Override
            public void onError(String errorMsg) {
                getWebSocketBroker().publish(new SocketErrorMessage(socketId));
            }

            @Override
            public void onDisconnected() {
                getWebSocketBroker().publish(new SocketDisconnectedMessage(socketId));
            }

            @Override
            public void onMessage(IWebSocketMessage message) {
                getWebSocketBroker().publish(message);
            }
        };
    }

    public IBroker<IWebSocketMessage> getWebSocketBroker() {
        // Lazily created, so every caller, including the socket listeners, shares one broker.
        if(_websocketBroker == null){
            _websocketBroker = new BlockingBroker<>();
        }
        return _websocketBroker;
    }

    public WebSocket getMobileCoreWebSocket() {
        // Built once. The config URL and the feature flag are read at first access only, so later
        // config changes do not affect an existing socket until removeWebSocket clears it.
        if (_mobileCoreWebSocket == null) {
            ApiConfigModel.MobileCoreConfig mobileCoreConfig = getApiConfigModel().getMobileCoreConfig(getNetworkEnvironment());
            IWebSocketConnector connector;
            // Any value other than FeatureSupport.ON, including null, selects the no-op connector.
            if (AppConfigModel.FeatureSupport.ON.equals(getAppConfigModel().getMobilecoreWebsocketSupport())) {
                connector = createMobileCoreWebSocketConnector();
            } else {
                connector = _noopWebSocketConnector;
            }

            // allows testing for Mobilecore Websocket failure.
            // triggered by cheats
            if (_appCheatsModel != null && _appCheatsModel.getFailMobilecoreWebsocket()) {
                // This rewrites the websocketUrl field on the config object returned by the model,
                // not on a local copy, so later readers of that config see the altered URL too.
                mobileCoreConfig.websocketUrl = mobileCoreConfig.websocketUrl.replace(".service.", ".invalid.");
            }

            // Uses the shared stateful callback rather than a fresh one, so RacesManager observes
            // this socket's state.
            _mobileCoreWebSocket = new WebSocket(mobileCoreConfig.websocketUrl, connector,
                    getMobileCoreWebSocketConnectorCallback(), SOCKET_RECONNECTION_DELAY_IN_SECONDS, true);

        }
        return _mobileCoreWebSocket;
    }

    /**
     * Clears the cached field before disconnecting, so the next getter call builds a new socket.
     * An id other than the two constants matches no case and nothing happens.
     */
    public void removeWebSocket(int websocketId) {

        WebSocket socket = null;
        switch (websocketId) {
            case SOCKET_MOBILE_CORE:
                socket = _mobileCoreWebSocket;
                _mobileCoreWebSocket = null;
                break;
            case SOCKET_NRGS:
                socket = _nrgsWebSocket;
                _nrgsWebSocket = null;
                break;
        }

        if (socket != null) {
            socket.disconnect();
        }
    }

    protected abstract IWebSocketConnector createMobileCoreWebSocketConnector();

    public abstract ITagBoundsResolver getTagBoundsResolver();

    public abstract UrlRequesterBase getUrlRequester();

    public abstract TrackerHandler getTracker();

    /**
     * Constructed with this context and cached for reuse; RacesManager receives this same
     * instance.
     */
    public MobileCoreWebsocketRequestManager getMobileCoreWebsocketRequestManager() {
        if (_mobileCoreWebsocketRequestManager == null) {
            _mobileCoreWebsocketRequestManager = new MobileCoreWebsocketRequestManager(this);
        }
        return _mobileCoreWebsocketRequestManager;
    }



    public abstract IFileSystem getFileSystem();


    /**
     * Parses MobileCore frames and republishes them under SOCKET_MOBILE_CORE. Created once and
     * shared as described at the field.
     */
    public StatefulWebSocketConnectorCallback getMobileCoreWebSocketConnectorCallback() {
        if (_webScoketConnectorCallback == null) {
            _webScoketConnectorCallback = new StatefulWebSocketConnectorCallback(new MobileCoreWebSocketMessageParser(), getBrokerPublishingWebSocketListener(AppContext.SOCKET_MOBILE_CORE));
        }
        return _webScoketConnectorCallback;
    }

    public abstract WebContentInformationProviderBase getWebContentInformationProvider();

    public abstract EmApiHandlerBase createEmApiHandler(IGame2StateCallback callback, IGameState2ViewCallback gameState2ViewCallback);

    public abstract GameInterfaceBase createGameInterface(IGame2StateCallback callback, IGameState2ViewCallback gameState2ViewCallback, SlotInfo slotInfo);

    public abstract IImageCache getImageCache();

    /**
     * Combines the asset downloader, info provider, quality provider and URL requester from the
     * subclass. It is created once, so those getters are consulted only on the first call.
     */
    public IGameIconDownloader getGameIconDownloader() {
        if (_gameIconDownloader == null) {
            _gameIconDownloader = new GameIconDownloader(getGameIconAssetDownloader(), getInfoProvider(), getAssetQualityProvider(), getUrlRequester());
        }
        return _gameIconDownloader;
    }

    public abstract IQuality getAssetQualityProvider();
    public abstract IGameIconAssetDownloader getGameIconAssetDownloader();

    /**
     * Reads json from url with a GET request and passes the result to the callback.
     */
    public void readJsonFromUrl(String url, final IUrlRequesterCallback callback) {
        // A plain GET with the no-cache header. The wrapper forwards url, headers and response
        // code unchanged, and a null callback still sends the request but drops its result.
        Request request = new Request(url, "GET");
        // disables caches
        request.setHeaderProperty("Cache-Control", "no-cache");
        getUrlRequester().request(request, new IUrlRequesterCallback() {
            @Override
            public void urlRequestCompleted(String url, Hashtable headerFields, int responseCode) {
                if (callback != null) {
                    callback.urlRequestCompleted(url, headerFields, responseCode);
                }
            }
        });
    }

    /**
     * Get the instance of Crm (creates it if not existing)
     */
    public Crm getCrm() {
        // First call reads the CRM URL for the current environment plus the language and OS name.
        // These values are fixed into the cached instance.
        if (_crm == null) {
            String crmUrl = getApiConfigModel().getCrmServiceUrl(getNetworkEnvironment());

            InformationProvider infoProvider = getInfoProvider();
            _crm = new Crm(crmUrl, infoProvider.getLanguageCode(), infoProvider.getOS().name(), getUrlRequester());
            _crm.setDefaultRequestRetryData(new RequestRetryData(3, new Vector<Integer>() {
                {
                    add(10);
                    add(503); // service unavailable
                }
            }));

            _crm.enableDebug(false);
        }
        return _crm;
    }

    /**
     * Needs the currency helper, which is a protected field the subclass sets. If it is still null
     * on the first call, the helper is built with null and cached that way.
     */
    public FunMoneyHelper getFunMoneyHelper() {
        if (_funMoneyHelper == null) {
            _funMoneyHelper = new FunMoneyHelper(getCurrencyHelper(), getInfoProvider(), getResources());
        }
        return _funMoneyHelper;
    }

    /**
     * Get the instance of MobileCore (creates it if not existing)
     */
    public MobileCore getMobileCore() {
        // A missing MobileCore config for the environment is tolerated. Both URLs then stay null
        // and are passed as null to CachedMobileCore.
        if (_mobileCore == null) {
            NetworkEnvironment environment = getNetworkEnvironment();
            ApiConfigModel.MobileCoreConfig mobileCoreConfig = getApiConfigModel().getMobileCoreConfig(environment);

            String mobileCoreUrl = null;
            String cdnUrl = null;

            if (mobileCoreConfig != null) {
                mobileCoreUrl = mobileCoreConfig.directUrl;
                cdnUrl = mobileCoreConfig.cdnUrl;
            }

            InformationProvider infoProvider = getInfoProvider();

            // Shares getApiCache with CachedNrgs, so both clients read and write the same ApiCache
            // instance.
            _mobileCore = new CachedMobileCore(cdnUrl, mobileCoreUrl, infoProvider.getLanguageCode(), infoProvider.getOS().name(), getUrlRequester(), getApiCache());

            _mobileCore.setDefaultRequestRetryData(new RequestRetryData(3, new Vector<Integer>() {
                {
                    add(10);
                    add(503); // service unavailable
                }
            }));

            _mobileCore.enableDebug(false);
        }
        return _mobileCore;
    }

    /**
     * Each result handler is created once with the app resources and shared by all callers. For
     * example, BoosterManager receives the NRGS one.
     */
    public IResponseResultHandler getNrgsResponseResultHandler() {
        if (_nrgsResponseResultHandler == null) {
            _nrgsResponseResultHandler = new NrgsResponseResultHandler(getResources());
        }
        return _nrgsResponseResultHandler;
    }

    public IResponseResultHandler getMobileCoreResponseResultHandler() {
        if (_mobileCoreResponseResultHandler == null) {
            _mobileCoreResponseResultHandler = new MobileCoreResponseResultHandler(getResources());
        }
        return _mobileCoreResponseResultHandler;
    }

    public IResponseResultHandler getCrmResponseResultHandler() {
        if (_crmResponseResultHandler == null) {
            _crmResponseResultHandler = new CrmResponseResultHandler(getResources());
        }
        return _crmResponseResultHandler;
    }

    /**
     * Requires the app and game-list components. On first use the manager is started and then
     * registered as a state-machine message handler; later calls only return it.
     */
    public RacesManager getRacesManager() {
        if (_racesManager == null) {
            ComponentApp app = (ComponentApp) getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
            GameListModel gameListModel = ((ComponentGameList) getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

            // Receives the same request manager, stateful callback and broker as the MobileCore
            // socket, which ties race updates to that socket's traffic.
            _racesManager = new RacesManager(
                    getMobileCoreWebsocketRequestManager(),
                    getMobileCoreWebSocketConnectorCallback(),
                    getWebSocketBroker(),
                    getScheduler(),
                    app.getModels().getRacesModel(),
                    gameListModel,
                    getAppConfigModel(),
                    app.getUserModel(),
                    getAppCheatsModel(), getResources());

            _racesManager.start();
            getStateMachine().addMessageHandler(_racesManager);
        }
        return _racesManager;
    }

    /**
     * Unlike the other managers, this one is registered with the state machine before start is
     * called.
     */
    public ChallengesManager getChallengesManager() {
        if (_challengesManager == null) {
            _challengesManager = new ChallengesManager(this);
            getStateMachine().addMessageHandler(_challengesManager);
            _challengesManager.start();
        }
        return _challengesManager;
    }

    /**
     * Calling this also builds Nrgs and its result handler if they do not exist yet.
     */
    public BoosterManager getBoosterManager() {
        if (_boosterManager == null) {
            ComponentApp app = (ComponentApp) getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
            AppConfigModel appConfigModel = getAppConfigModel();
            _boosterManager = new BoosterManager(app.getUserModel(), getNrgs(), getScheduler(), getNrgsResponseResultHandler(), getResources(), appConfigModel);
            _boosterManager.start();
            getStateMachine().addMessageHandler(_boosterManager);
        }
        return _boosterManager;
    }

    /**
     * Needs the shop component's model, so the component factory must exist first.
     */
    public TimedCoinpackManager getTimedCoinpackManager() {
        if (_timedCoinpackManager == null) {
            ShopModel shopModel = ((ComponentShop) getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY)).getModels().getShopModel();
            _timedCoinpackManager = new TimedCoinpackManager(shopModel, getScheduler(), getResources());
            _timedCoinpackManager.start();
            getStateMachine().addMessageHandler(_timedCoinpackManager);
        }
        return _timedCoinpackManager;
    }

    public IStateFactory getStateFactory() {
        return _stateFactory;
    }

    @Override
    public void onRestart() {
    }

    /**
     * Removes the same lazily created trigger that createModelsAndComponents added, so the global
     * listener stops firing lobby audio.
     */
    @Override
    public void onShutdown() {
        GlobalViewInteractionListener.removeListener(getAudioTrigger());
    }

    protected static ITrackingConsentService getDummyTrackingConsentService() {
        return new ITrackingConsentService() {
            @Override
            public void showAuthorizationRequestDialog(Callback<Boolean> callback) {
                if (callback != null) {
                    callback.handle(true);
                }
            }

            @Override
            public Status getStatus() {
                return Status.Authorized;
            }

            @Override
            public boolean usesATT() {
                return false;
            }
        };
    }

    protected static IVideoAdsProvider getDummyVideoAdsProvider() {
        return new IVideoAdsProvider() {
            @Override public void setup() {
            }

            @Override public void askForConsent(Callback<Boolean> callback) {
                callback.handle(true);
            }

            @Override public boolean isAdAvailable(VideoBonusType bonusType) {
                return false;
            }

            @Override public void setGDPRConsent(boolean value) {
            }

            @Override
            public Promise<VideoState> play(VideoBonusType bonusType, Data data) {
                return Promise.createResolvedPromise(VideoState.SKIPPED);
            }

            @Override
            public boolean shouldClaimBonusOnSocketMessage() {
                return false;
            }

            @Override public void onPause() {
            }

            @Override public void onResume() {
            }
        };
    }

    public abstract ITrackingConsentService getTrackingConsentService();

    // MVC
    protected abstract IComponentsViewsSetup getComponentsViewsSetup();

    /**
     * Model and component creation is guarded by the null factory check and happens once. The
     * audio trigger listener is added on every call.
     */
    protected void createModelsAndComponents(Vector<String> jsonConfigFilenames) {
        if (_componentsFactory == null) {

            IoHandler ioHandler = getModelFactory().getIoHandler();
            Model rootModel = new Model("root", ioHandler);
            // Becomes the global root, which createKeyValueStorage later attaches storages to.
            Model.setRootModel(rootModel);

            _apiConfigModel = new ApiConfigModel(ioHandler);
            _appConfigModel = new AppConfigModel(ioHandler);
            _appCheatsModel = null;

            rootModel.addModel(_appConfigModel);
            rootModel.addModel(_apiConfigModel);
            rootModel.addModel(_appCheatsModel);
            rootModel.addModel(new PlatformSettingsModel(ioHandler));

            // Needs getTracker from the subclass, and must be set on the state machine before the
            // components factory wraps that machine.
            _eventHandler = new GtaStateMachineEventHandler(getTracker());

            _stateMachine.setEventHandler(_eventHandler);

            // Sequence: init the setup, build the factory over it, create the models, then apply
            // the JSON overrides. Config files can only fill models that already exist.
            _componentsSetup = new ComponentsSetup(this, getComponentsViewsSetup().getComponentsViewsFactories());
            _componentsSetup.init();
            _componentsFactory = new ComponentsFactoryBase(_componentsSetup, _stateMachine);

            _componentsSetup.createModels();

            // Files are applied in list order, and each one found overwrites entries from earlier
            // ones. A file that none of the three lookups can parse is skipped silently.
            for (int i = 0; i < jsonConfigFilenames.size(); i++) {
                // 1st try to find JSON file from within my resources
                Hashtable data = (Hashtable) JSON.deserializeObject(getResources().readToString(jsonConfigFilenames.get(i)));
                // 2nd try to find JSON file in the config subfolder
                if (data == null) {
                    // Plain concatenation, so a name such as "/app.json" becomes
                    // "/config/app.json".
                    String filename = "/config" + jsonConfigFilenames.get(i);
                    data = (Hashtable) JSON.deserializeObject(getResources().readToString(filename));
                }
                // 3rd try to find JSON file in default folder
                if (data == null) {
                    String filename = jsonConfigFilenames.get(i);
                    data = (Hashtable) JSON.deserializeObject(getFileSystem().readStringfromFileInDefaultFolder(filename));
                }
                // If file found, initialize local models from it (overwrite existing entries)
                if (data != null) {
                    rootModel.initFromJson(data, false);
                }
            }

            // load after all config overrides have been applied
            rootModel.load();
        }

        GlobalViewInteractionListener.addListener(getAudioTrigger());
    }

    /**
     * Lazily created so that the same instance is added in createModelsAndComponents and removed
     * in onShutdown.
     */
    private AudioTrigger getAudioTrigger() {
        if (_audioTrigger == null){
            _audioTrigger = new AudioTrigger(this);
        }
        return _audioTrigger;
    }

    public abstract IAudioPlayer getAudioPlayer();

    /**
     * A plain AudioConfig made on first use and shared afterwards.
     */
    public AudioConfig getAudioConfig() {
        if (_audioConfig == null) {
            _audioConfig = new AudioConfig();
        }
        return _audioConfig;
    }

    public abstract IViewBuilderFactory getViewBuilderFactory();

    @Override
    public IComponentFactory getComponentFactory() {
        // Null until createModelsAndComponents runs. Every component lookup in this class depends
        // on it.
        return _componentsFactory;
    }

    public ComponentsSetup getComponentSetup(){
        return _componentsSetup;
    }

    public abstract ISafeArea getSafeAreaInsets();

    public abstract ISupport getSupport();

    public abstract MigrationUtil getMigrationUtil();

    public abstract IAppShortcutHelper getAppShortcutHelper();

    public abstract DynamicThemeUtil getDynamicThemeUtil();

    public abstract IVersionHelper getVersionHelper();

    public abstract IPerformer getPerformer();

    public abstract IWidgetFactory getWidgetFactory();

    /**
     * Returns the protected field as the subclass left it; nothing here assigns it.
     */
    public CurrencyHelper getCurrencyHelper() {
        return _currencyHelper;
    }

    public abstract void updateConfigurationLanguage(String languageCode, String defaultLanguageCode);

    // IDownloader START

    protected IGameDownloadHandler _gameDownloadHandler;

    public IGameDownloadHandler getGameDownloadHandler() {
        return _gameDownloadHandler;
    }

    // IDownloader END

    protected INrgsInformationProvider getNrgsInfoProvider() {
        // A new anonymous provider on each call. Its methods read the info provider and API config
        // at call time, not at creation.
        return new INrgsInformationProvider() {
            @Override
            public String getDeviceAlias() {
                return AppContext.this.getInfoProvider().getDeviceAdID();
            }

            @Override
            public String getDeviceDetails() {
                InformationProvider infoProvider = AppContext.this.getInfoProvider();
                // Format is model-widthxheight;osVersion. For example, model "X", a 1080 by 1920
                // screen and OS "14" give "X-1080x1920;14".
                return infoProvider.getDeviceModel() + "-" + infoProvider.getScreenWidth() + "x"
                        + infoProvider.getScreenHeight() + ";" + infoProvider.getOSVersion();
            }

            @Override
            public String getApplicationId() {
                // Reads the API config field directly, so it needs createModelsAndComponents to
                // have run before NRGS asks for the app id.
                return _apiConfigModel.getNrgsAppId();
            }

            @Override
            public String getLanguageCode() {
                return AppContext.this.getInfoProvider().getLanguageCode();
            }
        };
    }

    /**
     * Wraps this context and is created once on first request.
     */
    public GameLaunchDependencies getGameLaunchDependencies() {
        if (_gameLaunchDependencies == null) {
            _gameLaunchDependencies = new GameLaunchDependencies(this);
        }
        return _gameLaunchDependencies;
    }

    public abstract IUserDataHelper getUserDataHelper();

    /**
     * Each call adds a new named child model to the global root and loads its persisted data
     * before returning. The root must already be set by createModelsAndComponents, and calling
     * this twice with one name adds two models.
     */
    public ModelBackedKeyValueStorage createKeyValueStorage(String storageName){
        Model keyValueStorage =  new Model(storageName, getModelFactory().getIoHandler());
        Model.getRootModel().addModel(keyValueStorage);

        ModelBackedKeyValueStorage result = new ModelBackedKeyValueStorage(keyValueStorage);
        result.load();

        return result;
    }

    public GameIndexProvider getGameIndexProvider() {
        if (_gameIndexProvider == null) {
            _gameIndexProvider = new GameIndexProvider(getFileSystem());
        }
        return _gameIndexProvider;
    }

    /**
     * Both user and app components must exist. Unlike the other managers, it is registered with
     * the state machine but start is not called here.
     */
    public VideoAdsManager getVideoAdsManager() {
        if (_videoAdsManager == null) {
            UserModel userModel = ((ComponentUser) getComponentFactory()
                    .getComponent(ComponentUser.COMPONENT_KEY)).getModels().getUserModel();
            VideoAdsModel videoAdsModel = ((ComponentApp) getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getVideoAdsModel();
            AppModel appModel = ((ComponentApp) getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getAppModel();
            _videoAdsManager = new VideoAdsManager(getScheduler(), videoAdsModel, userModel, getAppConfigModel(), appModel, getNrgs(), this);
            getStateMachine().addMessageHandler(_videoAdsManager);
        }
        return _videoAdsManager;
    }

    public abstract IFacebookLikeHelper getFacebookLikeHelper();

    public abstract IVideoAdsProvider getVideoAdsProvider();

    public abstract LocalNotificationService getLocalNotificationService();

    /**
     * Depends on the component factory through the AudioSettings constructor, so it must not be
     * called before createModelsAndComponents.
     */
    public AudioSettings getAudioSettings() {
        if (_audioSettings == null) {
            _audioSettings = new AudioSettings(this);
        }
        return _audioSettings;
    }

    public abstract IBrowserLauncher getBrowserLauncher();

    public abstract IPurchaseHandlerApi getPurchaseHandlerApi();

    public abstract IPurchaseVerifier getPurchaseVerifier();

    public abstract IStoreHelper getStoreHelper();

    public abstract boolean isValidPlatformAppContext();

    public abstract IFirebaseRemoteConfig getFirebaseRemoteConfig();

    public abstract IPushService getPushService();

    /**
     * Runs its body once. The manager is registered for state messages, and the default sounds are
     * declared on the player that the manager also uses.
     */
    protected void initAudioManager() {

        if (_lobbyAudioManager == null) {
            _lobbyAudioManager = new LobbyAudioManager(this, getAudioPlayer());
            getStateMachine().addMessageHandler(_lobbyAudioManager);
            DefaultSounds.declareSounds(getAudioPlayer());
        }
    }

    /**
     * Empty hook that subclasses may override to apply a theme.
     */
    public void prepareTheme(ThemeModel themeModel) {
    }
    public abstract GtaUrlRequesterTracker getUrlRequesterTracker();

    /**
     * These three getters return fields set only in createModelsAndComponents; before that they
     * are null.
     */
    public AppConfigModel getAppConfigModel() {
        return _appConfigModel;
    }

    public ApiConfigModel getApiConfigModel() {
        return _apiConfigModel;
    }

    public AppCheatsModel getAppCheatsModel() {
        return _appCheatsModel;
    }

    /**
     * A single cache instance, created on first use and passed to both cached API clients.
     */
    public ApiCache getApiCache() {
        if(_apiCache == null){
            _apiCache = new ApiCache();
        }
        return _apiCache;
    }

    public abstract IUserConsentService getUserConsentService();
}
