/*
 * Android implementation of the app context: it builds and hands out the platform services that
 * shared app code reaches through AppContext, and relays activity lifecycle callbacks to the ones
 * that need them. The constructor creates the eager services, configures the shared image loader,
 * and builds models and components. Most other services are created on first request by their
 * getter and cached in a field. Activity access goes through the activity provider, so services
 * that hold the activity are refreshed through setActivity, onStart or, for widgets, on every
 * getWidgetFactory call. The hosting activity has to forward onCreate, onStart, onPause, onResume,
 * onDestroy and window focus changes here.
 */
package com.ixledor.gta;

import android.app.Activity;
import android.content.Context;

import com.ixledor.gta.app.AndroidUrlRequesterTracker;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.DeviceOrientationHandler;
import com.ixledor.gta.app.DeviceOrientationHandlerBase;
import com.ixledor.gta.app.factories.DefaultComponentViewFactory;
import com.ixledor.gta.app.models.ThemeModel;
import com.ixledor.gta.app.providers.ComponentsViewsSetup;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.providers.WebContentInformationProvider;
import com.ixledor.gta.app.providers.WebContentInformationProviderBase;
import com.ixledor.gta.app.remoteconfig.IFirebaseRemoteConfig;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.views.DistributingViewBuilderFactory;
import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.gameicon.AndroidGameIconAssetDownloader;
import com.ixledor.gta.gameicon.IGameIconAssetDownloader;
import com.ixledor.gta.gameicon.IQuality;
import com.ixledor.gta.network.NetworkEnvironment;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.android.view.IFocusChangedListener;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.android.shared.IActivitySetter;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.AndroidUrlRequester;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.game.html5.AndroidHTML5GameInterface;
import com.rennonex.app.mvc.AndroidTagBoundsResolver;
import com.rennonex.app.mvc.ITagBoundsResolver;
import com.rennonex.app.mvc.IViewFactory;
import com.rennonex.app.mvc.audio.AndroidAudioPlayer;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.stateviews.IComponentsViewsSetup;
import com.rennonex.app.mvc.list.IListViewFactory;
import com.rennonex.app.mvc.model.AndroidModelFactory;
import com.rennonex.app.mvc.model.IModelFactory;
import com.rennonex.app.mvc.states.DoubleBackExitHandler;
import com.rennonex.app.mvc.states.IStateMachineExitHandler;
import com.rennonex.app.mvc.states.IStateViewFactory;
import com.rennonex.app.mvc.webbrowser.IBrowserLauncher;
import com.rennonex.app.purchase_common.AndroidPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseVerifier;
import com.rennonex.app.resources.AndroidResources;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.AndroidCurrencyHelper;
import com.rennonex.app.util.AndroidFileSystem;
import com.rennonex.app.util.AndroidScheduler;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.app.util.ILifeCycleHandler;
import com.rennonex.app.util.ILifeCycleManager;
import com.rennonex.app.util.IScheduler;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetFactory;
import com.rennonex.downloader.AndroidGameDownloadHandler;
import com.rennonex.gameslibrary.common.IGame2StateCallback;
import com.rennonex.gameslibrary.common.IGameState2ViewCallback;
import com.rennonex.gameslibrary.html5.AndroidEmApiHandler;
import com.rennonex.gameslibrary.html5.EmApiHandlerBase;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.nrgs.types.PaymentIdentifier;
import com.rennonex.network.websocket.AndroidSignalRWebSocketConnector;
import com.rennonex.network.websocket.IWebSocketConnector;
import com.rennonex.network.websocket.signalr.SignalRTransport;
import com.rennonex.videoads.IVideoAdsProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Vector;

public class AndroidAppContext extends AppContext implements IActivitySetter {

    /**
     * Key under which setNetworkEnvironmentOverride stores the chosen environment in AndroidConfig
     * and under which getNetworkEnvironmentOverride reads it back.
     */
    public static final String NETWORK_MODE_OVERRIDE = "___network_mode_override";

