package com.ixledor.gta.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixledor.gta.jobs.GameJobsTest.find;
import static com.ixledor.gta.jobs.GameJobsTest.inStack;
import static com.ixledor.gta.jobs.GameJobsTest.lobby;
import static com.ixledor.gta.jobs.GameJobsTest.shownTile;
import static com.ixledor.gta.jobs.GameJobsTest.tap;
import static com.ixledor.gta.jobs.GameJobsTest.user;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixledor.gta.AppDriver;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.ixledor.gta.app.controllers.ControllerRacesInformationTab;
import com.ixledor.gta.app.states.StateBoosterExpired;
import com.ixledor.gta.app.states.StateCampaignEventOverview;
import com.ixledor.gta.app.states.StateCampaignEventPopup;
import com.ixledor.gta.app.states.StateChallengesInformation;
import com.ixledor.gta.app.states.StateFreeSpinsFinished;
import com.ixledor.gta.app.states.StateFreeSpinsUserConfirmation;
import com.ixledor.gta.app.states.StateVIPAdvantages;
import com.ixledor.gta.app.states.StateVIPLevelDown;
import com.ixledor.gta.app.states.StateVIPLevelUp;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * VIP, race, challenge, booster, free-spin and campaign-event tests from the
 * program's start against the backend stand-in and its MobileCore hub. The stand-in's clock, race
 * and challenge events come from the test: it plays the game server (Store.spin), ends races and
 * publishes new ones; the app learns of them through the hub as it would from the real server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class VipRacesJobsTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void vipAdvantagesShowEachLevelAndLevelChangesAreShownOnceAndMarkedRead() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_VIP));
        assertTrue("VIP_ADVANTAGES", app.waitForState(ComponentApp.States.VIP_ADVANTAGES, 10000));
        // the guest's own level (Bronze, the stand-in's first) is the checked tab; Gold shows its benefits
        shown(app, "Vip: BRONZE", 10000);
        assertTrue(((CheckBox) app.find("#" + StateVIPAdvantages.CHECKBOX_TABS.get(1))).isChecked());
        assertTrue(app.click("#" + StateVIPAdvantages.CHECKBOX_TABS.get(3)));
        assertEquals("+20%", text(app, "#" + StateVIPAdvantages.LABEL_INFO_TIME_BONUS_MULT));
        assertEquals("+10%", text(app, "#" + StateVIPAdvantages.LABEL_INFO_DAILY_BONUS_MULT));
        assertTrue(app.click("#" + StateVIPAdvantages.BUTTON_SHOP));
        assertTrue("SHOP", app.waitForState(ComponentShop.States.SHOP, 10000));

        // 150 points make the guest Silver: back in the lobby the upgrade shows, and is marked read
        app.backend.store.addVipPoints(user, 150);
        app.back();
        assertTrue("VIP_LEVEL_UP", app.waitForState(ComponentApp.States.VIP_LEVEL_UP, 15000));
        assertNotNull(app.waitFor("#" + StateVIPLevelUp.BUTTON_CONTINUE, 5000));
        assertTrue(app.click("#" + StateVIPLevelUp.BUTTON_CONTINUE));
        assertTrue("VIP_ADVANTAGES", app.waitForState(ComponentApp.States.VIP_ADVANTAGES, 10000));
        assertTrue("marked read " + user.notifications, user.notifications.isEmpty());
        assertTrue(((CheckBox) app.find("#" + StateVIPAdvantages.CHECKBOX_TABS.get(2))).isChecked());

        // a downgrade (the stand-in's points never expire: the test leaves the notification) shows once
        user.notifications.put(90_001, Map.of("id", 90_001, "type", "vipLevelDowngraded", "message", "VIP level Bronze",
                "date", "2024-01-01T00:00:00", "parameters", Map.of("oldVipLevel", "Silver", "newVipLevel", "Bronze")));
        app.back();
        assertTrue("VIP_LEVEL_DOWN", app.waitForState(ComponentApp.States.VIP_LEVEL_DOWN, 15000));
        assertNotNull(app.waitFor("#" + StateVIPLevelDown.BUTTON_MORE_INFO, 5000));
        assertTrue(app.click("#" + StateVIPLevelDown.BUTTON_MORE_INFO));
        assertTrue("VIP_ADVANTAGES", app.waitForState(ComponentApp.States.VIP_ADVANTAGES, 10000));
        assertTrue("marked read " + user.notifications, user.notifications.isEmpty());
    }

    @Test
    public void racesShowTypesRanksRestrictionsAndRulesFollowTheHubAndAreNotAvailableWhenOff() throws Exception {
        AppDriver app = lobby();
        Store store = app.backend.store;
        Store.User user = user(app);
        String activeRaces = "#" + ControllerActionBar.LABEL_RACES_ACTIVE;
        shown(app, activeRaces, 10000);
        int active = Integer.parseInt(text(app, activeRaces).replace("LEADERBOARD ACTIVE ", ""));

        // a special race that only level 5 may join starts: the hub announces it, the app fetches it
        long now = store.now();
        Store.Race special = new Store.Race(600 + (int) (user.id % 100), "Special", "BigWin", now - 1000, now + 15_000);
        special.minimumLevel = 5;
        store.addRace(special);
        shown(app, "LEADERBOARD ACTIVE " + (active + 1), 10000);

        assertTrue(app.click("#" + ControllerActionBar.ActionBarSlot.Races.getButtonTag()));
        assertTrue("RACES_INFORMATION", app.waitForState(ComponentApp.States.RACES_INFORMATION, 10000));
        shown(app, "LEADERBOARDS RACE TYPE DAILY", 10000);
        // two rounds played: the hub's player and top-score updates put the guest into the ranks
        assertTrue(app.click("LEADERBOARDS RACE TYPE DAILY"));
        store.spin(user.id, 101, 100, 700);
        shown(app, "700", 10000);
        store.spin(user.id, 101, 100, 700);
        shown(app, "1,400", 10000);
        assertTrue(app.texts().contains("LEADERBOARD RANKS CURRENT USER"));
        assertTrue(app.click("#" + ControllerRacesInformationTab.BUTTON_RULES));
        assertTrue("RACES_RULES", app.waitForState(ComponentApp.States.RACES_RULES, 10000));
        assertTrue(app.texts().contains("RACERULES TOTALWIN RULES"));
        app.back();

        // the special race: level 5 is required, its rules are the big-win rules
        assertTrue(app.click("LEADERBOARDS RACE TYPE SPECIAL"));
        shown(app, "LEADERBOARD REQUIRED LEVEL 5", 10000);
        assertTrue(app.click("#" + ControllerRacesInformationTab.BUTTON_RULES));
        assertTrue("RACES_RULES", app.waitForState(ComponentApp.States.RACES_RULES, 10000));
        assertTrue(app.texts().contains("RACERULES BIGWIN RULES"));
        app.back();

        // its time is up and the hub says it ended: no special race any more
        while (store.now() <= special.end) {
            app.settle(500);
        }
        store.endRace(special.id);
        shown(app, "LEADERBOARD STAY TUNED", 10000);
        app.back();
        shown(app, "LEADERBOARD ACTIVE " + active, 10000);

        // races switched off for now in the settings: the races button says they are not available
        store.settings.put("races_supported", "temporary_off");
        try {
            app.pauseApp();
            app.resumeApp();
            // first the special race's reward (the guest won it with its big wins)
            shown(app, "SCORE OK", 10000);
            assertTrue(app.click("SCORE OK"));
            assertTrue(app.click("#" + ControllerActionBar.ActionBarSlot.Races.getButtonTag()));
            shown(app, "Races not available", 10000);
        } finally {
            store.settings.remove("races_supported");
        }
    }

    @Test
    public void aChallengeIsPlayedToItsEndInAFreeSpinGameWithTheRaceSidebarWhileBoostersRunOut() throws Exception {
        Store store = BackendStandIn.shared().store;
        // a game whose page talks to the app through the app's wrapper page: the test plays the page's part
        Store.Game game = store.games.get(2);
        game.externalMessageApi = false;
        try {
            AppDriver app = lobby();
            Store.User user = user(app);
            // the challenge from the action bar: its first milestone and its rules
            assertTrue(app.click("#" + ControllerActionBar.ActionBarSlot.Challenges.getButtonTag()));
            assertTrue("CHALLENGES_INFORMATION", app.waitForState(ComponentApp.States.CHALLENGES_INFORMATION, 10000));
            shown(app, "Challenges spins left 10", 10000);
            // the participating games under the challenges' own heading, with their count
            assertEquals("CHALLENGES PLAYABLE SLOTS (" + store.games.size() + ")",
                    text(app, "#" + StateChallengesInformation.LABEL_PARTICIPATING_GAMES));
            assertTrue(app.click("#" + StateChallengesInformation.BUTTON_RULES));
            assertTrue("rules", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
            app.back();
            app.back();
            assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));

            // three free rounds for the game, and a time bonus and an XP booster that run out while playing
            user.freeSpinPackages.add(freeSpinPackage(8001, game.id, 3));
            long now = store.now();
            user.boosters.put(1, new long[]{now - 60_000, now + 40_000, 50});
            user.boosters.put(4, new long[]{now - 60_000, now + 40_000, 100});
            tap(app, shownTile(app, game.id), false);
            assertTrue("FREE_SPINS_USER_CONFIRMATION", app.waitForState(ComponentApp.States.FREE_SPINS_USER_CONFIRMATION, 20000));
            shown(app, "#" + StateFreeSpinsUserConfirmation.BUTTON_YES, 5000);
            assertTrue(app.click("#" + StateFreeSpinsUserConfirmation.BUTTON_YES));
            assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 30000));
            assertEquals("accepted", user.freeSpinPackages.get(0).get("state"));
            GameInterfaceBase page = gamePage(app);

            // the free rounds cost no stake; the race sidebar follows the scores from the hub
            long balance = user.balance;
            for (int i = 0; i < 3; i++) {
                store.spin(user.id, game.id, 100, 700);
                app.settle(300);
            }
            assertEquals(balance + 2_100, user.balance);
            shown(app, "LEADERBOARD RANKS CURRENT USER", 10000);

            // the challenge's milestones (10 spins, a win of 50,000, 50 spins): the hub's rewards, then its end
            for (int i = 0; i < 58; i++) {
                store.spin(user.id, game.id, 100, i == 7 ? 50_000 : 0);
                app.settle(150);
            }
            assertTrue("CHALLENGES_COMPLETE", app.waitForState(ComponentApp.States.CHALLENGES_COMPLETE, 30000));
            shown(app, "Challenges complete title", 5000);
            app.back();

            // the XP booster's end shows at once in the game; the time bonus booster's waits for the lobby
            assertTrue("BOOSTER_EXPIRED", app.waitForState(ComponentApp.States.BOOSTER_EXPIRED, 40000));
            assertTrue(inStack(ComponentApp.States.GAME));
            shown(app, "Booster expired", 5000);
            app.back();
            assertTrue(app.waitForState(ComponentApp.States.GAME, 10000));

            // the game reports its free spins done and closes: in the lobby the package's end, with a restart
            page.notifyPropertyChanged("FREE_SPINS_FINISHED", "1");
            app.settle(500);
            page.notifyPropertyChanged("GAME_MODE", "CLOSED");
            assertTrue("FREE_SPINS_FINISHED", app.waitForState(ComponentApp.States.FREE_SPINS_FINISHED, 20000));
            shown(app, "2,100", 5000);

            // restart: the game starts again, with a new package that the player rejects
            user.freeSpinPackages.add(freeSpinPackage(8002, game.id, 5));
            assertTrue(app.click("#" + StateFreeSpinsFinished.BUTTON_OPTION_1));
            assertTrue("FREE_SPINS_USER_CONFIRMATION", app.waitForState(ComponentApp.States.FREE_SPINS_USER_CONFIRMATION, 20000));
            shown(app, "#" + StateFreeSpinsUserConfirmation.BUTTON_NO, 5000);
            assertTrue(app.click("#" + StateFreeSpinsUserConfirmation.BUTTON_NO));
            assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 30000));
            assertEquals("Cancelled", user.freeSpinPackages.get(1).get("state"));
            page = gamePage(app);

            // the player closes the game: in the lobby the time bonus booster's end (its rebuy offer has no
            // buy or shop button without a store price, which the billing stand-in does not give)
            assertTrue(app.click("#" + ControllerUserBar.BUTTON_CLOSE_GAME));
            page.notifyPropertyChanged("GAME_MODE", "CLOSED");
            // after a game the lobby first offers the timed coin pack again
            assertTrue("TIMED_COIN_SHOP", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 20000));
            app.settle(1000);
            app.back();
            assertTrue("BOOSTER_EXPIRED", app.waitForState(ComponentApp.States.BOOSTER_EXPIRED, 20000));
            assertTrue(inStack(ComponentApp.States.LOBBY) && !inStack(ComponentApp.States.GAME));
            shown(app, "#" + StateBoosterExpired.LABEL_BOOSTER_DURATION, 10000);
            assertEquals("1 HOUR", text(app, "#" + StateBoosterExpired.LABEL_BOOSTER_DURATION));
            app.back();
            assertTrue(app.waitForState(ComponentApp.States.LOBBY, 10000));
        } finally {
            game.externalMessageApi = true;
        }
    }

    @Test
    public void aSeasonalEventFromTheCrmPromotionsShowsItsOverviewAndItsPopup() throws Exception {
        Store store = BackendStandIn.shared().store;
        long now = store.now();
        // a campaign for every player while this test runs: the lobby learns of it at the login
        Store.Campaign event = new Store.Campaign(9101, null, now - 60_000, now + 3_600_000)
                .action("InfoMail", "category", "App Default Banner", "TextLine1", "Ocean festival", "TextLine2", "Collect pearls",
                        "TextLine3", "Join", "ActionUrl1", "open:vip", "BannerUrl7", "event_popup.png", "BannerUrl8", "event_overview.png",
                        "locations", List.of(Promotion.LOC_LOBBY_EVENT_OVERVIEW, Promotion.LOC_LOBBY_EVENT_POPUP));
        store.campaigns.add(event);
        try {
            AppDriver app = lobby();
            assertTrue(app.click("#" + ControllerActionBar.ActionBarSlot.SeasonalEvent.getButtonTag()));
            assertTrue("CAMPAIGN_EVENT_OVERVIEW", app.waitForState(ComponentApp.States.CAMPAIGN_EVENT_OVERVIEW, 10000));
            shown(app, "#" + StateCampaignEventOverview.BUTTON_TRIGGER_POPUP, 10000);
            assertTrue(app.click("#" + StateCampaignEventOverview.BUTTON_TRIGGER_POPUP));
            assertTrue("CAMPAIGN_EVENT_POPUP", app.waitForState(ComponentApp.States.CAMPAIGN_EVENT_POPUP, 10000));
            shown(app, "Ocean festival", 10000);
            assertTrue(app.texts().contains("Collect pearls"));
            // its button runs the campaign's action
            assertTrue(app.click("#" + StateCampaignEventPopup.BUTTON_OK));
            assertTrue("VIP_ADVANTAGES", app.waitForState(ComponentApp.States.VIP_ADVANTAGES, 10000));
        } finally {
            store.campaigns.remove(event);
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    static String text(AppDriver app, String what) {
        View view = app.find(what);
        assertNotNull(what, view);
        return String.valueOf(((TextView) view).getText());
    }

    /** Runs until the text is shown; fails with the texts shown then. */
    static void shown(AppDriver app, String text, long maxMs) throws InterruptedException {
        assertNotNull(text + " in " + app.texts(), app.waitFor(text, maxMs));
    }

    /** A free-spin package of the stand-in's player, new and valid for an hour. */
    static Map<String, Object> freeSpinPackage(int id, int gameId, int rounds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new HashMap<>(Map.of("id", id, "gameIds", List.of(gameId), "state", "New", "roundsTotal", rounds,
                "roundsLeft", rounds, "expirationDate", format.format(new Date(System.currentTimeMillis() + 3_600_000L))));
    }

    /**
     * The game's page as the app's wrapper page hands it over ("stateBridge" in the game's
     * WebView), once the game activity is open; the test plays the page: it runs, loads and is ready.
     */
    static GameInterfaceBase gamePage(AppDriver app) throws InterruptedException {
        for (int i = 0; i < 40 && app.game == null; i++) {
            app.settle(250);
        }
        WebView webView = (WebView) find(app.root(), view -> view instanceof WebView);
        assertNotNull("game page", webView);
        GameInterfaceBase page = (GameInterfaceBase) shadowOf(webView).getJavascriptInterface("stateBridge");
        page.run();
        page.notifyPropertyChanged("GAME_MODE", "LOADING");
        page.notifyPropertyChanged("GAMEGUICREATED", "1");
        page.notifyPropertyChanged("GAME_MODE", "READY");
        app.settle(1000);
        return page;
    }
}
