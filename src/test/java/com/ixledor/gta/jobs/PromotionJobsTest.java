package com.ixledor.gta.jobs;

import static com.ixledor.gta.jobs.GameJobsTest.lobby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGTAPromotion;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateUserLogin;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.controllers.ListItemControllerMailbox;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.promotion.states.StatePopupPromotions;
import com.rennonex.app.mvc.states.StateMachine;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Promotions and messages: the lobby's banner promotions from the CRM's banner
 * campaigns with their end-time timers, popup promotions, the mailbox, quests, the call-to-action
 * dispatcher and the sister-app tile, each from the app's start against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class PromotionJobsTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void bannerAndPopupPromotionsFromTheCrmShowInTheLobbyAndRunTheirActions() throws Exception {
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        // a registered player with campaigns of its own: a banner that runs out 25 s after the
        // login, two popups; and the stand-in's campaign for everyone (coin pack, game banners)
        String nickname = "promo" + System.currentTimeMillis() % 1_000_000;
        long playerId = register(app.backend, nickname, "secret123");
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_LOGIN, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_LOGIN));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_NICKNAME, nickname));
        assertTrue(app.type("#" + StateUserLogin.INPUTFIELD_PASSWORD, "secret123"));
        Store store = app.backend.store;
        long end = store.now() + 25_000;
        synchronized (store) {
            long now = store.now();
            store.campaigns.add(new Store.Campaign(9101, playerId, now, end).action("InfoMail", "TextLine3", "Today only",
                    "ActionUrl1", "open:vip", "BannerUrl5", "today.png", "locations", List.of("app.lobby.teaser")));
            store.campaigns.add(new Store.Campaign(9201, playerId, now, now + 3_600_000).action("FixedClaimableBonus",
                    "TextLine1", "Lucky weekend", "TextLine2", "VIP points count twice", "TextLine3", "See VIP",
                    "ActionUrl1", "open:vip", "BannerUrl4", "vip_popup.png", "locations", List.of("app.lobby.popup")));
            store.campaigns.add(new Store.Campaign(9202, playerId, now, now + 3_600_000).action("InfoMail",
                    "TextLine1", "Reel news", "TextLine2", "New games every week", "TextLine3", "Read",
                    "ActionUrl1", "open:news", "BannerUrl4", "news_popup.png", "locations", List.of("app.lobby.popup")));
        }
        assertTrue(app.click("#" + StateUserLogin.BUTTON_LOGIN));

        // The login fetches the campaigns, then the lobby opens and sets each banner's end-time
        // timer on the app's clock, which checks the end against the real time. The app's clock
        // runs at its own pace here (AppDriver.settle): the test stops it once the lobby is open,
        // waits until the real time is past the end and lets the app's clock catch up with it.
        StateMachine stateMachine = GtaApp.getInstance().getStateMachine();
        for (long until = end; !stateMachine.isStateWithIdInStack(ComponentApp.States.LOBBY) && System.currentTimeMillis() < until; ) {
            app.settle(100);
        }
        assertTrue("the campaign's banner in the lobby", hasBanner(9101));
        long appClock = SystemClock.uptimeMillis(), realClock = System.currentTimeMillis();
        Thread.sleep(Math.max(0, end + 1000 - realClock));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                System.currentTimeMillis() - realClock - (SystemClock.uptimeMillis() - appClock)));
        for (long until = System.currentTimeMillis() + 10_000; hasBanner(9101) && System.currentTimeMillis() < until; ) {
            app.settle(100);
        }
        assertFalse("the banner is gone at its end time", hasBanner(9101));

        assertNotNull("start money bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        closeTimedCoinShop(app);

        // a login that is not the player's first session queues the popups for the lobby
        assertTrue("first popup", app.waitForState(ComponentPromotion.States.POPUP_PROMOTIONS, 15000));
        assertNotNull(app.waitFor("LUCKY WEEKEND", 5000));
        assertNotNull(app.find("VIP points count twice"));
        assertTrue(app.click("SEE VIP"));
        assertTrue("its action opens the VIP advantages", app.waitForState(ComponentApp.States.VIP_ADVANTAGES, 10000));
        app.back();
        assertTrue("second popup", app.waitForState(ComponentPromotion.States.POPUP_PROMOTIONS, 15000));
        assertNotNull(app.waitFor("REEL NEWS", 5000));
        assertTrue(app.click("#" + StatePopupPromotions.BUTTON_CLOSE));
        assertTrue("closed to the lobby", app.waitForState(ComponentApp.States.LOBBY, 10000));
        assertTrue("both watched", promotions().getPopupPromotions().isEmpty());
        assertFalse("no upgrade teaser for a registered player", bannerActions().contains("OPEN:upgrade"));

        // a banner with more to show opens it as a popup: the game campaign's
        View moreInfo = app.waitFor("More Info", 15000);
        assertNotNull("game banner", moreInfo);
        assertTrue(moreInfo.performClick());
        assertTrue(app.waitForState(ComponentPromotion.States.POPUP_PROMOTIONS, 10000));
        assertNotNull(app.waitFor(store.games.get(0).name.toUpperCase(), 5000));
        assertTrue(app.click("#" + StatePopupPromotions.BUTTON_CLOSE));
        assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));

        // a tap on the coin pack banner (its button text; the list slides through the banners)
        View coinPackBanner = app.waitFor("SHOP NOW", 15000);
        assertNotNull("coin pack banner", coinPackBanner);
        assertTrue(coinPackBanner.performClick());
        assertTrue("its action opens the coin shop", app.waitForState(ComponentShop.States.SHOP, 10000));

        // quests: the CRM's quest campaign came with the login, with its games
        Promotion quest = promotions().getQuestPromotion();
        assertNotNull("quest", quest);
        assertEquals(List.of(store.games.get(1).id, store.games.get(2).id), quest.getGames());
    }

    @Test
    public void callToActionLinksOpenTheirTargetsAndTheMailboxItsItems() throws Exception {
        AppDriver app = lobby();
        AppContext context = GtaApp.getInstance().getAppContext();
        assertTrue("a guest's upgrade teaser banner", bannerActions().contains("OPEN:upgrade"));

        // the inbox lists the stand-in's mailbox message; its button runs the message's action
        open("open:inbox");
        assertTrue("MAILBOX", app.waitForState(ComponentPromotion.States.MAILBOX, 10000));
        assertNotNull("mailbox message", app.waitFor("Double twists", 5000));
        assertEquals(1, promotions().getUnreadMailboxMessageCount());
        assertTrue(app.click("#" + ListItemControllerMailbox.BUTTON_ACTION));
        assertTrue("the message's action opens the coin shop", app.waitForState(ComponentShop.States.SHOP, 10000));
        assertEquals("read once the mailbox is left", 0, promotions().getUnreadMailboxMessageCount());

        // each OPEN target from wherever the last one left the app: the dispatcher first goes back to the lobby
        Object[][] targets = {
                {"open:vip", ComponentApp.States.VIP_ADVANTAGES},
                {"open:coinshop", ComponentShop.States.SHOP},
                {"open:boostershop", ComponentShop.States.SHOP},
                {"open:news", ComponentApp.States.WHATS_NEW},
                {"open:socialpromotion", ComponentApp.States.WHATS_NEW},
                {"open:personalsettings", ComponentApp.States.SETTINGS},
                {"open:races_flash", ComponentApp.States.RACES_INFORMATION},
                {"open:races_daily", ComponentApp.States.RACES_INFORMATION},
                {"open:races_weekly", ComponentApp.States.RACES_INFORMATION},
                {"open:races_special", ComponentApp.States.RACES_INFORMATION},
                {"open:challenges", ComponentApp.States.CHALLENGES_INFORMATION},
                {"open:upgrade", ComponentApp.States.UPGRADE_ACCOUNT_REMINDER},
                {"open:push_reminder", ComponentApp.States.NOTIFICATION_REMINDER},
                {"open:consent_reminder", ComponentApp.States.MARKETING_CONSENT_REMINDER},
                // a guest gets no newsletter reminder; rating runs the store's in-app review, no screen
                {"open:newsletter_reminder", ComponentApp.States.LOBBY},
                {"open:rate", ComponentApp.States.LOBBY},
                // an unknown screen from the lobby counts as the screen already shown: dropped;
                // an unknown action gives no action pair: nothing runs
                {"OPEN:nosuchscreen", ComponentApp.States.LOBBY},
                {"nosuchaction:101", ComponentApp.States.LOBBY},
                // no game filter in this app type, and SHOWMORE has no handler
                {"list:Quest", ComponentApp.States.LOBBY},
                {"showmore:101", ComponentApp.States.LOBBY},
        };
        for (Object[] target : targets) {
            open((String) target[0]);
            assertTrue(target[0] + " reaches its screen", app.waitForState((Integer) target[1], 10000));
            app.settle(300);
        }
        assertEquals("the in-app review marked the rating screen as seen", Boolean.TRUE,
                context.getComponentFactory().<ComponentApp>getComponent(ComponentApp.COMPONENT_KEY).getModels().getRateAppModel()
                        .get("screen_has_been_seen"));

        // OPENURL: the browser
        shadowOf(app.activity()).clearNextStartedActivities();
        open("openurl:https://example.org/promo");
        Intent browser = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/promo", browser.getDataString());

        // BONUS: the link bonus of the code is shown to claim; the same code again is refused
        open("bonus:SUMMER24");
        assertNotNull("link bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 15000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        assertTrue(app.waitForState(ComponentApp.States.LOBBY, 15000));
        open("bonus:SUMMER24");
        assertNotNull("used code", app.waitFor("This bonus link was already used.", 10000));
        app.back();

        // LAUNCH: the game starts
        open("launch:" + app.backend.store.games.get(0).id);
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 30000));
    }

    @Test
    public void theSisterAppTileOpensItsStorePageOrTheInstalledApp() throws Exception {
        AppDriver app = lobby();
        String sisterApp = GtaApp.getInstance().getAppContext().getAppConfigModel().getPromoAppPkgName();

        shadowOf(app.activity()).clearNextStartedActivities();
        assertTrue(app.click("#" + ListItemControllerGTAPromotion.BUTTON_INSTALL_GTA));
        Intent store = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + sisterApp, store.getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = sisterApp;
        shadowOf(app.activity().getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = sisterApp;
        launcher.activityInfo.name = sisterApp + ".MainActivity";
        shadowOf(app.activity().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(sisterApp), launcher);
        assertTrue(app.click("#" + ListItemControllerGTAPromotion.BUTTON_INSTALL_GTA));
        Intent launch = shadowOf(app.activity()).getNextStartedActivity();
        assertNotNull("the installed app starts", launch);
        assertEquals(sisterApp, launch.getComponent().getPackageName());
        assertNull(shadowOf(app.activity()).getNextStartedActivity());
    }

    /** The coin offer that follows the first bonus closes with the back key, once it takes input. */
    private static void closeTimedCoinShop(AppDriver app) throws Exception {
        assertTrue("timed coin shop", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 30000));
        StateMachine stateMachine = GtaApp.getInstance().getStateMachine();
        for (int tries = 0; tries < 3 && stateMachine.getCurrentState().getId() == ComponentShop.States.TIMED_COIN_SHOP; tries++) {
            app.back();
        }
        assertFalse("timed coin shop closed", stateMachine.isStateWithIdInStack(ComponentShop.States.TIMED_COIN_SHOP));
    }

    private static PromotionsModel promotions() {
        return GtaApp.getInstance().getAppContext().getComponentFactory()
                .<ComponentPromotion>getComponent(ComponentPromotion.COMPONENT_KEY).getModels().getPromotionsModel();
    }

    private static List<String> bannerActions() {
        List<String> actions = new ArrayList<>();
        for (Promotion promotion : promotions().getBannerPromotions()) {
            actions.add(promotion.getAction());
        }
        return actions;
    }

    private static boolean hasBanner(int campaignId) {
        for (Promotion promotion : promotions().getBannerPromotions()) {
            if (promotion.getId() == campaignId) {
                return true;
            }
        }
        return false;
    }

    /** Runs a call-to-action string the way a CRM link does. */
    private static void open(String callToAction) {
        CrmActionUseCases.evaluateTargetAndValue(CrmActionUseCases.getActionValuePair(callToAction), GtaApp.getInstance().getAppContext());
    }

    /** Registers a player with the stand-in's NRGS registration, as another device would. */
    private static long register(BackendStandIn backend, String nickname, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/nrgs/api/registerMobile-v1").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"nickname\":\"" + nickname + "\",\"password\":\"" + password + "\",\"termsAccept\":true}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return Long.parseLong(answer.replaceAll("[^0-9]", ""));
    }
}