    private final Context _context;
    /**
     * Source of the current Activity; most services read the activity through it when called
     * rather than keeping one of their own.
     */
    private IActivityProvider _activityProvider;
    private final AndroidVersionHelper _versionHelper;
    private final AndroidScheduler _scheduler;
    private final DoubleBackExitHandler _exitEventHandler;
    private IResources _resources;
    private ISupport _support;
    private InformationProvider _infoProvider;
    private GtaUrlRequesterTracker _urlRequesterTracker;
    private UrlRequesterBase _urlRequester;
    private AndroidTrackerHandler _tracker;
    private IModelFactory _modelFactory;
    private IBrowserLauncher _browserLauncher;
    private AndroidFacebookLikeHelper _likeHelper;
    private IAppShortcutHelper _appShortcutHelper;
    private ITagBoundsResolver _tagBoundsResolver;
    private IQuality _quality;
    private ISafeArea _safeArea;
    private IGameIconAssetDownloader _assetDownloader;
    private WidgetFactory _widgetFactory;
    private IComponentsViewsSetup _componentsViewsSetup;
    private IImageCache _imageCache;
    private AndroidUserDataHelper _userDataHelper;
    private IAudioPlayer _audioPlayer;
    private IPerformer _performer;
    private WebContentInformationProviderBase _webContentInformationProvider;
    private DeviceOrientationHandlerBase _deviceOrientationHandler;
    private IStoreHelper _storeHelper;
    private LocalNotificationService _localNotificationService;
    private IVideoAdsProvider _videoAdsProvider;
    private IFirebaseRemoteConfig _firebaseRemoteConfig;
    private IFileSystem _fileSystem;
    private ITrackingConsentService _trackingConsentService;
    private MigrationUtil _migrationUtil;
    private DynamicThemeUtil _dynamicThemeUtil;
    private IPurchaseVerifier _purchaseVerifier;
    private AndroidPurchaseHandlerApi _purchaseHandlerApi;
    /**
     * One object that serves as view builder, state view, view and list view factory; the four
     * getters all return this instance.
     */
    private final DistributingViewBuilderFactory<IActivityProvider> _viewFactory;

    /**
     * Fields are assigned in dependency order: the context and activity provider come first
     * because getInfoProvider, reached here through the dynamic theme helper, builds the
     * information provider from both.
     */
    public AndroidAppContext(Context ctx, IActivityProvider activityProvider, Vector<String> models) {
        _context = ctx;
        _activityProvider = activityProvider;
        _exitEventHandler = new DoubleBackExitHandler(R.string.double_back_message);
        _scheduler = new AndroidScheduler(ctx);
        _resources = new AndroidResources(ctx);
        _currencyHelper = new AndroidCurrencyHelper();
        _tagBoundsResolver = new AndroidTagBoundsResolver(_activityProvider);
        _versionHelper = new AndroidVersionHelper(ctx);
        _migrationUtil = new AndroidMigrationUtil(ctx);
        // Calling getInfoProvider here creates and caches the information provider during
        // construction, so later getters reuse that instance.
        _dynamicThemeUtil = new AndroidDynamicThemeUtil(ctx, getInfoProvider());

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .imageDownloader(new SecureImageDownloader(ctx))
                .build();
        // The image loader is a process-wide singleton, so this configuration, which uses
        // SecureImageDownloader for fetching, applies to every later ImageLoader user in the app.
        ImageLoader.getInstance().init(config);

        // Takes the lifecycle manager and file system from their getters; getFileSystem creates
        // and caches the AndroidFileSystem at this point.
        _gameDownloadHandler = new AndroidGameDownloadHandler(ctx, _activityProvider, getLifeCycleManager(), getFileSystem());
        _purchaseHandlerApi = new AndroidPurchaseHandlerApi(_activityProvider);
        _localNotificationService = new AndroidLocalNotification(ctx);
        // The distributing factory falls back to DefaultComponentViewFactory, and both get this
        // context and the activity provider.
        _viewFactory = new DistributingViewBuilderFactory<>(this, _activityProvider, new DefaultComponentViewFactory(this, _activityProvider));
        // Models and components are registered here, before the push service and consent
        // initializer are created.
        createModelsAndComponents(models);
        _xPushService = StorePlatformFactory.createPushService(_activityProvider, this);

        _usercenticsInitializer = StorePlatformFactory.createUsercentricInitializer();

        initAudioManager();
    }

    /**
     * True only when an activity provider exists and it currently returns an activity; false
     * before one is attached or after it is gone.
     */
    @Override
    public boolean isValidPlatformAppContext() {
        return _activityProvider != null && _activityProvider.getActivity() != null;
    }

    /**
     * Built on first call by the store platform factory from the activity provider and context,
     * then cached; the constructor already triggers this through the dynamic theme helper.
     */
    @Override
    public InformationProvider getInfoProvider() {
        if (_infoProvider == null) {
            _infoProvider = StorePlatformFactory.createInformationProvider(_activityProvider, _context, this);
        }
        return _infoProvider;
    }

