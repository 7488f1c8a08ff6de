package com.ixledor.gta.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixledor.gta.AppDriver;
import com.ixledor.gta.BuildConfig;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.ixledor.gta.app.controllers.ControllerGdpr;
import com.ixledor.gta.app.controllers.ControllerTimeBonus;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateGenericWebviewPopup;
import com.ixledor.gta.app.states.StateNextLevelInfo;
import com.ixledor.gta.app.states.StateUpdateApp;
import com.ixledor.gta.app.views.GameIconControl;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.debug.logger.ILogger;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.message_box.states.StateMessageBox;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.promotion.controllers.ListControllerBannerPromotions;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.states.State;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Startup and lobby: the startup sequence with its error box and Retry, the geo-IP block,
 * maintenance, the update popups, what's new with the lobby's screen-request queue, and the lobby
 * itself (user bar, game grid, action bar, banners, time bonus, next level info, the generic
 * webview popup, app pause and resume, double back to leave).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class StartupLobbyJobsTest {

    /**
     * The step names in the order the log shows them; tests compare prefixes, so subList(0, 3)
     * ends at FetchGeoIP and subList(0, 4) at FetchSettings.
     */
    private static final List<String> ALL_STEPS = Arrays.asList("ConfigureUpdate", "WaitForDeviceAlias", "FetchGeoIP",
            "FetchSettings", "CheckMaintenance", "DownloadThemeAssets", "FetchAppNews", "InitDownloader", "FetchGameList",
            "Login", "FetchLastPlayedGames", "FetchPromotions", "AskForUserConsent", "FetchDailyBonus", "ResumePurchase",
            "FetchTimedBonus", "FetchJackpotSlots", "FetchGameIconDownloadSize", "DownloadGameIcons", "UnfinishedSession");

    @After
    public void endProcess() throws Exception {
        // Drops the recording logger from recordSteps, so later tests log to the default again.
        Logger.setInstance(null);
        Store store = BackendStandIn.shared().store;
        // The Store is shared by all tests, so each field a test may change is reset to its
        // neutral value here before the process ends.
        store.geoBlockStatus = "notBlocked";
        store.maintenanceMode = 0;
        store.minVersionRequired = 0;
        store.maxVersionAvailable = 0;
        AppDriver.endProcess();
    }

    @Test
    public void startupSequenceRunsItsStepsInOrderAndRetryRunsThemAgain() throws Exception {
        returningGuestDevice();
        List<String> steps = recordSteps();
        // the cache token and the settings themselves
        BackendStandIn.shared().failNext("SettingsV1", 500, 2);
        // The settings step fails on both requests, so the startup stops at its fourth step and
        // shows the error box.
        AppDriver app = AppDriver.start(0);

        assertTrue("error box", app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 30000));
        assertNotNull(app.waitFor("Error", 10000));
        // Four steps ran: ConfigureUpdate, WaitForDeviceAlias, FetchGeoIP and FetchSettings.
        assertEquals(ALL_STEPS.subList(0, 4), steps(steps));
        assertTrue("retry", app.click("BUTTON RETRY"));

        // Polls in 100 ms slices for up to 30 s; LOBBY is checked anywhere in the stack because
        // popups may sit above it.
        long end = System.currentTimeMillis() + 30000;
        while (!GtaApp.getInstance().getStateMachine().isStateWithIdInStack(ComponentApp.States.LOBBY) && System.currentTimeMillis() < end) {
            app.settle(100);
        }
        assertTrue("LOBBY", GtaApp.getInstance().getStateMachine().isStateWithIdInStack(ComponentApp.States.LOBBY));
        // Retry starts again from the first step, so the log holds the four steps of the failed
        // run followed by all twenty: 24 entries.
        List<String> expected = new ArrayList<>(ALL_STEPS.subList(0, 4));
        expected.addAll(ALL_STEPS);
        assertEquals(expected, steps(steps));
    }

    @Test
    public void geoIpBlockedCountryStopsTheStartWithTheBlockingBox() throws Exception {
        List<String> steps = recordSteps();
        BackendStandIn.shared().store.geoBlockStatus = "blocked";
        AppDriver app = AppDriver.start(0);

        assertTrue("box", app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 30000));
        assertNotNull(app.waitFor("Geoip blocked", 10000));
        // The blocking box offers neither a way on nor a close button.
        assertNull("no way on", app.find("#" + StateMessageBox.BUTTON_OPT1));
        assertNull("no close", app.find("#" + StatePopupBase.BUTTON_CLOSE));
        // The pause gives any further step time to appear; the log must still end at FetchGeoIP
        // and the box stay current.
        app.settle(2000);
        assertEquals(ALL_STEPS.subList(0, 3), steps(steps));
        assertEquals(ComponentMessageBox.States.MESSAGE_BOX, currentState().getId());
    }

    @Test
    public void maintenanceBlocksUntilTheNextAppResumeLoadsAgainAndOffersTheOptionalUpdate() throws Exception {
        Store store = BackendStandIn.shared().store;
        store.maintenanceMode = 1;
        AppDriver app = AppDriver.start(0);

        assertTrue("maintenance box", app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 30000));
        assertNotNull(app.waitFor("Maintenance message", 10000));
        assertNull("blocking", app.find("#" + StateMessageBox.BUTTON_OPT1));
        // Waits so that a box which closed itself or moved on would fail the next check.
        app.settle(2000);
        assertEquals(ComponentMessageBox.States.MESSAGE_BOX, currentState().getId());

        // maintenance is over and a newer build is out: the next resume loads again
        store.maintenanceMode = 0;
        // Any available version this high is above the running build, so the reload after the
        // resume offers the optional update.
        store.maxVersionAvailable = 99999;
        app.pauseApp();
        app.resumeApp();
        assertTrue("optional update", app.waitForState(ComponentApp.States.UPDATE_APP, 30000));
        assertNotNull(app.waitFor("Update app title", 10000));
        assertNotNull("closable", app.find("#" + StatePopupBase.BUTTON_CLOSE));
        assertTrue(app.click("#" + StateUpdateApp.BUTTON_UPDATE));
        // The update button must have launched the store page before the popup is closed.
        assertStorePageOpened(app);
        assertTrue(app.click("#" + StatePopupBase.BUTTON_CLOSE));
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
    }

    @Test
    public void lobbyShowsItsPartsAndRefreshesOnAppResume() throws Exception {
        AppDriver app = GameJobsTest.lobby();

        Store store = app.backend.store;
        Store.User guest = guestOfThisDevice(store);
        // Counts the GameIconControl views inside the grid; one tile per game in the Store.
        assertEquals("game grid", store.games.size(), tiles(app.find("#" + ListControllerGames.LIST_GAMES)));
        // %,d groups the digits as the app shows them, so a balance of 12345 reads "12,345".
        assertEquals("user bar", String.format("%,d", guest.balance), text(app, "#" + ControllerUserBar.LABEL_BALANCE));
        assertNotNull("action bar", app.find("#" + ControllerActionBar.ActionBarSlot.Challenges.getButtonTag()));
        assertNotNull("banners", app.find("#" + ListControllerBannerPromotions.LIST_PROMOTIONS));
        assertEquals("time bonus", "5,000", text(app, "#" + ControllerTimeBonus.LABEL_COLLECT_AMOUNT_AVAILABLE));

        // next level info from the user bar's level button
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_CURRENT_LEVEL));
        assertNotNull(app.waitFor("#" + StateNextLevelInfo.LABEL_CURRENT_LEVEL, 10000));
        // The guest starts on level 1, and the next level's bonus is shown as 10,000.
        assertEquals("1", text(app, "#" + StateNextLevelInfo.LABEL_CURRENT_LEVEL));
        assertEquals("level 2 bonus", "10,000", text(app, "#" + StateNextLevelInfo.LABEL_NEXT_LEVEL_BONUS));
        app.back();
        assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));

        // the generic webview popup: the terms from the settings
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_SETTINGS));
        assertNotNull(app.waitFor("#" + ControllerGdpr.BUTTON_GTC, 10000));
        assertTrue(app.click("#" + ControllerGdpr.BUTTON_GTC));
        assertTrue("webview popup", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
        assertEquals("Gdpr gtc", text(app, "#" + StateGenericWebviewPopup.LABEL_TITLE));
        // Two backs: one closes the webview popup, the second the settings.
        app.back();
        app.back();
        assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));

        // app resume: settings again (a forced update now), then the user state once it is closed
        synchronized (store) {
            // Changed under the store's lock, as the other helpers do when they touch users, while
            // the app may be reading them.
            guest.balance += 12_345;
        }
        // Requiring a version this high makes the reload a forced update, which has no close
        // button.
        store.minVersionRequired = 99999;
        app.pauseApp();
        app.resumeApp();
        assertTrue("forced update", app.waitForState(ComponentApp.States.UPDATE_APP, 20000));
        assertNotNull(app.waitFor("Update app forced title", 10000));
        assertNull("no close", app.find("#" + StatePopupBase.BUTTON_CLOSE));
        assertTrue(app.click("#" + StateUpdateApp.BUTTON_UPDATE));
        assertStorePageOpened(app);
        // Lifted again so that the next resume passes the version check and reaches the lobby.
        store.minVersionRequired = 0;
        app.pauseApp();
        app.resumeApp();
        assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));
        // The refreshed user state must show the balance raised by 12,345 above.
        assertNotNull("balance refreshed", app.waitFor(String.format("%,d", guest.balance), 10000));

        // double back leaves the lobby
        app.back();
        // The first back only warns with a toast and keeps the activity; the second finishes it.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity().isFinishing());
        app.back();
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void whatsNewShowsOnTheFirstLobbyAfterAnUpdateThenTheQueueGoesOn() throws Exception {
        returningGuestDevice();
        // the app was last run as 5.49
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The last-run version is stored as a Java-serialized Integer, Base64-encoded, under the
        // config key, so the start sees a run of an earlier build.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(162);
        }
        AndroidConfig.set("VersionInformationModel_CurrentAppVersion", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        AppDriver app = AppDriver.start(0);

        assertTrue("what's new", app.waitForState(ComponentApp.States.WHATS_NEW, 40000));
        assertNotNull(app.waitFor("Whats new latest", 10000));
        assertNotNull(app.find("Whats new previous"));
        // Closing what's new lets the lobby's queue show its next screen request.
        app.back();
        // the next queued popup: the guest's unclaimed start money
        assertNotNull("claimable bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 20000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        assertTrue("timed coin shop", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 20000));
        app.settle(1000);
        app.back();
        assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));
    }

    /** Collects the startup steps that the app enters, in order, from its own log. */
    private static List<String> recordSteps() {
        List<String> steps = new ArrayList<>();
        // Replaces the global logger; only messages with the step-entry prefix are kept, and the
        // text after the prefix is the step name, for example "FetchSettings". Errors are dropped.
        Logger.setInstance(new ILogger() {
            @Override
            public void log(String msg) {
                String prefix = "[CSTATE] enter com.ixledor.gta.app.states.startupsequence.StartupSequenceState";
                if (msg.startsWith(prefix)) {
                    // The app logs from its own threads while the test reads the list, so both
                    // sides lock the list.
                    synchronized (steps) {
                        steps.add(msg.substring(prefix.length()));
                    }
                }
            }

            @Override
            public void err(String msg) {
            }
        });
        return steps;
    }

    /**
     * Returns a copy taken under the list's lock, so an assertion compares a fixed snapshot while
     * steps may still be added.
     */
    private static List<String> steps(List<String> steps) {
        synchronized (steps) {
            return new ArrayList<>(steps);
        }
    }

    /**
     * A device whose guest account the stand-in already holds, with the terms accepted, as an
     * earlier play as guest leaves it.
     */
    private static void returningGuestDevice() throws Exception {
        String alias = UUID.randomUUID().toString();
        HttpURLConnection c = (HttpURLConnection) new URL(BackendStandIn.shared().baseUrl() + "/nrgs/api/anonymous/register-v1").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("x-nrgs-devicealias", alias);
        c.getOutputStream().write("{}".getBytes());
        assertEquals(200, c.getResponseCode());
        // Saves the same alias as the device's ad id, which is what guestOfThisDevice matches
        // against the users' device ids.
        AndroidConfig.set("cached_ad_id", alias);
        Store store = BackendStandIn.shared().store;
        synchronized (store) {
            // Each of the three consent kinds is stored with the same three-value record on the
            // guest just registered.
            for (String consent : new String[]{"GeneralTermsAndConditions", "DataPrivacyPolicy", "MarketingProfiling"}) {
                guestOfThisDevice(store).consents.put(consent, new String[]{"true", "2024-01-01T00:00:00", "true"});
            }
        }
    }

    private static Store.User guestOfThisDevice(Store store) {
        // Returns the first guest whose device id equals the saved alias; if there is none, the
        // test fails with that alias in the message.
        String alias = AndroidConfig.getString("cached_ad_id", null);
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                if (user.guest && alias.equals(user.deviceId)) {
                    return user;
                }
            }
        }
        throw new AssertionError("no guest for " + alias);
    }

    private static void assertStorePageOpened(AppDriver app) {
        // Takes the next recorded activity start off the queue, so each call checks a new
        // store-page launch.
        Intent intent = shadowOf(app.activity().getApplication()).getNextStartedActivity();
        assertNotNull("store page", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The launched URL must end with details?id= and the app's application id; the message
        // shows the full URL on failure.
        assertTrue(intent.getDataString(), intent.getDataString().endsWith("details?id=" + BuildConfig.APPLICATION_ID));
    }

    private static State currentState() {
        return GtaApp.getInstance().getStateMachine().getCurrentState();
    }

    /**
     * Fails with the selector as its message when nothing matches; the match is cast to TextView.
     */
    private static String text(AppDriver app, String what) {
        View view = app.find(what);
        assertNotNull(what, view);
        return String.valueOf(((TextView) view).getText());
    }

    /**
     * Counts the view itself if it is a tile, then adds the counts of all its children
     * recursively; a grid of three rows of four tiles gives 12.
     */
    private static int tiles(View view) {
        int tiles = view instanceof GameIconControl ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            tiles += tiles(((ViewGroup) view).getChildAt(i));
        }
        return tiles;
    }
}
