package com.ixledor.gta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixledor.gta.app.models.ApiConfigModel;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.purchase_common.AndroidPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseResultHandler;
import com.rennonex.app.purchase_common.IPurchaseTransaction;
import com.rennonex.app.purchase_common.StoreItemResponse;

import ie.nordavex.extremepush.PushConnector;
import io.branch.referral.Branch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform glue: the application starts from the manifest, tracking events reach the Adjust and
 * Firebase trackers, and the billing client answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformGlueTest {

    /**
     * Robolectric creates the application again for each test in the same class loader, while
     * AndroidApplication.onCreate sets the state view ids, which may be set once per process.
     */
    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void applicationStartsFromTheManifest() {
        // Robolectric has run AndroidApplication.onCreate from the manifest before the test
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApplication);
        assertNotNull("push connector created", PushConnector.mPushConnector);
        assertNotNull("Branch started", Branch.getInstance());
    }

    @Test
    public void trackingEventsReachTheTrackers() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ApiConfigModel.AdjustConfig adjust = new ApiConfigModel.AdjustConfig();
        adjust.token = "app-token";
        adjust.secretId = "1";
        adjust.info1 = adjust.info2 = adjust.info3 = adjust.info4 = "2";
        adjust.eventLevel10 = "level-10-token";
        adjust.eventBonusDailyDay3 = "daily-day-3-token";

        AndroidPlayTrackerHandler trackers = new AndroidPlayTrackerHandler(null);
        trackers.registerTracker(new AndroidAdjustTracker(activity, adjust));
        trackers.registerTracker(new AndroidFirebaseAnalytics(activity.getApplicationContext(), "ga-id"));
        ShadowLog.clear();

        trackers.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(10));
        trackers.notifyTrackers(TrackingEvent.PreDefinedEvents.getDailyBonusClaimed(500, 3, 10.0));

        assertLogged("Adjust", "event level-10-token");
        assertLogged("Adjust", "event daily-day-3-token");
        assertLogged("FirebaseAnalytics", "event Level_Up_10");
        assertLogged("FirebaseAnalytics", "event Daily_Bonus_Claimed");
    }

    @Test
    public void billingAnswersUnpaid() {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AndroidPurchaseHandlerApi billing = new AndroidPurchaseHandlerApi(() -> activity);
        billing.onCreate(activity);

        final StoreItemResponse[] storeItems = new StoreItemResponse[1];
        billing.getStoreItems(new String[] { "coinpack_1" }, response -> storeItems[0] = response, null);
        assertNull("no price from the store", storeItems[0].getStoreItem("coinpack_1"));

        final List<String> outcome = new ArrayList<>();
        billing.triggerPurchase("coinpack_1", new IPurchaseResultHandler() {
            @Override
            public void onPurchaseComplete(String itemCode, IPurchaseTransaction transaction) {
                outcome.add("paid");
            }

            @Override
            public void onPurchaseError(String itemCode, ErrorState error) {
                outcome.add("error");
            }

            @Override
            public void onPurchaseCancelled(String itemCode) {
                outcome.add("cancelled");
            }
        }, null, null, null);
        assertEquals(List.of("error"), outcome);
    }

    private static void assertLogged(String tag, String messageStart) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(messageStart)) {
                return;
            }
        }
        throw new AssertionError(tag + ": no log starting with '" + messageStart + "' in " + ShadowLog.getLogsForTag(tag));
    }
}