    /**
     * Stores env.toString() in AndroidConfig, so env must be non-null; the value persists and is
     * parsed back case-insensitively on read.
     */
    @Override
    public void setNetworkEnvironmentOverride(NetworkEnvironment env) {
        AndroidConfig.set(NETWORK_MODE_OVERRIDE, env.toString());
    }

    /**
     * Reads the stored string with a null default and parses it ignoring case; if reading the
     * setting throws ClassCastException, the method returns null.
     */
    @Override
    protected NetworkEnvironment getNetworkEnvironmentOverride() {
        NetworkEnvironment networkEnvironment = null;
        try {
            String stringOverride = AndroidConfig.getString(NETWORK_MODE_OVERRIDE, null);
            networkEnvironment = NetworkEnvironment.fromStringIgnoreCase(stringOverride);
        } catch (ClassCastException ex) {
        }
        return networkEnvironment;
    }

    /**
     * Creating the requester also creates its tracker through getUrlRequesterTracker, which in
     * turn creates the tracker handler through getTracker; every later call returns the same
     * requester.
     */
    @Override
    public UrlRequesterBase getUrlRequester() {
        if (_urlRequester == null) {
            _urlRequester = new AndroidUrlRequester(false, 20000, true, getUrlRequesterTracker());
        }
        return _urlRequester;
    }

    /**
     * Wraps the shared tracker handler from getTracker together with the context; created once and
     * cached.
     */
    @Override
    public GtaUrlRequesterTracker getUrlRequesterTracker() {
        if (_urlRequesterTracker == null) {
            _urlRequesterTracker = new AndroidUrlRequesterTracker(getTracker(), _context);
        }
        return _urlRequesterTracker;
    }

    @Override
    public IViewBuilderFactory getViewBuilderFactory() {
        return _viewFactory;
    }

    @Override
    protected IComponentsViewsSetup getComponentsViewsSetup() {
        if (_componentsViewsSetup == null) {
            _componentsViewsSetup = new ComponentsViewsSetup(this, _activityProvider);
        }
        return _componentsViewsSetup;
    }

    @Override
    public IPurchaseHandlerApi getPurchaseHandlerApi() {
        return _purchaseHandlerApi;
    }

    /**
     * Built on first call from the shop component's ShopModel and the nrgs connection; the cast
     * requires the component registered under ComponentShop.COMPONENT_KEY to be a ComponentShop.
     */
    @Override
    public IPurchaseVerifier getPurchaseVerifier() {
        if (_purchaseVerifier == null) {
            ComponentShop componentShop = (ComponentShop)getComponentFactory().getComponent(ComponentShop.COMPONENT_KEY);
            ShopModel shopModel = componentShop.getModels().getShopModel();
            _purchaseVerifier = StorePlatformFactory.createPurchaseVerifier(getNrgs(), shopModel);
        }
        return _purchaseVerifier;
    }

    @Override
    public PaymentIdentifier getNrgsPaymentIdentifier() {
        return StorePlatformFactory.getNrgsPaymentIdentifier();
    }

    /**
     * Creates a new connector on each call instead of caching one; the SignalR transport comes
     * from the app config model, and the other arguments match the nrgs connector.
     */
    @Override
    protected IWebSocketConnector createMobileCoreWebSocketConnector () {
        SignalRTransport transport = getAppConfigModel().getMobileCoreSignalRConnectionType();

        return new AndroidSignalRWebSocketConnector(false, transport, 1, 3, 4);
    }

    /**
     * Same construction as the mobile core connector, except that the transport is always
     * WEBSOCKET rather than taken from config.
     */
    @Override
    protected IWebSocketConnector createNrgsWebSocketConnector() {
        return new AndroidSignalRWebSocketConnector(false, SignalRTransport.WEBSOCKET, 1, 3, 4);
    }

    @Override
    public ITagBoundsResolver getTagBoundsResolver() {
        return _tagBoundsResolver;
    }

    /**
     * Created on first call from the activity the provider returns at that moment, and cached
     * after that.
     */
    @Override
    public IStoreHelper getStoreHelper() {
        if (_storeHelper == null) {
            _storeHelper = StorePlatformFactory.createStoreHelper(_activityProvider.getActivity());
        }
        return _storeHelper;
    }

