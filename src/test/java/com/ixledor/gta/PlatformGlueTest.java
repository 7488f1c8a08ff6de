package com.ixledor.gta;


import android.app.Activity;

import com.ixledor.gta.app.models.ApiConfigModel;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;


/**
 * The platform glue: tracking events reach the Adjust and Firebase trackers with the tokens that
 * the API config maps them to.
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

    private static void assertLogged(String tag, String messageStart) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(messageStart)) {
                return;
            }
        }
        throw new AssertionError(tag + ": no log starting with '" + messageStart + "' in " + ShadowLog.getLogsForTag(tag));
    }
}
