package com.ixledor.gta.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.webkit.WebView;

import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerAppSettings;
import com.ixledor.gta.app.controllers.ControllerGdpr;
import com.ixledor.gta.app.models.AppModelsProvider;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateMarketingConsentReminder;
import com.ixledor.gta.app.states.StateMarketingPolicyUpdate;
import com.ixledor.gta.app.states.StateNewsletterPolicyUpdate;
import com.ixledor.gta.app.states.StateNewsletterReminder;
import com.ixledor.gta.app.states.StatePolicyUpdate;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateUserLogin;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerUpdateProfile;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.torvanor.iagent.activities.ChatActivity;
import com.torvanor.iagent.activities.ContactActivity;
import com.torvanor.iagent.activities.SearchActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Settings and consents: the settings popup (from the user bar and from a call-to-action link) with
 * its tabs, the app settings, the legal texts, the GDPR changes, the policy update, newsletter and
 * marketing consent popups and reminders, the user consent (CMP), tracking consent, rating the app
 * and a locale change while the app runs; each from the start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class SettingsJobsTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    /**
     * The user bar opens the settings popup: the profile tab with the GDPR part and its legal texts
     * from MobileCore's translations, the app settings tab, whose switches change the settings (the
     * lobby music pauses and comes back at once), open Android's channel settings for the
     * notifications, and whose buttons reach their targets, and the transaction overview.
     */
    @Test
    public void settingsPopupFromTheUserBarWithItsTabsLegalTextsAndAppSettings() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppDriver app = lobbyAsGuest();
        assertEquals("lobby music", 1, players.size());
        ShadowMediaPlayer music = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());

        assertTrue(app.click("#" + ControllerUserBar.BUTTON_SETTINGS));
        assertTrue("SETTINGS", app.waitForState(ComponentApp.States.SETTINGS, 10000));
        // the profile tab; Android's tracking consent service always answers Authorized, so the
        // GDPR part has no tracking section (and the start queued no tracking consent popup)
        assertNotNull("profile", app.waitFor(componentApp().getUserModel().getNickname(), 5000));
        assertNull("tracking section", app.find("#" + ControllerGdpr.BUTTON_TRACKING_CHANGE));
        int[] legal = {ControllerGdpr.BUTTON_GTC, ControllerGdpr.BUTTON_DPP, ControllerGdpr.BUTTON_RESPONSBLE};
        String[] texts = {"Terms and conditions", "Privacy policy", "Responsible gaming"};
        for (int i = 0; i < legal.length; i++) {
            assertTrue(app.click("#" + legal[i]));
            assertLegalText(app, texts[i]);
            app.back();
            assertTrue("back to SETTINGS", app.waitForState(ComponentApp.States.SETTINGS, 10000));
        }

        assertTrue(app.click("App settings"));
        assertTrue(app.click("#" + ControllerAppSettings.CHECKBOX_MUSIC));
        assertFalse(models().getUserSettingsModel().isMusicActive());
        assertEquals("music paused", ShadowMediaPlayer.State.PAUSED, music.getState());
        assertTrue(app.click("#" + ControllerAppSettings.CHECKBOX_MUSIC));
        assertEquals("music again", ShadowMediaPlayer.State.STARTED, music.getState());
        assertTrue(app.click("#" + ControllerAppSettings.CHECKBOX_SOUND));
        assertFalse(models().getUserSettingsModel().isSoundActive());
        assertTrue(app.click("#" + ControllerAppSettings.CHECKBOX_MEGABIGWIN));
        assertFalse(models().getUserSettingsModel().isSettingsMegaBigWinActive());
        int[] boxes = {ControllerAppSettings.CHECKBOX_TIMED, ControllerAppSettings.CHECKBOX_SHOP,
                ControllerAppSettings.CHECKBOX_PROMOTIONS_AND_NEWS};
        String[] channels = {"channel.timed_bonus", "channel.shop_bonus", "channel.promotions"};
        for (int i = 0; i < boxes.length; i++) {
            assertTrue(app.click("#" + boxes[i]));
            Intent settings = nextStartedActivity();
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
            assertEquals(channels[i], settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        }

        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_LIKE));
        assertTrue(nextStartedActivity().getData().toString().startsWith("fb://page/"));
        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_REPORT_ERROR));
        assertEquals(ContactActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_SUPPORT_CHAT));
        Intent chat = nextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(componentApp().getUserModel().getNickname(), chat.getStringExtra("nickname"));
        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_HELP));
        assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // rate: on Google Play the code chooses Play's in-app review (no Play Store here to show it)
        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_RATE));
        assertTrue("rating seen", models().getRateAppModel().get("screen_has_been_seen", false));
        assertTrue("no own rate popup", app.waitForState(ComponentApp.States.SETTINGS, 1000));

        assertTrue(app.click("Trans cat title"));
        assertNotNull("transactions", app.waitFor("Bonus StartMoney", 10000));
    }

    /**
     * A player whose terms and profiling consent are not accepted gets the policy update after the
     * login: OK waits for the terms box and a profiling choice, which reach the player's data only
     * once sent; the marketing profiling text opens from it. Later a banner's call-to-action link
     * opens the marketing consent reminder with the consent bonus of the player's level, whose
     * claim follows the consent and books that amount.
     */
    @Test
    public void policyUpdateNeedsTheTermsCheckboxAndTheConsentReminderGivesTheConsentBonus() throws Exception {
        AppDriver app = AppDriver.start(0);
        Store.User user = register(app, "Paula" + System.nanoTime() % 100000, false, false);
        synchronized (app.backend.store) {
            user.consents.clear();
            user.level = 3;
        }
        addBanner(app, user, "Consent please", "open:consent_reminder");
        login(app, user.nickname);

        assertTrue("POLICY_UPDATE_MODAL", app.waitForState(ComponentApp.States.POLICY_UPDATE_MODAL, 30000));
        assertNotNull(app.waitFor("#" + ControllerGdpr.CHECKBOX_TERMS_ACCEPT, 5000));
        assertEquals("POLICY UPDATE TITLE", AccountJobsTest.text(app, StatePolicyUpdate.LABEL_TITLE));
        android.view.View ok = app.find("#" + StatePolicyUpdate.BUTTON_OK);
        assertTrue(app.click("#" + ControllerGdpr.CHECKBOX_PROFILING_DECLINE));
        assertFalse("OK needs the terms", ok.isEnabled());
        assertTrue(app.click("#" + ControllerGdpr.BUTTON_MP));
        assertLegalText(app, "Marketing and profiling");
        app.back();
        assertTrue(app.waitForState(ComponentApp.States.POLICY_UPDATE_MODAL, 10000));
        assertTrue(app.click("#" + ControllerGdpr.CHECKBOX_TERMS_ACCEPT));
        assertFalse("the player's terms change only once sent",
                ConsentUseCases.hasAcceptedLatestVersion(componentApp().getUserModel().getGTCConsentData()));
        // (the popup was shown again after the text: its view is a new one, with the choices kept)
        ok = app.find("#" + StatePolicyUpdate.BUTTON_OK);
        assertTrue("OK with the terms", ok.isEnabled());
        assertTrue(app.click("#" + StatePolicyUpdate.BUTTON_OK));
        claimWelcomeBonusToTheLobby(app);
        synchronized (app.backend.store) {
            assertEquals("true", user.consents.get("GeneralTermsAndConditions")[0]);
            assertEquals("true", user.consents.get("DataPrivacyPolicy")[0]);
            assertEquals("false", user.consents.get("MarketingProfiling")[0]);
        }

        tapBanner(app, "Consent please", ComponentApp.States.MARKETING_CONSENT_REMINDER);
        assertTrue("bonus preview", showsText(app, "17,000", 10000));
        long balance = user.balance;
        assertTrue(app.click("#" + StateMarketingConsentReminder.BUTTON_CONSENT));
        assertNotNull("consent bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 15000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        synchronized (app.backend.store) {
            assertEquals("true", user.consents.get("MarketingProfiling")[0]);
            assertEquals("the bonus previewed", balance + 17_000, user.balance);
        }
    }

    /**
     * Banners' call-to-action links open the newsletter reminder (bonus preview, subscribe, the
     * newsletter bonus) and the settings popup, whose GDPR part then changes the newsletter
     * (unsubscribe) and the marketing profiling (withdrawn).
     */
    @Test
    public void callToActionLinksOpenTheNewsletterReminderAndTheSettingsWhereTheGdprChoicesChange() throws Exception {
        AppDriver app = AppDriver.start(0);
        Store.User user = register(app, "Nelly" + System.nanoTime() % 100000, false, true);
        synchronized (app.backend.store) {
            user.level = 2;
        }
        addBanner(app, user, "Get news", "open:newsletter_reminder");
        addBanner(app, user, "Your settings", "open:personalsettings");
        login(app, user.nickname);
        claimWelcomeBonusToTheLobby(app);

        tapBanner(app, "Get news", ComponentApp.States.NEWSLETTER_REMINDER);
        assertNotNull("e-mail", app.waitFor(user.email, 10000));
        assertEquals("bonus preview", 11_000, models().getNewsletterReminderModel().getNewsletterBonusAmount());
        long balance = user.balance;
        assertTrue(app.click("#" + StateNewsletterReminder.BUTTON_SUBSCRIBE));
        assertNotNull("newsletter bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 15000));
        assertEquals("the app's newsletter flag", Boolean.TRUE, componentApp().getUserModel().isReceivingNewsLetter());
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        synchronized (app.backend.store) {
            assertTrue(user.newsletter);
            assertEquals("the bonus previewed", balance + 11_000, user.balance);
        }

        tapBanner(app, "Your settings", ComponentApp.States.SETTINGS);
        assertNotNull(app.waitFor("#" + ControllerGdpr.BUTTON_NEWSLETTER_CHANGE, 5000));
        assertTrue(app.click("#" + ControllerGdpr.BUTTON_NEWSLETTER_CHANGE));
        assertTrue(app.waitForState(ComponentApp.States.NEWSLETTER_POLICY_UPDATE, 10000));
        assertNotNull(app.waitFor("#" + StateNewsletterPolicyUpdate.BUTTON_UNSUBSCRIBE, 5000));
        assertTrue(app.click("#" + StateNewsletterPolicyUpdate.BUTTON_UNSUBSCRIBE));
        assertTrue(app.waitForState(ComponentApp.States.SETTINGS, 10000));
        assertFalse("unsubscribed", user.newsletter);

        assertTrue(app.click("#" + ControllerGdpr.BUTTON_PROFILING_CHANGE));
        assertTrue(app.waitForState(ComponentApp.States.MARKETING_POLICY_UPDATE, 10000));
        assertNotNull(app.waitFor("#" + StateMarketingPolicyUpdate.BUTTON_CONSENT_NO, 5000));
        assertTrue(app.click("#" + StateMarketingPolicyUpdate.BUTTON_CONSENT_NO));
        assertTrue(app.waitForState(ComponentApp.States.SETTINGS, 10000));
        synchronized (app.backend.store) {
            assertEquals("withdrawn", "false", user.consents.get("MarketingProfiling")[0]);
        }
    }

    /**
     * The start asks for the user consent once (Usercentrics, on in the app's settings) and the
     * stand-in's banner collects it; as consent is required at the player's location, the settings'
     * profile tab offers the consent button, whose tap clears the consent and asks again.
     */
    @Test
    public void theProfilesConsentButtonAsksForTheUserConsentAgain() throws Exception {
        AppDriver app = lobbyAsGuest();
        assertEquals("asked at start", 1, consentLogs("Usercentrics - askForConsent"));
        assertEquals(1, consentLogs("Usercentrics - consent collected"));
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_SETTINGS));
        assertTrue("SETTINGS", app.waitForState(ComponentApp.States.SETTINGS, 10000));
        assertNotNull("consent button", app.waitFor("#" + ControllerUpdateProfile.BUTTON_CONSENT, 5000));
        assertTrue(app.click("#" + ControllerUpdateProfile.BUTTON_CONSENT));
        assertTrue("collected again", GameJobsTest.waitUntil(app, () -> consentLogs("Usercentrics - consent collected") == 2, 5000));
        assertEquals(1, consentLogs("Usercentrics - clearAndAskForConsent"));
    }

    private static int consentLogs(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iAGENT-SDK - Log")) {
            if (item.msg.equals(message)) count++;
        }
        return count;
    }

    /**
     * A locale change while a game runs in GameActivity closes the game on its return, and the
     * launcher activity keeps running.
     */
    @Test
    public void aLocaleChangeClosesTheRunningGame() throws Exception {
        AppDriver app = lobbyAsGuest();

        // a game tile shown in the lobby (a tap while the list still settles may be dropped: again)
        for (int attempt = 0; attempt < 3; attempt++) {
            android.view.View tile = null;
            for (int i = 0; tile == null && i < app.backend.store.games.size(); i++) {
                tile = GameJobsTest.tile(app, app.backend.store.games.get(i).id);
            }
            GameJobsTest.tap(app, tile, false);
            if (app.waitForState(ComponentApp.States.GAME, 10000)) break;
        }
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 1000));
        assertTrue("GameActivity", GameJobsTest.waitForGameActivity(app, 10000));
        android.app.Activity main = app.controller.get();
        RuntimeEnvironment.setQualifiers("+de");
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        app.game.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        app.game.pause().resume();
        assertTrue("game closed", GameJobsTest.waitUntil(app, () -> !GameJobsTest.inStack(ComponentApp.States.GAME) && app.game == null, 15000));
        assertTrue(GameJobsTest.inStack(ComponentApp.States.LOBBY));
        app.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        app.settle(1000);
        assertTrue("same launcher activity", main == app.controller.get() && !main.isFinishing());
    }

    // ---- helpers ------------------------------------------------------------------------------

    static AppDriver lobbyAsGuest() throws Exception {
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_GUEST, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
        claimWelcomeBonusToTheLobby(app);
        return app;
    }

    /** Claims the new player's bonuses (welcome, and consent where given) and closes the offer. */
    static void claimWelcomeBonusToTheLobby(AppDriver app) throws Exception {
        assertNotNull("welcome bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
        long end = System.currentTimeMillis() + 30000;
        while (!app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 200) && System.currentTimeMillis() < end) {
            android.view.View claim = app.find("#" + StateGenericBonus.BUTTON_CLAIM);
            if (claim != null) {
                claim.performClick();
                app.settle(1000);
            }
        }
        assertTrue("timed coin shop", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 1000));
        // (a back key during the offer's in-transition is dropped: again)
        for (int attempt = 0; attempt < 3; attempt++) {
            app.back();
            if (app.waitForState(ComponentApp.States.LOBBY, 5000)) return;
        }
        throw new AssertionError("LOBBY, not " + GtaApp.getInstance().getStateMachine().getCurrentState());
    }

    /** Registers a player at the stand-in, as the app's registration form would, and returns it. */
    static Store.User register(AppDriver app, String nickname, boolean newsletter, boolean profiling) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(app.backend.baseUrl() + "/nrgs/nrgs/api/registerMobile-v1").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = call.getOutputStream()) {
            out.write(("{\"nickname\":\"" + nickname + "\",\"password\":\"secret1\",\"email\":\"" + nickname + "@mail.example\","
                    + "\"termsAccept\":true,\"receiveEmail\":" + newsletter + ",\"marketingProfilingAccept\":" + profiling + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("registered", 200, call.getResponseCode());
        synchronized (app.backend.store) {
            for (Store.User user : app.backend.store.users.values()) {
                if (nickname.equals(user.nickname)) return user;
            }
        }
        throw new AssertionError("no player " + nickname);
    }

    /** Logs in from WELCOME through the login page. */
    static void login(AppDriver app, String nickname) throws Exception {
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_LOGIN, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_LOGIN));
        assertNotNull(app.waitFor("#" + StateUserLogin.INPUTFIELD_NICKNAME, 10000));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_NICKNAME, nickname));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_PASSWORD, "secret1"));
        assertTrue(app.click("#" + StateUserLogin.BUTTON_LOGIN));
    }

    /** A lobby banner of a campaign for this player only, whose button text leads to the CTA link. */
    static void addBanner(AppDriver app, Store.User user, String buttonText, String ctaLink) {
        long now = app.backend.store.now();
        synchronized (app.backend.store) {
            app.backend.store.campaigns.add(0, new Store.Campaign(7000 + app.backend.store.campaigns.size(), user.id,
                    now - 3_600_000L, now + 3_600_000L).action("InfoMail", "category", "App Default Banner",
                    "TextLine1", buttonText, "TextLine3", buttonText, "ActionUrl1", ctaLink, "BannerUrl5", "cta.png",
                    "locations", List.of("app.lobby.teaser")));
        }
    }

    /**
     * Taps the lobby banner with the text once the slider shows it (a tap while the slider moves
     * may select its neighbour: then back and again), until the state of its link is reached.
     */
    static void tapBanner(AppDriver app, String buttonText, int stateId) throws Exception {
        for (int attempt = 0; attempt < 3; attempt++) {
            assertNotNull("banner " + buttonText, app.waitFor(buttonText, 30000));
            for (long end = System.currentTimeMillis() + 30000; !app.click(buttonText); ) {
                assertTrue("banner in sight", System.currentTimeMillis() < end);
            }
            if (app.waitForState(stateId, 5000)) return;
            if (!app.waitForState(ComponentApp.States.LOBBY, 100)) app.back();
        }
        throw new AssertionError(buttonText + " leads to " + GtaApp.getInstance().getStateMachine().getCurrentState());
    }

    static void assertLegalText(AppDriver app, String text) throws Exception {
        assertTrue("GENERIC_WEBVIEW_POPUP", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
        long end = System.currentTimeMillis() + 5000;
        WebView webView = null;
        while ((webView = findWebView(app.root())) == null && System.currentTimeMillis() < end) {
            app.settle(100);
        }
        assertNotNull("webview", webView);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(text + " in " + html, html.contains(text));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean showsText(AppDriver app, String part, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        do {
            for (String text : app.texts()) {
                if (text.contains(part)) return true;
            }
            app.settle(100);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static Intent nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent;
    }

    static ComponentApp componentApp() {
        return (ComponentApp) GtaApp.getInstance().getAppContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
    }

    static AppModelsProvider models() {
        return componentApp().getModels();
    }
}