    @Override
    public IModelFactory getModelFactory() {
        if (_modelFactory == null) {
            _modelFactory = new AndroidModelFactory(_context);
        }
        return _modelFactory;
    }
    /**
     * Sets up the activity-bound services when the activity is created: the exit handler and
     * purchase API get the activity, the game downloader enters its active state, then push, user
     * consent, local notifications and audio are started.
     */
    public void onCreate() {
        Activity activity = _activityProvider.getActivity();

        _exitEventHandler.onCreate(activity);
        if (_purchaseHandlerApi != null) {
            _purchaseHandlerApi.onCreate(activity);
        }

        // instanceof makes this a no-op when the download handler is another type or null.
        if (_gameDownloadHandler instanceof AndroidGameDownloadHandler) {
            ((AndroidGameDownloadHandler) _gameDownloadHandler).onEnter();
        }

        _xPushService.onCreate();

        if (_usercenticsInitializer != null) {
            _usercenticsInitializer.initUserCentric(activity);
        }

        // getAudioPlayer creates the player on demand, and the cast holds because that getter only
        // ever assigns an AndroidAudioPlayer.
        _localNotificationService.initLocalNotificationService(this);
        ((AndroidAudioPlayer)getAudioPlayer()).onCreate();
    }

    /**
     * Points the exit handler at the current activity on each start; the tracker is initialised
     * only if getTracker has already created it.
     */
    public void onStart() {
        Activity activity = _activityProvider.getActivity();

        _exitEventHandler.setActivity(activity);

        if (_tracker != null) {
            _tracker.initTracker();
        }
    }

    public void onStop() {
    }

    /**
     * Pauses only services that already exist: the tracker if created and the downloader if it is
     * the Android handler.
     */
    public void onPause() {
        if (_tracker != null) {
            _tracker.onPause();
        }

        if (_gameDownloadHandler instanceof AndroidGameDownloadHandler) {
            ((AndroidGameDownloadHandler) _gameDownloadHandler).onPause();
        }
    }

    /**
     * Resumes the purchase API with the current activity, then the tracker and the game
     * downloader, each only if present.
     */
    public void onResume() {
        Activity activity = _activityProvider.getActivity();

        if (_purchaseHandlerApi != null) {
            _purchaseHandlerApi.onResume(activity);
        }

        if (_tracker != null) {
            _tracker.onResume();
        }

        if (_gameDownloadHandler instanceof AndroidGameDownloadHandler) {
            ((AndroidGameDownloadHandler) _gameDownloadHandler).onResume();
        }
    }

    /**
     * Releases services in this order: audio, purchases, tracker, downloader shutdown, the
     * lifecycle manager, and the exit handler last.
     */
    public void onDestroy() {
        // instanceof is false while the player is still null, so a player that was never requested
        // is not created just to be destroyed.
        if (_audioPlayer instanceof AndroidAudioPlayer) {
            ((AndroidAudioPlayer) _audioPlayer).onDestroy();
        }

        if (_purchaseHandlerApi != null) {
            _purchaseHandlerApi.onDestroy();
        }

        if (_tracker != null) {
            _tracker.onDestroy();
        }

        // Here the downloader is checked as ILifeCycleHandler rather than as the Android class, so
        // any handler that implements it gets onShutdown.
        if (_gameDownloadHandler instanceof ILifeCycleHandler) {
            ((ILifeCycleHandler) _gameDownloadHandler).onShutdown();
        }

        _lifeCycleManager.shutdown();
        _exitEventHandler.onDestroy();
    }

    /**
     * Returns null when no activity provider is set; otherwise returns whatever the provider
     * currently holds, which may also be null.
     */
    Activity getActivity() {
        if (_activityProvider != null) {
            return _activityProvider.getActivity();
        } else {
            return null;
        }
    }
    /**
     * Passes a new activity only to the like helper and tracker if they already exist; ones
     * created later read the activity from the provider when they are built.
     */
    @Override
    public void setActivity(Activity activity) {
        if (_likeHelper != null) {
            _likeHelper.setActivity(activity);
        }
        if (_tracker != null) {
            _tracker.setActivity(activity);
        }
    }

    @Override
    public void updateConfigurationLanguage(String languageCode, String countryCode) {
    }

    @Override
    public IStateViewFactory getStateViewFactory()            { return _viewFactory; }

    @Override
    public IViewFactory getViewFactory()			          { return _viewFactory; }

    @Override
    public IListViewFactory getListViewFactory()              { return _viewFactory; }

    @Override
    public IStateMachineExitHandler getStateMachineExitHandler()   { return _exitEventHandler; }

    @Override
    public IScheduler getScheduler()                          { return _scheduler; }

    @Override
    public IResources getResources()                          { return _resources; }

