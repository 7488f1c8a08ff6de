/*
 * Drives the whole app under Robolectric through AppDriver, in a landscape phone configuration,
 * against the BackendStandIn server. Each test checks both what the screens show and what the
 * server's Store records for the user. Accounts that must exist beforehand are made with direct
 * HTTP calls through nrgs, as another device would make them. Each test then starts the app and
 * waits on states and tagged views, and the @After hook ends the process again. The helpers poll
 * with timeouts rather than assume a screen is ready, and several of them lean on GameJobsTest for
 * the current user, components and waiting.
 */
package com.ixledor.gta.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerTransactionOverview;
import com.ixledor.gta.app.states.StateDeleteConfirm;
import com.ixledor.gta.app.states.StateDeleteInfo;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateGenericWebviewPopup;
import com.ixledor.gta.app.states.StateUpgradeAccountReminder;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateForgotPassword;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateLoginTrouble;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateUserLogin;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageEmail;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageMarketingConsent;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPagePassword;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageSecurityQuestion;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageUsername;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerUpdateProfile;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdateEmail;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdatePassword;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateUpdateSecurityQuestion;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.model.AndroidModelFactory;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.nrgs.Nrgs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * User account tests from the program's start against the backend
 * stand-in: welcome and guest play, login, auto-login and session renewal, login trouble, register
 * and guest upgrade, the profile and transaction tabs, logout and account deletion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class AccountJobsTest {

    /**
     * Every test starts the app through AppDriver, so each one is ended here, also when its
     * assertions fail.
     */
    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    /**
     * Welcome offers guest play, login and register; its terms text links open the GTC and DPP;
     * the guest gets an account, the welcome bonus and the lobby. Android's profile offers no
     * deletion (iOS only); the iOS button's DELETE_INFO then closes the account and shows the
     * guest's end screen.
     */
    @Test
    public void welcomeLinksOpenTheTermsAndAGuestPlaysAndDeletesTheAccount() throws Exception {
        AppDriver app = welcome();
        assertNotNull(app.find("#" + StateWelcome.BUTTON_LOGIN));
        assertNotNull(app.find("#" + StateWelcome.BUTTON_REGISTER));
        clickLink(app, "#" + StateWelcome.LABEL_GUEST_TERMS, "terms");
        assertTrue("GTC", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
        assertTrue(document(app).contains("Terms and conditions"));
        app.back();
        assertTrue(app.waitForState(ComponentNrgsUserCore.States.WELCOME, 10000));
        clickLink(app, "#" + StateWelcome.LABEL_GUEST_TERMS, "privacy policy");
        assertTrue("DPP", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
        assertTrue(document(app).contains("Privacy policy"));
        app.back();

        assertTrue(app.waitForState(ComponentNrgsUserCore.States.WELCOME, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
        claimBonusIntoTheLobby(app);
        Store.User guest = GameJobsTest.user(app);
        assertTrue(guest.guest);
        assertTrue("welcome bonus", bonus(guest, "StartMoney").claimed);
        assertTrue("balance shown", showsBalance(app, guest));

        openSettings(app);
        assertNull("no deletion on Android", app.find("#" + ControllerUpdateProfile.BUTTON_DELETE));
        // The state is pushed on the state machine directly because the Android profile has no
        // delete button to reach it, as the assertion just above checks.
        GtaApp.getInstance().getStateMachine().pushState(ComponentApp.States.DELETE_INFO, null);
        assertNotNull(app.waitFor("#" + StateDeleteInfo.CHECKBOX_YES, 10000));
        assertTrue(app.click("#" + StateDeleteInfo.CHECKBOX_YES));
        assertTrue(app.click("#" + StateDeleteInfo.BUTTON_OK));
        assertTrue("confirm", app.waitForState(ComponentApp.States.DELETE_CONFIRM, 10000));
        assertTrue(app.click("#" + StateDeleteConfirm.BUTTON_DELETE));
        assertTrue("the end", app.waitForState(ComponentApp.States.DELETE_THE_END_GUEST, 10000));
        // The flag is read from the Store object fetched before the deletion, so it shows the
        // server's own record of the closed account.
        assertTrue("account closed", guest.closed);
    }

    /**
     * Login trouble leads to forgot password (info box); the login form refuses a field under three
     * characters, shows the server's error for a wrong password, and logs in to the lobby for that
     * user. The profile tab shows the stand-in's data and changes e-mail, password and security
     * question; the transaction tabs list the user's bookings; logout returns to welcome.
     */
    @Test
    public void loginThenProfileTransactionsAndLogout() throws Exception {
        registerAccount("Loginer", "secret1234");
        Store.User user = account("Loginer");
        AppDriver app = welcome();
        assertTrue(app.click("#" + StateWelcome.BUTTON_LOGIN));
        assertTrue("LOGIN", app.waitForState(ComponentNrgsUserCore.States.LOGIN, 10000));
        assertTrue(app.click("#" + StateUserLogin.BUTTON_TROUBLE));
        assertTrue(app.click("#" + StateLoginTrouble.BUTTON_PASSWORD));
        assertTrue("FORGOT_PASSWORD", app.waitForState(ComponentNrgsUserCore.States.FORGOT_PASSWORD, 10000));
        assertTrue(app.type("#" + StateForgotPassword.INPUTFIELD_NICKNAME, "Loginer"));
        assertTrue(app.type("#" + StateForgotPassword.INPUTFIELD_EMAIL, "loginer@example.com"));
        assertTrue(app.click("#" + StateForgotPassword.BUTTON_SUBMIT));
        assertNotNull("info box", app.waitFor("A link to reset the password of Loginer has been sent by e-mail.", 10000));
        assertTrue(app.click("OK"));
        assertTrue("popup closed", app.waitForState(ComponentNrgsUserCore.States.LOGIN_TROUBLE, 10000));
        app.back();

        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_NICKNAME, "ab"));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_PASSWORD, "secret1234"));
        assertTrue(app.click("#" + StateUserLogin.BUTTON_LOGIN));
        // The three-character rule is checked by the form itself, so the message is there at once
        // without a wait.
        assertNotNull(app.find("Login nickname required"));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_NICKNAME, "Loginer"));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_PASSWORD, "wrong12345"));
        assertTrue(app.click("#" + StateUserLogin.BUTTON_LOGIN));
        assertNotNull("server's error", app.waitFor("The nickname or the password is wrong.", 10000));
        // After a refused password the server must not have recorded any login for the account.
        assertNull("no login yet", user.lastLogin);
        assertTrue(app.click("OK"));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_PASSWORD, "secret1234"));
        assertTrue(app.click("#" + StateUserLogin.BUTTON_LOGIN));
        claimBonusIntoTheLobby(app);
        assertEquals(user, GameJobsTest.user(app));
        assertTrue("balance shown", showsBalance(app, user));

        openSettings(app);
        assertEquals("Loginer", text(app, ControllerUpdateProfile.LABEL_NICKNAME));
        assertTrue(app.click("#" + ControllerUpdateProfile.BUTTON_UPDATE_EMAIL));
        assertTrue(app.type("#" + StateUpdateEmail.INPUTFIELD_EMAIL, "loginer@example.com"));
        assertTrue(app.click("#" + StateUpdateEmail.BUTTON_UPDATE));
        assertTrue(app.waitForState(ComponentApp.States.SETTINGS, 10000));
        assertEquals("loginer@example.com", user.email);
        assertEquals("loginer@example.com", text(app, ControllerUpdateProfile.LABEL_CURRENT_EMAIL));
        assertTrue(app.click("#" + ControllerUpdateProfile.BUTTON_UPDATE_PASSWORD));
        assertTrue(app.type("#" + StateUpdatePassword.INPUTFIELD_PASSWORD, "secret1234"));
        assertTrue(app.type("#" + StateUpdatePassword.INPUTFIELD_NEW_PW, "secret5678"));
        assertTrue(app.click("#" + StateUpdatePassword.BUTTON_CHANGE));
        assertTrue(app.waitForState(ComponentApp.States.SETTINGS, 10000));
        assertEquals("secret5678", user.password);
        assertTrue(app.click("#" + ControllerUpdateProfile.BUTTON_UPDATE_SECURITY_QUESTION));
        assertTrue(app.waitForState(ComponentNrgsUserFun.States.UPDATESECURITYQUESTION, 10000));
        // Gives the update state time to settle before its picker button is tapped.
        app.settle(1000);
        assertTrue(app.click("#" + StateUpdateSecurityQuestion.BUTTON_SECURITY_QUESTIONS));
        assertTrue("picker", pick(app, "What was the name of your first pet?"));
        assertTrue(app.type("#" + StateUpdateSecurityQuestion.INPUTFIELD_PASSWORD, "secret5678"));
        assertTrue(app.type("#" + StateUpdateSecurityQuestion.INPUTFIELD_SECURITY_QUESTION_ANSWER, "Rex"));
        assertTrue(app.click("#" + StateUpdateSecurityQuestion.BUTTON_UPDATE));
        assertTrue(app.waitForState(ComponentApp.States.SETTINGS, 10000));
        // The server keeps the question's key, while the profile label shows its full text, as the
        // next assertion checks.
        assertEquals("petName", user.securityQuestion);
        assertEquals("Rex", user.securityAnswer);
        assertEquals("What was the name of your first pet?", text(app, ControllerUpdateProfile.LABEL_CURRENT_SECURITY_QUESTION));

        // The transaction tab has no tag lookup here, so it is found and clicked by its label
        // text.
        assertTrue(app.click("Trans cat title"));
        assertNotNull("all bookings", app.waitFor("Bonus StartMoney", 10000));
        assertTrue(app.click("#" + ControllerTransactionOverview.CHECKBOX_GAMEACTIVITY));
        assertNotNull("no game rounds", app.waitFor("#" + ControllerTransactionOverview.LABEL_NO_ENTRIES, 10000));
        // The booking must be gone, not merely joined by the empty-list label.
        assertNull(app.find("Bonus StartMoney"));
        assertTrue(app.click("#" + ControllerTransactionOverview.CHECKBOX_ALL));
        assertNotNull(app.waitFor("Bonus StartMoney", 10000));
        // a date lists the bookings up to that day: none in 2021, today's in 2030
        pickDate(app, 2021, 2, 14);
        assertNotNull("none by 2021", app.waitFor("#" + ControllerTransactionOverview.LABEL_NO_ENTRIES, 10000));
        pickDate(app, 2030, 6, 1);
        assertNotNull("bookings by 2030", app.waitFor("Bonus StartMoney", 10000));
        assertTrue(app.click("#" + ControllerTransactionOverview.CHECKBOX_BOOSTERACTIVITY));
        assertNotNull("no booster purchases", app.waitFor("#" + ControllerTransactionOverview.LABEL_NO_ENTRIES, 10000));
        assertNull(app.find("Bonus StartMoney"));

        assertTrue(app.click("Profile"));
        assertTrue(app.click("#" + ControllerUpdateProfile.BUTTON_LOGOUT));
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 20000));
        // Logout must also drop the stored auto-login token, or the next start would log straight
        // back in.
        assertNull(userModel().getAutologinToken());
    }

    /**
     * The transaction tab's date picker still answers when the activity is recreated while it is
     * open: the date picked in the restored dialog lists the bookings up to that day.
     */
    @Test
    public void transactionDateIsPickedInTheDialogRestoredAfterTheActivityIsRecreated() throws Exception {
        AppDriver app = GameJobsTest.lobby();
        openSettings(app);
        assertTrue(app.click("Trans cat title"));
        assertNotNull("all bookings", app.waitFor("Bonus StartMoney", 10000));
        // The window is taken once, and the same view tree is searched after the dialog is
        // answered.
        View window = app.root();
        // Tags are compared as strings, so a view with no tag gives "null" and never matches, and
        // the LABEL_NO_ENTRIES constant needs no cast.
        AppDriver.ViewTest noEntries = v -> String.valueOf(ControllerTransactionOverview.LABEL_NO_ENTRIES).equals(String.valueOf(v.getTag()));
        assertNull(AppDriver.findShown(window, noEntries));
        assertTrue(app.click("#" + ControllerTransactionOverview.BUTTON_DATE));
        // The activity is recreated while the date dialog is open; the latest dialog read next
        // must be the restored one, and it must still be showing.
        app.controller.recreate();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue("restored dialog", picker.isShowing());
        picker.updateDate(2021, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(2000);
        assertNotNull("none by 2021", AppDriver.findShown(window, noEntries));
    }

    /**
     * The next start logs in with the stored token; an expired session (401) is renewed, and once the
     * server has ended every session of the user the app returns to welcome.
     */
    @Test
    public void autoLoginAtTheNextStartRenewsAnExpiredSessionOrReturnsToWelcome() throws Exception {
        registerAccount("Autologger", "secret1234");
        // The regex keeps only the autoLoginToken value: a body such as
        // {"autoLoginToken":"abc","x":1} becomes abc. With no such field, replaceAll matches
        // nothing and the whole body comes back unchanged.
        String token = nrgs("loginMobile-v1", null, "{\"nickname\":\"Autologger\",\"password\":\"secret1234\",\"autologin\":true}")
                .replaceAll(".*\"autoLoginToken\":\"([^\"]+)\".*", "$1");
        // what an earlier run of the app stored at its login
        Application context = RuntimeEnvironment.getApplication();
        // The config instance is created before the model so that the model's IO handler can be
        // built outside a running app.
        AndroidConfig.createInstance(context);
        UserModel stored = new UserModel(new AndroidModelFactory(context).getIoHandler());
        stored.setNickname("Autologger");
        stored.setAutologinToken(token);

        // No welcome wait here: with the stored token the app should log in by itself and go
        // straight to the bonus popups.
        AppDriver app = AppDriver.start(0);
        claimBonusIntoTheLobby(app);
        assertEquals(account("Autologger"), GameJobsTest.user(app));

        Nrgs client = GtaApp.getInstance().getAppContext().getNrgs();
        String expired = client.getSessionData().accessToken;
        // Only the next single userstate call is answered with 401. Loading the profile then makes
        // the app renew its session, which the changed access token below shows.
        app.backend.failNext("userstate", 401, 1);
        openSettings(app);
        assertEquals("Autologger", text(app, ControllerUpdateProfile.LABEL_NICKNAME));
        assertFalse("renewed", expired.equals(client.getSessionData().accessToken));
        app.back();

        // Logging out over HTTP with the app's own access token ends that session on the server.
        // The pause and resume that follow make the app check its session and fall back to
        // welcome.
        nrgs("logout-v1", client.getSessionData().accessToken, "{}");
        app.pauseApp();
        app.resumeApp();
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 20000));
    }

    /**
     * Register from welcome: e-mail, a taken nickname with the stand-in's suggestions, password,
     * the security question picker and the marketing consent page (whose profiling link opens the
     * policy and returns to the page); the new account logs in and gets its registration bonus.
     */
    @Test
    public void registerANewAccountThroughAllPages() throws Exception {
        // Taking this nickname first makes the server refuse it during registration and offer
        // suggestions such as Taken1.
        registerAccount("Taken", "secret1234");
        AppDriver app = welcome();
        assertTrue(app.click("#" + StateWelcome.BUTTON_REGISTER));
        assertTrue("REGISTER", app.waitForState(ComponentNrgsUserFun.States.REGISTER, 10000));
        assertTrue(app.type("#" + ControllerRegisterPageEmail.INPUTFIELD_EMAIL, "newbie@example.com"));
        assertTrue(app.click("#" + ControllerRegisterPageEmail.BUTTON_NEXT));
        assertTrue(app.type("#" + ControllerRegisterPageUsername.INPUTFIELD_USERNAME, "Taken"));
        assertTrue(app.click("#" + ControllerRegisterPageUsername.BUTTON_NEXT));
        assertTrue("suggestions", pick(app, "Taken1"));
        assertEquals("Taken1", text(app, ControllerRegisterPageUsername.INPUTFIELD_USERNAME));
        // Next is clicked again because picking a suggestion only fills the field.
        assertTrue(app.click("#" + ControllerRegisterPageUsername.BUTTON_NEXT));
        passwordAndSecurityQuestionPages(app);
        clickLink(app, "#" + ControllerRegisterPageMarketingConsent.LABEL_MARKETING_CONSENT_DESC, "marketing");
        assertTrue("MP", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
        assertTrue(document(app).contains("Marketing and profiling"));
        app.back();
        assertNotNull(app.waitFor("#" + ControllerRegisterPageMarketingConsent.BUTTON_REGISTER, 10000));
        // the words beside a ring choose it as the ring does
        assertTrue(app.click("#" + ControllerRegisterPageMarketingConsent.LABEL_RADIO_MARKETING_ACCEPT));
        assertTrue(app.click("#" + ControllerRegisterPageMarketingConsent.BUTTON_NEWSLETTER_ACCEPT));
        assertTrue(app.click("#" + ControllerRegisterPageMarketingConsent.BUTTON_REGISTER));

        claimBonusIntoTheLobby(app);
        Store.User user = account("Taken1");
        assertEquals(user, GameJobsTest.user(app));
        assertEquals("newbie@example.com", user.email);
        // birthCity is the server's key for the question picked in
        // passwordAndSecurityQuestionPages.
        assertEquals("birthCity", user.securityQuestion);
        assertTrue(user.newsletter);
        assertTrue("registration bonus", bonus(user, "StartMoney").claimed);
        assertTrue("balance shown", showsBalance(app, user));
    }

    /**
     * A guest who reaches a configured level in a game is reminded in the lobby to upgrade; the
     * upgrade runs the register pages on the guest's session, here with the e-mail left out as the
     * platform settings allow, and keeps the account with a new name and the upgrade bonus.
     */
    @Test
    public void upgradeReminderAtAConfiguredLevelUpgradesTheGuest() throws Exception {
        // The Store is the one all tests share, so the setting and the game flag changed here are
        // put back in the finally block.
        Store store = BackendStandIn.shared().store;
        Store.Game game = store.games.get(0);
        // The setting's value 2 means the reminder is due once the guest reaches level 2, which
        // the later waits aim at.
        store.settings.put("upgrade_account_reminder_levels", "2");
        // a game in the app's wrapper page, which opens the XP socket that brings the level-up
        game.externalMessageApi = false;
        try {
            AppDriver app = welcome();
            assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
            claimBonusIntoTheLobby(app);
            Store.User guest = GameJobsTest.user(app);
            app.settle(2000); // the game list is laid out
            GameJobsTest.tap(app, GameJobsTest.tile(app, game.id), false);
            assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 20000));
            assertTrue(GameJobsTest.waitForGameActivity(app, 10000));
            // the wrapper page starts the game as it loads (the host's WebView runs no script)
            GameInterfaceBase page = (GameInterfaceBase) shadowOf(GameJobsTest.webView(app)).getJavascriptInterface("stateBridge");
            // The bridge object is called by hand, in the order loading, GUI created, ready, in
            // place of the page script that the shadow WebView never runs.
            page.run();
            page.notifyPropertyChanged("GAME_MODE", "LOADING");
            page.notifyPropertyChanged("GAMEGUICREATED", "1");
            page.notifyPropertyChanged("GAME_MODE", "READY");
            // Waits until exactly one socket connection of the guest is open on the nrgs hub, so
            // the level-up from the next spin can reach the app.
            assertTrue("XP socket", GameJobsTest.waitUntil(app, () -> app.backend.hubs.connections("nrgs", guest.id) == 1, 10000));
            // A spin recorded on the server for the guest in this game must lift the guest to
            // level 2, as the wait below checks through the user model.
            store.spin(guest.id, game.id, 10_000, 0);
            assertTrue("level 2", GameJobsTest.waitUntil(app, () -> userModel().getLevel() == 2, 10000));
            assertTrue(app.click("#" + ControllerUserBar.BUTTON_CLOSE_GAME));
            // reach is used here because the lobby may first show timed coin pack offers that must
            // be closed before the reminder appears.
            assertTrue("reminder", reach(app, ComponentApp.States.UPGRADE_ACCOUNT_REMINDER, 30000));
            assertTrue(app.click("#" + StateUpgradeAccountReminder.BUTTON_UPGRADE));
            assertTrue("REGISTER", app.waitForState(ComponentNrgsUserFun.States.REGISTER, 10000));

            ((ComponentNrgsUserFun) GameJobsTest.component(ComponentNrgsUserFun.COMPONENT_KEY)).configureRegister(true);
            assertTrue(app.click("#" + ControllerRegisterPageEmail.BUTTON_NEXT));
            assertTrue(app.type("#" + ControllerRegisterPageUsername.INPUTFIELD_USERNAME, "Upgraded"));
            assertTrue(app.click("#" + ControllerRegisterPageUsername.BUTTON_NEXT));
            passwordAndSecurityQuestionPages(app);
            assertTrue(app.click("#" + ControllerRegisterPageMarketingConsent.BUTTON_MARKETING_DECLINE));
            assertTrue(app.click("#" + ControllerRegisterPageMarketingConsent.BUTTON_REGISTER));
            claimBonusIntoTheLobby(app);
            // The same Store object fetched as a guest now shows the upgrade, so the account was
            // kept and not replaced.
            assertFalse("upgraded", guest.guest);
            assertEquals("Upgraded", guest.nickname);
            assertNull("no e-mail", guest.email);
            assertEquals(guest, GameJobsTest.user(app));
            assertFalse(userModel().isGuestUser());
            // Exactly two claimed StartMoney bonuses: one from starting as a guest and one from
            // the upgrade.
            assertEquals("guest and upgrade bonus", 2, guest.bonuses.stream().filter(b -> b.type.equals("StartMoney") && b.claimed).count());
        } finally {
            store.settings.remove("upgrade_account_reminder_levels");
            game.externalMessageApi = true;
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    static AppDriver welcome() throws Exception {
        // AppDriver.start(0) is also used for auto-login, so here the welcome state is awaited
        // explicitly, with a 30000 ms limit for the first start.
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        // The guest button is awaited too, since the welcome state can be current before its views
        // exist.
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_GUEST, 10000));
        return app;
    }

    /**
     * Claims the new account's bonus popups and closes the timed coin pack offer (when the stand-in
     * has one) until the lobby stays in front.
     */
    static void claimBonusIntoTheLobby(AppDriver app) throws Exception {
        // At least one bonus popup must appear; without it the loop below would end in the lobby
        // and hide a missing bonus.
        assertNotNull("bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
        // The loop stops once the lobby has been in front for 2000 ms without a break, or after
        // 40000 ms. For example, lobby seen at 5000 sets lobbySince to 5000; a popup at 6000
        // resets it to 0; lobby again from 6500 until 8500 ends the loop.
        long end = System.currentTimeMillis() + 40000, lobbySince = 0;
        while (System.currentTimeMillis() < end && (lobbySince == 0 || System.currentTimeMillis() - lobbySince < 2000)) {
            if (app.find("#" + StateGenericBonus.BUTTON_CLAIM) != null) {
                assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
            } else if (app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 0)) {
                app.back();
            }
            // Any pass where the lobby is not in front sets lobbySince back to 0, so a popup
            // arriving late restarts the 2000 ms count.
            lobbySince = !app.waitForState(ComponentApp.States.LOBBY, 0) ? 0 : lobbySince == 0 ? System.currentTimeMillis() : lobbySince;
            app.settle(100);
        }
        // The message names the current state, so a failure shows which screen was left in front.
        assertTrue("LOBBY " + GtaApp.getInstance().getStateMachine().getCurrentState(), app.waitForState(ComponentApp.States.LOBBY, 0));
    }

    /** Runs until the state is in front, closing the timed coin pack offers that the lobby shows on the way. */
    static boolean reach(AppDriver app, int stateId, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        // The state is checked before the deadline, so a state already in front returns true
        // without settling at all.
        while (!app.waitForState(stateId, 0) && System.currentTimeMillis() < end) {
            if (app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 0)) {
                app.back();
            }
            app.settle(100);
        }
        // The final check is what counts, so a state reached on the very last pass still returns
        // true.
        return app.waitForState(stateId, 0);
    }

    static void openSettings(AppDriver app) throws Exception {
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_SETTINGS));
        assertTrue("SETTINGS", app.waitForState(ComponentApp.States.SETTINGS, 10000));
        // The nickname label appearing is the sign that the profile data has arrived from the
        // server. The settle after it lets the rest of the tab fill in before tests read or click.
        assertNotNull("profile data", app.waitFor("#" + ControllerUpdateProfile.LABEL_NICKNAME, 10000));
        app.settle(1000);
    }

    /** The register pages password and security question (picker), up to the marketing consent page. */
    static void passwordAndSecurityQuestionPages(AppDriver app) throws Exception {
        assertNotNull(app.waitFor("#" + ControllerRegisterPagePassword.INPUTFIELD_PASSWORD, 10000));
        assertTrue(app.type("#" + ControllerRegisterPagePassword.INPUTFIELD_PASSWORD, "secret1234"));
        assertTrue(app.click("#" + ControllerRegisterPagePassword.BUTTON_NEXT));
        // The question button is awaited because the password page's Next moves to the next page
        // only after a delay.
        assertNotNull(app.waitFor("#" + ControllerRegisterPageSecurityQuestion.BUTTON_SECURITY_QUESTION, 10000));
        assertTrue(app.click("#" + ControllerRegisterPageSecurityQuestion.BUTTON_SECURITY_QUESTION));
        assertTrue("picker", pick(app, "In which city were you born?"));
        assertTrue(app.type("#" + ControllerRegisterPageSecurityQuestion.INPUTFIELD_SECURITY_ANSWER, "Berlin"));
        assertTrue(app.click("#" + ControllerRegisterPageSecurityQuestion.BUTTON_NEXT));
        assertNotNull(app.waitFor("#" + ControllerRegisterPageMarketingConsent.BUTTON_REGISTER, 10000));
    }

    static UserModel userModel() {
        // The model belongs to the app component and is read fresh on each call, so it reflects
        // the current session after login or upgrade.
        return ((ComponentApp) GameJobsTest.component(ComponentApp.COMPONENT_KEY)).getUserModel();
    }

    static boolean showsBalance(AppDriver app, Store.User user) throws Exception {
        // The balance is formatted with US grouping, so 12345 is expected as "12,345", and the
        // label is polled for up to 10000 ms until it matches.
        return GameJobsTest.waitUntil(app, () -> String.format(Locale.US, "%,d", user.balance).equals(text(app, ControllerUserBar.LABEL_BALANCE)), 10000);
    }

    static String text(AppDriver app, int tag) {
        // Views are found by tag through the "#" prefix, and String.valueOf turns the label's
        // CharSequence into a plain string for comparison.
        return String.valueOf(((TextView) app.find("#" + tag)).getText());
    }

    /** The text that the generic web view popup shows. */
    static String document(AppDriver app) throws Exception {
        app.settle(500);
        // The text comes from the shadow's last loadDataWithBaseURL call, so only a document
        // loaded that way is seen; the settle gives the popup time to load it.
        return shadowOf((WebView) app.find("#" + StateGenericWebviewPopup.DOCUMENT_WEBVIEW)).getLastLoadDataWithBaseURL().data;
    }

    /** A tap on the link with this text inside a formatted label. */
    static void clickLink(AppDriver app, String label, String linkText) {
        TextView view = (TextView) app.find(label);
        Spanned text = (Spanned) view.getText();
        // Each ClickableSpan's covered text is compared in full with linkText, so "terms" does not
        // match a link reading "terms of use". The span's onClick is called directly, with no
        // touch events.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(linkText)) {
                span.onClick(view);
                return;
            }
        }
        // The message includes the label's whole text, so a renamed link shows what the label
        // holds instead.
        throw new AssertionError("no link " + linkText + " in " + text);
    }

    /** Picks a row of a value picker by its text: a tap on the text. */
    static boolean pick(AppDriver app, String text) throws InterruptedException {
        // The && stops early, so no tap is tried when the text has not appeared within 10000 ms.
        return app.waitFor(text, 10000) != null && app.click(text);
    }

    /** The transaction overview's date button, and OK on that day (month from 0) in its date picker. */
    private static void pickDate(AppDriver app, int year, int month, int day) throws InterruptedException {
        assertTrue(app.click("#" + ControllerTransactionOverview.BUTTON_DATE));
        // The latest dialog is taken as the picker the date button just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the overview time to reload its list for the new date before the caller checks it.
        app.settle(1000);
    }

    static Store.Bonus bonus(Store.User user, String type) {
        // The first bonus of that type is returned; a user with several of one type, as after an
        // upgrade, is counted elsewhere.
        for (Store.Bonus bonus : user.bonuses) {
            if (bonus.type.equals(type)) return bonus;
        }
        throw new AssertionError("no bonus " + type);
    }

    static Store.User account(String nickname) throws Exception {
        // Nicknames are compared exactly, and the first user found with that nickname in the
        // Store's users is returned.
        for (Store.User user : BackendStandIn.shared().store.users.values()) {
            if (nickname.equals(user.nickname)) return user;
        }
        throw new AssertionError("no account " + nickname);
    }

    /** A registered account that no app has logged in to yet, made at the stand-in. */
    static void registerAccount(String nickname, String password) throws Exception {
        // The nickname and password are placed into the JSON text as they are, so they must hold
        // no quotes or backslashes.
        nrgs("registerMobile-v1", null, "{\"nickname\":\"" + nickname + "\",\"password\":\"" + password + "\",\"termsAccept\":true}");
    }

    /** A POST to the stand-in's NRGS API, as another device of the user would make it. */
    static String nrgs(String call, String accessToken, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendStandIn.shared().baseUrl()
                + "/nrgs/authentication/mobile-android/en/api/" + call).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The bearer header is sent only when a token is given; register and login calls pass
        // null.
        if (accessToken != null) http.setRequestProperty("Authorization", "Bearer " + accessToken);
        // The body is written and the stream closed before the response code is read, which is
        // what sends the request.
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test here, before the body is read.
        assertEquals(200, http.getResponseCode());
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
