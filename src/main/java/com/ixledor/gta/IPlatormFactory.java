/*
 * Groups static factory methods for platform-specific services such as push, tracking, store
 * access, video ads and purchases, plus a payment identifier lookup.
 */
package com.ixledor.gta;

import android.app.Activity;

import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.purchase.PurchaseVerifier;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.purchase_common.IPurchaseCompleteCallback;
import com.rennonex.app.purchase_common.PurchaseHandler;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.types.PaymentIdentifier;
import com.rennonex.videoads.IVideoAdsProvider;

public interface IPlatormFactory {
    /**
     * Ignores its arguments and returns null, as does every other factory method here, so any
     * caller has to handle a null result.
     */
    static IAndroidPushService createPushService(IActivityProvider activityProvider, AndroidAppContext appContext) {
        return null;
    }

    static IAndroidPushInitializer createPushInitializer(AndroidApplication app) {
        return null;
    }

    public static AndroidTrackerHandler createTracker(AndroidAppContext appContext) {
        return null;
    }

    public static IStoreHelper createStoreHelper(Activity activity) { return null; }

    /**
     * The provider type does not select anything; the result is null for every type passed in.
     */
    public static IVideoAdsProvider createVideoAdsProvider(AppConfigModel.VideoProvider type, AppContext appContext, IActivityProvider activityProvider) {
        return null;
    }

    public static PurchaseVerifier createPurchaseVerifier(Nrgs nrgs, ShopModel shopModel) {
        return null;
    }

    public static PurchaseHandler createPurchaseHandler(IPurchaseCompleteCallback purchaseCompleteCallback) {
        return null;
    }

    public static PaymentIdentifier getNrgsPaymentIdentifier() {
        return null;
    }
}