    @Override
    public ILifeCycleManager getLifeCycleManager()            { return _lifeCycleManager; }

    @Override
    public  IVersionHelper getVersionHelper()                 { return _versionHelper; }

    /**
     * The language code is read once when the support object is first created; the cached instance
     * keeps that value.
     */
    @Override
	public ISupport getSupport()                               {
        if (_support == null) {
            _support = new AndroidSupport(_context, getInfoProvider().getLanguageCode());
        }
        return _support;
    }



    /**
     * Captures the provider's current activity at creation; setActivity updates it afterwards.
     */
    @Override
    public IFacebookLikeHelper getFacebookLikeHelper()        {
        if (_likeHelper == null) {
            _likeHelper = new AndroidFacebookLikeHelper(_activityProvider.getActivity());
        }
        return _likeHelper;
    }

	@Override
	public IBrowserLauncher getBrowserLauncher()			{
        if (_browserLauncher == null) {
            _browserLauncher = new AndroidBrowserLauncher(_context);
        }
        return _browserLauncher;
    }

    @Override
    public LocalNotificationService getLocalNotificationService() {
        return _localNotificationService;
    }

    /**
     * Created once by the store platform factory; the URL requester tracker and the lifecycle
     * callbacks all use this same instance.
     */
    @Override
	public AndroidTrackerHandler getTracker()			{
        if (_tracker == null) {
            _tracker = StorePlatformFactory.createTracker(this);
        }
        return _tracker;
    }

    @Override
    public IAppShortcutHelper getAppShortcutHelper() {
        if(_appShortcutHelper == null) {
            _appShortcutHelper = new AndroidAppShortcutHelper(_activityProvider);
        }
        return _appShortcutHelper;
    }

    @Override
    public MigrationUtil getMigrationUtil() {
        return _migrationUtil;
    }

    @Override
    public DynamicThemeUtil getDynamicThemeUtil() {
        return _dynamicThemeUtil;
    }

    /**
     * The external message API handler is built only when slotInfo is non-null and its extra
     * parameters ask for it; otherwise the game interface gets null for it.
     */
    @Override
    public GameInterfaceBase createGameInterface(IGame2StateCallback interfaceCallback, IGameState2ViewCallback assetListener, SlotInfo slotInfo) {
        EmApiHandlerBase emApiHandler = null;
        if (slotInfo != null && slotInfo.extraParameter.usesExternalMessageAPI()) {
            emApiHandler = createEmApiHandler(interfaceCallback, assetListener);
        }

        return new AndroidHTML5GameInterface(_activityProvider, getScheduler(), interfaceCallback, assetListener, slotInfo, emApiHandler);
    }

    /**
     * The submit and cancel labels are looked up from resources under loc_submit and loc_cancel
     * each time a handler is created.
     */
    @Override
    public EmApiHandlerBase createEmApiHandler(IGame2StateCallback interfaceCallback, IGameState2ViewCallback assetListener) {
        return new AndroidEmApiHandler(_activityProvider, getScheduler(), getResources().getString("loc_submit"), getResources().getString("loc_cancel"), interfaceCallback, assetListener);
    }

    @Override
    public IFileSystem getFileSystem() {
        if (_fileSystem == null) {
            _fileSystem = new AndroidFileSystem();
        }

        return _fileSystem;
    }

    @Override
    public IGameIconAssetDownloader getGameIconAssetDownloader() {
        if (_assetDownloader == null) {
            _assetDownloader = new AndroidGameIconAssetDownloader();
        }
        return _assetDownloader;
    }

    @Override
    public IImageCache getImageCache() {
        if (_imageCache == null) {
            _imageCache = new AndroidImageCache();
        }
        return _imageCache;
    }

    @Override
    public IUserDataHelper getUserDataHelper() {
        if (_userDataHelper == null) {
            _userDataHelper = new AndroidUserDataHelper();
        }
        return _userDataHelper;
    }

    @Override
    public IPushService getPushService() {
        return _xPushService;
    }

    /**
     * The audio settings are read from getAudioSettings once, when the player is first created.
     */
    @Override
    public IAudioPlayer getAudioPlayer () {
        if (_audioPlayer == null) {
            _audioPlayer = new AndroidAudioPlayer(_context, new GtaMediaResolver(_context), getAudioSettings());
        }
        return _audioPlayer;
    }

