/*
 * Process-wide singleton that builds the app context from a factory and the launch parameters,
 * then wires models and components before anything else uses them. The constructor sets the UI
 * executor, runs component dependency setup, injects data, links models across components,
 * configures components from model values, updates the version and rate-app models, and counts the
 * start. start() is called afterwards: it sets MVC logging, measures device speed, applies the
 * theme, reports a Started action, initialises MessageBox and moves the state machine into
 * PREPARE_LOBBY. Other classes reach the context and state machine through getInstance(), which
 * returns null until createInstance runs.
 */
package com.ixledor.gta;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.PlatformSettingsModel;
import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.util.DeviceSpeedProvider;
import com.rennonex.app.util.IAppFactory;
import com.rennonex.async.AsyncExecutors;

import java.util.Vector;

public class GtaApp {
    /**
     * Protected, so subclasses can also set the shared instance directly.
     */
    protected static  GtaApp sInstance = null;

    private AppContext _appContext;

    /**
     * Each call builds a fresh GtaApp and overwrites the previous instance.
     */
    public static void createInstance(IAppFactory appFactory, Vector<String> params) {
        sInstance = new GtaApp(appFactory, params);
    }

    public static GtaApp getInstance() {
        return sInstance;
    }

    /**
     * countAppStarts runs last, after the components are set up, since it reads the AppModel
     * through ComponentApp.
     */
    public GtaApp(IAppFactory appFactory, Vector<String> params) {
        _appContext = appFactory.createAppContext(params);
        AsyncExecutors.setUiExecutor(appFactory.createUiExecutor(_appContext));
        configureModelsAndComponents(_appContext);

        countAppStarts();
    }

    public AppContext getAppContext() {
        return _appContext;
    }

    public StateMachine getStateMachine(){
        return _appContext.getStateMachine();
    }

    public void start() {
        Debug.setLogLevel("MVC", 3, false);
        DeviceSpeedProvider.determineDeviceSpeed(getAppContext().getInfoProvider());

        ComponentApp componentApp = (ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        getAppContext().prepareTheme(componentApp.getModels().getThemeModel());

        getAppContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getAppAction("Started"));

        MessageBox.intialize((ComponentMessageBox)_appContext.getComponentFactory().getComponent(ComponentMessageBox.COMPONENT_KEY));
        getAppContext().getAppConfigModel().setCheckedAppVersion(-1);
        // Entering PREPARE_LOBBY is the last step, after the theme and MessageBox are ready.
        getStateMachine().changeState(ComponentApp.States.PREPARE_LOBBY, null);
    }

    /**
     * Adds one to the AppModel's startup count on each construction; for example, a count of 4
     * becomes 5.
     */
    private void countAppStarts(){
        ComponentApp componentApp = (ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        AppModel model = componentApp.getModels().getAppModel();
        model.setAppStartupCount(model.getAppStartupCount() + 1);
    }
    /**
     * initDependencies runs first, and the later steps then fetch components from the factory. The
     * version model is updated last with the version identifier, and the rate-app model with the
     * app version and OS.
     */
    private void configureModelsAndComponents(AppContext app) {
        app.getComponentSetup().initDependencies();
        injectData();
        resolveModelDependencies();
        configureComponentsBasedOnModels();

        ((ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getVersionInformationModel().update(app.getVersionHelper().getVersionIdentifyer());
        ((ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getModels().getRateAppModel().initForAppVersion(getAppContext().getVersionHelper().getAppVersion(), getAppContext().getInfoProvider().getOS(), false);
    }

    // wires models of different components together
    private void resolveModelDependencies(){
        ComponentApp componentApp = (ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        ComponentUser componentUser = (ComponentUser) getAppContext().getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY);

        componentApp.getModels().getLevelUpModel().setUserModel(componentUser.getModels().getUserModel());
        componentApp.getModels().getRateAppModel().setAppConfigModel(getAppContext().getAppConfigModel());
    }

    // configures components whose behaviour depends on model values
    private void configureComponentsBasedOnModels() {
    	ComponentNrgsUserFun nrgsUserComponent = (ComponentNrgsUserFun) _appContext.getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
        // Fetched by name from the root model rather than through a component; its email-optional
        // setting decides how registration is configured.
        PlatformSettingsModel platformSettings = (PlatformSettingsModel) Model.getRootModel().getModel("PlatformSettings");
        nrgsUserComponent.configureRegister(platformSettings.isEmailOptional());

        ComponentPromotion promotionComponent = (ComponentPromotion) _appContext.getComponentFactory().getComponent(ComponentPromotion.COMPONENT_KEY);

        String campaignLocationPrefix;
        // GTA and its two store variants share one prefix, and any app type not listed gets null.
        // Example: GTAHUAWEI yields app,gta.
        switch (getAppContext().getAppConfigModel().getAppType()) {
            case GTA:
            case GTAGALAXY:
            case GTAHUAWEI:
                campaignLocationPrefix = "app,gta";
                break;

            case SGA:
                campaignLocationPrefix = "app,sga";
                break;

            case MARKENAPP:
                campaignLocationPrefix = "app,ma";
                break;

            default:
                campaignLocationPrefix = null;
        }

        promotionComponent.setCampaignLocationPrefix(campaignLocationPrefix);
    }

    /**
     * Uses the factory returned by mockData, which is the context's own factory after the optional
     * daily-bonus mock. It then stores the app version in AppModel and the device country code in
     * the user model.
     */
    private void injectData() {
        IComponentFactory componentFactory = mockData();
        ComponentApp componentApp = (ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        componentApp.getModels().getAppModel().setAppVersion(getAppContext().getVersionHelper().getAppVersion());
        ComponentNrgsUserCore componentUser = (ComponentNrgsUserCore) componentFactory.getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
        componentUser.getUserModel().setCountryCode(getAppContext().getInfoProvider().getCountryCode());
    }
    /**
     * Mock daily-bonus values are written into ComponentApp's daily-bonus model only when a cheats
     * model exists and its daily-bonus flag is on; the factory is returned either way.
     */
    private IComponentFactory mockData() {
        IComponentFactory componentFactory = getAppContext().getComponentFactory();
        ComponentApp componentApp = (ComponentApp) getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);

        AppCheatsModel cheatsModel = getAppContext().getAppCheatsModel();
        if (cheatsModel != null) {
            if (cheatsModel.showDailyBonus()) {
                AppCheatsModel.mockDailyBonusValues(componentApp.getDailyBonusModel());
            }
        }
        return componentFactory;
    }
}
