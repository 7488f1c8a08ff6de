/*
 * Static factory that selects the concrete store-specific implementations: push initializer and
 * service, purchase handler and verifier, tracker, store helper, video ads, information provider,
 * consent initializer and service, and the payment identifier. Every creator constructs a new
 * object on each call, so repeated calls return separate instances.
 */
package com.ixledor.gta;

import android.app.Activity;
import android.content.Context;

import com.ixledor.gta.app.models.ApiConfigModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.providers.PlayInformationProvider;
import com.ixledor.gta.app.purchase.PurchaseVerifier;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.purchase_common.GoogleNrgsVerifier;
import com.rennonex.app.purchase_common.IPurchaseCompleteCallback;
import com.rennonex.app.purchase_common.PurchaseHandler;
import com.rennonex.app.purchase_common.google.BillingV5Handler;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.types.PaymentIdentifier;
import com.rennonex.videoads.AndroidFyberVideoAds;
import com.rennonex.videoads.IVideoAdsProvider;

public class StorePlatformFactory {

    // Factory interface for instantiating platform specific implementations for the "google_play" implementation

    public static IAndroidPushInitializer createPushInitializer(AndroidApplication application) {
        return new AndroidPushInitializer(application);
    }

    public static IAndroidPushService createPushService(IActivityProvider activityProvider, AndroidAppContext appContext) {
        return new AndroidPushService(activityProvider, appContext);
    }

    public static PurchaseVerifier createPurchaseVerifier(Nrgs nrgs, ShopModel shopModel) {
        // The verifier receives the Nrgs instance and the shop model it works with.
        return new GoogleNrgsVerifier(nrgs, shopModel);
    }

    public static PurchaseHandler createPurchaseHandler(IPurchaseCompleteCallback callback) {
        // Purchase results are reported through the callback passed to the billing handler.
        return new BillingV5Handler(callback);
    }

    public static AndroidTrackerHandler createTracker(AndroidAppContext appContext) {
        return new AndroidPlayTrackerHandler(appContext);
    }

    public static IStoreHelper createStoreHelper(Activity activity) {
        return new AndroidPlayStoreHelper(activity);
    }

    /**
     * Only one provider value produces an instance; any other value, including null, returns null,
     * so callers must handle null. The config is chosen by the app's current network environment.
     */
    public static IVideoAdsProvider createVideoAdsProvider(AppConfigModel.VideoProvider videoProvider, AppContext appContext, IActivityProvider activityProvider) {
        if ( videoProvider == AppConfigModel.VideoProvider.FYBER) {
            ApiConfigModel.FyberConfig config = appContext.getApiConfigModel().getFyberConfig(appContext.getNetworkEnvironment());
            return new AndroidFyberVideoAds(config, appContext, activityProvider);
        }

        return null;
    }

    public static PaymentIdentifier getNrgsPaymentIdentifier() {
        // Always the same identifier, regardless of any argument or state.
        return PaymentIdentifier.ANDROIDPLAYSTORE;
    }

    public static InformationProvider createInformationProvider(IActivityProvider activityProvider, Context context, AppContext appContext){
        return new PlayInformationProvider(activityProvider, context, appContext);
    }

    public static IAndroidUsercentricInitializer createUsercentricInitializer() {
        return new AndroidUsercentricInitializer();
    }

    public static IUserConsentService createUsercentricService(Activity activity) {
        return new AndroidUserConsentService(activity);
    }
}