    /**
     * The factory is built once from the app component's ThemeModel, but the static activity
     * reference is reset on every call, so callers always get it bound to the provider's current
     * activity.
     */
    @Override
    public IWidgetFactory getWidgetFactory () {
        if (_widgetFactory == null) {
            ComponentApp componentApp = (ComponentApp)getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
            ThemeModel themeModel = componentApp.getModels().getThemeModel();
            _widgetFactory = new WidgetFactory(themeModel, getResources(), getAppCheatsModel());
        }
        WidgetFactory.setActivity(_activityProvider.getActivity());
        return _widgetFactory;
    }

    @Override
    public IFirebaseRemoteConfig getFirebaseRemoteConfig() {
        if (_firebaseRemoteConfig == null) {
            _firebaseRemoteConfig = new AndroidFirebaseRemoteConfig();
        }
        return _firebaseRemoteConfig;
    }

    /**
     * Runs the base theme preparation first, then writes each custom font's path and face name to
     * the log; a null font array skips the logging.
     */
    @Override
    public void prepareTheme(ThemeModel themeModel) {
        super.prepareTheme(themeModel);

        // Log any custom theme fonts
        ThemeModel.FontEntry[] themeFonts = themeModel.getThemeFonts();
        if (themeFonts != null) {
            for (ThemeModel.FontEntry entry : themeFonts) {
                Logger.log("Custom font: " + entry.path + "," + entry.fontFaceName);
            }
        }
    }

    /**
     * Quality is chosen from the screen height read when this is first called; the cached object
     * does not follow later changes in height.
     */
    @Override
    public IQuality getAssetQualityProvider() {
        if (_quality == null) {
            _quality = new AndroidQuality(getInfoProvider().getScreenHeight());
        }
        return _quality;
    }

    @Override
    public ISafeArea getSafeAreaInsets() {
        if (_safeArea == null) {
            _safeArea = new AndroidSafeArea(_activityProvider, getInfoProvider());
        }
        return _safeArea;
    }

    /**
     * Combines the app config model, information provider, resources and context; created once and
     * cached.
     */
    @Override
    public WebContentInformationProviderBase getWebContentInformationProvider() {
        if (_webContentInformationProvider == null) {
            _webContentInformationProvider = new WebContentInformationProvider(getAppConfigModel(), getInfoProvider(), getResources(), _context);
        }
        return _webContentInformationProvider;
    }

    @Override
    public IPerformer getPerformer() {
        if (_performer == null) {
            _performer = new AndroidPerformer();
        }
        return _performer;
    }

    @Override
    public DeviceOrientationHandlerBase getDeviceOrientationHandler() {
        if (_deviceOrientationHandler == null) {
            _deviceOrientationHandler = new DeviceOrientationHandler(_activityProvider);
        }
        return _deviceOrientationHandler;
    }

    /**
     * Forwards focus changes only when the video ads provider already exists and implements
     * IFocusChangedListener; calling this does not create a provider.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (_videoAdsProvider instanceof IFocusChangedListener) {
            ((IFocusChangedListener) _videoAdsProvider).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The provider type comes from app config; when the store platform factory returns null for
     * it, the dummy provider is stored instead, so later calls reuse that fallback.
     */
    @Override
    public IVideoAdsProvider getVideoAdsProvider() {
        if (_videoAdsProvider == null) {
            _videoAdsProvider = StorePlatformFactory.createVideoAdsProvider(getAppConfigModel().getVideoAdsProvider(), this, _activityProvider);
            if (_videoAdsProvider == null) {
                _videoAdsProvider = getDummyVideoAdsProvider();
            }
        }
        return _videoAdsProvider;
    }

    @Override
    public ITrackingConsentService getTrackingConsentService() {
        if (_trackingConsentService == null) {
            if (getAppConfigModel().showTrackingConsentDialog()) {
                ComponentApp componentApp = (ComponentApp)getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                _trackingConsentService = getDummyTrackingConsentService();
            } else {
                _trackingConsentService = getDummyTrackingConsentService();
            }
        }
        return _trackingConsentService;
    }

    /**
     * Created on first call from the activity the provider holds at that moment, and cached after
     * that.
     */
    @Override
    public IUserConsentService getUserConsentService() {
        if (_userConsentService == null) {
            _userConsentService = StorePlatformFactory.createUsercentricService(_activityProvider.getActivity());
        }
        return _userConsentService;
    }

    /**
     * Created in the constructor by the store platform factory; onCreate starts it and
     * getPushService returns it.
     */
    private IAndroidPushService _xPushService;
    /**
     * Created in the constructor; onCreate checks it for null before calling initUserCentric with
     * the activity.
     */
    private IAndroidUsercentricInitializer _usercenticsInitializer;
}
