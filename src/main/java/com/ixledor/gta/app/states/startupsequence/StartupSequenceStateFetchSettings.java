/*
 * Startup step that fetches app settings and then the remote config, and applies the results
 * before the maintenance check. A rejection at either stage reports failure for this state. On
 * success it turns off API caching unless config enables it, sets up video ads and configures
 * races. It then advances only if no app update prompt was shown.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.network.CachedMobileCore;
import com.ixledor.gta.app.network.CachedNrgs;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.ixledor.gta.app.usecases.RemoteConfigUseCases;
import com.ixledor.gta.app.usecases.SocialBackendUseCases;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.nrgs.Nrgs;

public class StartupSequenceStateFetchSettings extends StartupSequenceState
{
    /**
     * The state the sequence moves to after this one.
     */
    public static final int NEXT_STATE = StartupSequenceStates.CHECK_MAINTENANCE;

    private final ComponentApp _componentApp;

    public StartupSequenceStateFetchSettings(StartupSequence sequence, AppContext context, ComponentApp componentApp)
    {
        super(sequence, NEXT_STATE, context);
        _componentApp = componentApp;
    }

    @Override
    public void onEnter(int fromState, Object data)
    {
        super.onEnter(fromState, data);
        getStartupSequence().updateProgress(getString("loc_configuring_update") + "(4)");

        final AppContext context = _componentApp.getContext();

        Promise.submitOn(AsyncExecutors.BACKGROUND, SocialBackendUseCases.fetchAppSettings(_componentApp))
                .thenResolved(null, null, RemoteConfigUseCases.getRemoteConfigTask(context.getAppConfigModel(), context.getFirebaseRemoteConfig(), context.getAppCheatsModel()))
                .onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object payload, String failReason) {
                        // A payload is prefixed as a code, e.g. payload 503 with reason "timeout"
                        // gives "Code: 503 / timeout". A null payload leaves just the reason.
                        callFailed(StartupSequenceStates.FETCH_SETTINGS, payload != null ? "Code: " + payload + " / " + failReason : failReason);
                    }
                })
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object input) {
                        MobileCore mobileCore = context.getMobileCore();
                        Nrgs nrgs = context.getNrgs();

                        // setup caching
                        if(mobileCore instanceof CachedMobileCore && context.getAppConfigModel().getApiCacheSupport() != AppConfigModel.FeatureSupport.ON)
                            ((CachedMobileCore) mobileCore).setApiCache(null);
                        if(nrgs instanceof CachedNrgs && context.getAppConfigModel().getApiCacheSupport() != AppConfigModel.FeatureSupport.ON)
                            ((CachedNrgs) nrgs).setApiCache(null);

                        // setup video ads
                        context.getVideoAdsProvider().setup();

                        // Reads the races-via-CDN flag from the config just fetched.
                        RacesUseCases.configure(_componentApp.getContext().getAppConfigModel().getMobileCoreRacesViaCdn());

                        // show update app on app update
                        boolean isShown = AppUseCases.checkAndShowUpdate(_componentApp, context.getAppConfigModel().getAppType());
                        // When the update prompt is shown, callSuccessful is skipped, so the
                        // sequence stays in this state.
                        if(!isShown)
                            callSuccessful();
                    }
                })
                .start();
    }
}
