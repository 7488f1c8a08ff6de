package com.ixledor.gta.jobs;

import static com.ixledor.gta.jobs.GameJobsTest.inStack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.R;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.BitmapFontRenderer;
import com.ixledor.gta.app.controllers.ControllerChallengeMilestoneReward;
import com.ixledor.gta.app.controllers.ControllerLevelUp;
import com.ixledor.gta.app.controllers.ControllerTimeBonus;
import com.ixledor.gta.app.providers.AdIdProvider;
import com.ixledor.gta.app.states.StateDailyBonus;
import com.ixledor.gta.app.states.StateDailyBonusConfirmation;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateLevelUpBonus;
import com.ixledor.gta.app.states.StateRacesScore;
import com.rennonex.app.animation.AnimationView;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bonuses and rewards, each from the program's start as a guest of its own
 * against the backend stand-in and its two SignalR hubs; the stand-in's store plays the server's
 * side (a new day, a bonus queued for the player, a race won, a game round).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class BonusJobsTest {
    private AppDriver app;
    private Store.User user;

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    /**
     * Time bonus: a collect that the server refuses (not due there yet) books nothing and shows the
     * server's countdown; once due, the collect raises the balance, shows the next bonus time and
     * schedules the timed-bonus notification.
     */
    @Test
    public void timeBonusCollectsWhenDueAndIsRefusedBefore() throws Exception {
        toLobby();
        // the player's own setting: timed-bonus notifications on
        context().getLocalNotificationService().setSubscribedTo(LocalNotificationService.Channel.TIMED_BONUS, true, false);
        assertNotNull("collect shown to a new player", app.waitFor("#" + ControllerTimeBonus.BUTTON_COLLECT, 10000));

        long balance = user.balance;
        user.nextTimeBonusAt = app.backend.store.now() + 10_000;
        assertTrue(app.click("#" + ControllerTimeBonus.BUTTON_COLLECT));
        // the refused collect's animation runs from the real balance: no other value shows meanwhile
        assertFalse("the real balance shown while the refused collect animates", waitForText("#" + ControllerUserBar.LABEL_BALANCE, "(?!" + format(balance) + "$).*", 3000));
        assertTrue("the server's countdown", waitForText("#" + ControllerTimeBonus.LABEL_TIME_LEFT, "00:00:(0[0-9]|1[01])", 10000));
        assertEquals("nothing booked", balance, user.balance);

        assertNotNull("collect shown when due", app.waitFor("#" + ControllerTimeBonus.BUTTON_COLLECT, 15000));
        // a server error on the first try is retried, not counted as a collect
        app.backend.failNext("timeBonus/collect", 500, 1);
        assertTrue(app.click("#" + ControllerTimeBonus.BUTTON_COLLECT));
        assertTrue("next bonus in an hour", waitForText("#" + ControllerTimeBonus.LABEL_TIME_LEFT, "00:59:[0-5][0-9]", 15000));
        assertEquals(balance + 5000, user.balance);
        assertTrue("balance shown", waitForText("#" + ControllerUserBar.LABEL_BALANCE, format(user.balance), 5000));

        Context android = RuntimeEnvironment.getApplication();
        List<WorkInfo> work = WorkManager.getInstance(android).getWorkInfosForUniqueWork(
                android.getString(R.string.local_notification_intent) + "." + LocalNotificationService.Channel.TIMED_BONUS).get();
        assertEquals("notification scheduled", WorkInfo.State.ENQUEUED, work.get(0).getState());
    }

    /**
     * Daily bonus on a new day (the guest's first one went with the welcome bonus): back in the app,
     * the wheel shows, spins to the stand-in's pick, and the confirmation's collect books it.
     */
    @Test
    public void dailyBonusWheelSpinsAndCollects() throws Exception {
        toLobby();
        user.dailyBonusDay = null;
        app.pauseApp();
        app.resumeApp();
        assertTrue("wheel", app.waitForState(ComponentApp.States.DAILY_BONUS, 15000));
        assertNotNull(app.waitFor("#" + StateDailyBonus.BUTTON_START, 10000));
        long balance = user.balance;
        assertTrue(app.click("#" + StateDailyBonus.BUTTON_START));
        assertTrue("confirmation", app.waitForState(ComponentApp.States.DAILY_BONUS_CONFIRMATION, 30000));
        long won = user.balance - balance;
        assertTrue("collected at the stand-in", won > 0);
        assertTrue("the stand-in's value", waitForText("#" + StateDailyBonusConfirmation.LABEL_TWISTS_VALUE, format(won), 10000));
        assertTrue(app.click("#" + StateDailyBonusConfirmation.BUTTON_COLLECT));
        assertTrue("the wheel has closed", waitFor(() -> !inStack(ComponentApp.States.DAILY_BONUS), 15000));
        assertTrue("balance shown", waitForText("#" + ControllerUserBar.LABEL_BALANCE, format(user.balance), 10000));
    }

    /**
     * Claimable bonuses that the server queued for a returning guest of this device: after the
     * guest's login each one shows in its screen (the welcome bonus, the generic bonus for each
     * type that it knows, the level-up bonus, the challenge's generic reward), and each claim
     * raises the balance.
     */
    @Test
    public void claimableBonusesQueuedAtTheServerAreClaimed() throws Exception {
        app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        List<Store.Bonus> bonuses = new ArrayList<>();
        Store.Reward reward;
        Store store = app.backend.store;
        synchronized (store) {
            user = store.newUser(true);
            user.deviceId = AdIdProvider.getAdId();
            bonuses.add(store.addBonus(user, "StartMoney", 250_000, null));
            // one of each text the generic bonus screen has: Compensation (as Link, Consent), Stampcard,
            // MemberGetsMember, Leaderboard (as FirstNewsletterSubscription)
            String[] generic = {"Compensation", "Stampcard", "MemberGetsMember", "Leaderboard"};
            for (int i = 0; i < generic.length; i++) {
                bonuses.add(store.addBonus(user, generic[i], 1_000 * (i + 1), null));
            }
            bonuses.add(store.addBonus(user, "LevelUp", 10_000, null));
            reward = store.addReward(user, "Challenge", 20_000, new HashMap<>(Map.of("challengeId", 701, "MilestoneIndex", 0)));
        }
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_GUEST, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));

        for (Store.Bonus bonus : bonuses) {
            claim(bonus, bonus.type.equals("LevelUp") ? ComponentApp.States.LEVEL_UP_BONUS
                    : bonus.type.equals("StartMoney") ? ComponentApp.States.WELCOME_BONUS : ComponentApp.States.GENERIC_BONUS);
        }
        assertTrue("challenge reward", waitForStateClosingOffers(ComponentApp.States.GENERIC_REWARD, 20000));
        assertTrue("reward shown", waitForText("#" + ControllerChallengeMilestoneReward.LABEL_CHALLENGE_REWARD_VALUE, "20,000.*", 5000));
        assertTrue("reward claimed", waitFor(() -> reward.claimed, 10000));
        assertEquals(20_000, booked(reward.bonusId));
        assertTrue("balance shown", waitForText("#" + ControllerUserBar.LABEL_BALANCE, format(user.balance), 10000));
    }

    /**
     * Links that open the running app: a bonus link's voucher code books a Link bonus at the
     * stand-in and its screen claims it; an e-mail confirmation link confirms the address and the
     * DOI welcome bonus follows.
     */
    @Test
    public void bonusLinkAndEmailConfirmationLinkGiveTheirBonuses() throws Exception {
        toLobby();
        openLink("code=SPRING-" + user.id);
        assertTrue("the code's Link bonus", waitFor(() -> lastBonus().type.equals("Link"), 10000));
        claim(lastBonus(), ComponentApp.States.GENERIC_BONUS);
        openLink("code=SPRING-" + user.id);
        assertNotNull("a used code is refused with the server's message", app.waitFor("This bonus link was already used.", 10000));
        assertTrue(app.click("OK"));

        String key;
        synchronized (app.backend.store) {
            key = app.backend.store.newEmailKey(user);
        }
        openLink(".nrgs-ce-token=" + key);
        assertTrue("e-mail confirmed: the DOI bonus", waitFor(() -> user.emailConfirmed && lastBonus().type.equals("DOI"), 10000));
        claim(lastBonus(), ComponentApp.States.WELCOME_BONUS);
    }

    /**
     * Races reward: the stand-in rewards a race's winner, its hub tells the lobby of the new
     * LeaderboardV2 bonus, and the score popup shows the rank and the reward, which OK claims.
     */
    @Test
    public void racesRewardFromTheHubIsShownAndClaimed() throws Exception {
        toLobby();
        Store.Reward reward;
        synchronized (app.backend.store) {
            reward = app.backend.store.addReward(user, "LeaderboardV2", 50_000, new HashMap<>(Map.of(
                    "raceId", 501, "RaceRank", 1, "LeaderBoardType", "Timed", "ScoringSystem", "NrOfSpins")));
        }
        assertTrue("score popup", waitForStateClosingOffers(ComponentApp.States.RACES_SCORE, 20000));
        assertTrue("reward", waitForText("#" + StateRacesScore.LABEL_VALUE, "50,000", 5000));
        assertTrue("rank", waitForText("#" + StateRacesScore.LABEL_RANK_TITLE, "1", 5000));
        assertTrue(app.click("#" + StateRacesScore.BUTTON_OK));
        assertTrue("reward claimed", waitFor(() -> reward.claimed, 10000));
        assertEquals(50_000, booked(reward.bonusId));
        assertTrue("balance shown", waitForText("#" + ControllerUserBar.LABEL_BALANCE, format(user.balance), 10000));
    }

    /**
     * Playing: the game server's rounds move the player up a level and through a challenge
     * milestone. The NRGS hub sends the level-up and XP messages: the game's level-up animation
     * claims the level-up bonus, and its button sets the new max bet in the game. The MobileCore
     * hub sends the milestone's reward, which the game shows and claims.
     */
    @Test
    public void levelUpAndChallengeMilestoneWhilePlaying() throws Exception {
        Store.Game game = BackendStandIn.shared().store.games.get(0);
        // a game in the app's wrapper page, which starts the game (and with it the XP socket)
        game.externalMessageApi = false;
        try {
            toLobby();
            startGame(game);
            assertTrue("NRGS hub", waitFor(() -> app.backend.hubs.connections("nrgs", user.id) == 1, 10000));
            app.backend.store.spin(user.id, game.id, 10_000, 0);
            Store.Bonus levelUp = lastBonus();
            assertEquals("LevelUp", levelUp.type);
            assertTrue("level 2", waitFor(() -> componentApp().getUserModel().getLevel() == 2, 10000));
            assertTrue("level-up bonus claimed", waitFor(() -> levelUp.claimed, 10000));
            assertEquals(levelUp.value, booked(levelUp.id));
            assertTrue("new max bet", waitForText("#" + ControllerLevelUp.LABEL_NEW_MAXBET_VALUE, format(2_000), 5000));
            assertTrue(app.click("#" + ControllerLevelUp.BUTTON_SET_NEW_MAXBET));
            assertTrue("max bet set in the game", waitFor(() -> "clientBridge.setProperty(\"MAXBET\",\"\")"
                    .equals(shadowOf(webView(app.root())).getLastEvaluatedJavascript()), 5000));

            // the challenge's first milestone: ten rounds
            Store.Challenge challenge = app.backend.store.challenges.get(0);
            for (int i = 1; i < challenge.targets[0]; i++) {
                app.backend.store.spin(user.id, game.id, 100, 0);
            }
            Store.Reward reward = app.backend.store.rewards.values().stream().filter(r -> r.userId == user.id).findFirst().get();
            assertTrue("milestone reward shown", waitForText("#" + ControllerChallengeMilestoneReward.LABEL_CHALLENGE_REWARD_VALUE,
                    format(challenge.rewards[0]) + ".*", 10000));
            assertTrue("reward claimed", waitFor(() -> reward.claimed, 10000));
            assertEquals(challenge.rewards[0], booked(reward.bonusId));
        } finally {
            game.externalMessageApi = true;
        }
    }

    // ---- the start every job shares -------------------------------------------------------------

    /** Starts the app, plays as a new guest, claims the welcome bonus and closes the offer: the lobby. */
    private void toLobby() throws Exception {
        app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_GUEST, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
        assertNotNull("welcome bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
        user = app.backend.store.users.get(Long.parseLong(componentApp().getUserModel().getUserId()));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        assertTrue("timed coin shop", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 30000));
        assertTrue("LOBBY", waitForStateClosingOffers(ComponentApp.States.LOBBY, 10000));
    }

    /** The app goes to the background, and a link with the query opens it again. */
    private void openLink(String query) throws InterruptedException {
        app.openLink(Uri.parse("https://lordoftheocean.example/open?" + query));
    }

    /** The bonus shows in its screen (with its value) and its claim books the value at the stand-in. */
    private void claim(Store.Bonus bonus, int state) throws InterruptedException {
        assertTrue(bonus.type, waitForStateClosingOffers(state, 30000));
        String claim = "#" + (state == ComponentApp.States.LEVEL_UP_BONUS ? StateLevelUpBonus.BUTTON_CLAIM : StateGenericBonus.BUTTON_CLAIM);
        if (state == ComponentApp.States.GENERIC_BONUS) {
            assertTrue(bonus.type + " value", waitForText("#" + StateGenericBonus.LABEL_TWISTS, format(bonus.value), 10000));
        }
        assertNotNull(bonus.type, app.waitFor(claim, 10000));
        assertTrue(app.click(claim));
        assertTrue(bonus.type + " claimed", waitFor(() -> bonus.claimed, 10000));
        assertEquals(bonus.type, bonus.value, booked(bonus.id));
    }

    /** Taps the game's tile: its package downloads, the game opens in GameActivity and its page starts it. */
    private void startGame(Store.Game game) throws InterruptedException {
        app.settle(2000); // the game list is laid out
        View tile = app.find("#" + ((ComponentGameList) context().getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY))
                .getGameListModel().getGameIndexInOrderedList(game.id));
        long down = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, tile.getWidth() / 2f, tile.getHeight() / 2f, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, tile.getWidth() / 2f, tile.getHeight() / 2f, 0));
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 20000));
        assertTrue("GameActivity", waitFor(() -> app.game != null, 10000));
        // the wrapper page starts the game as it loads (the host's WebView runs no script)
        GameInterfaceBase page = (GameInterfaceBase) shadowOf(webView(app.root())).getJavascriptInterface("stateBridge");
        page.run();
        page.notifyPropertyChanged("GAME_MODE", "LOADING");
        page.notifyPropertyChanged("GAMEGUICREATED", "1");
        page.notifyPropertyChanged("GAME_MODE", "READY");
        app.settle(1000);
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** Runs until the state is the current one, closing the special offer if it shows first. */
    private boolean waitForStateClosingOffers(int stateId, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!app.waitForState(stateId, 500) && System.currentTimeMillis() < end) {
            if (app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 0)) {
                app.back();
            }
        }
        return app.waitForState(stateId, 0);
    }

    private boolean waitFor(BooleanSupplier condition, long maxMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + maxMs; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            app.settle(100);
        }
        return condition.getAsBoolean();
    }

    /** Runs until the shown view (see AppDriver.find) has a text that matches, for at most maxMs real time. */
    private boolean waitForText(String what, String regex, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        do {
            View view = app.find(what);
            // a bitmap font label draws the text of its renderer
            Object renderer = view instanceof AnimationView ? ((AnimationView) view).getActiveAnimation() : null;
            CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                    : renderer instanceof BitmapFontRenderer ? ((BitmapFontRenderer) renderer).getText() : null;
            if (text != null && text.toString().matches(regex)) {
                return true;
            }
            app.settle(100);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private Store.Bonus lastBonus() {
        synchronized (app.backend.store) {
            return user.bonuses.get(user.bonuses.size() - 1);
        }
    }

    /** What the stand-in booked to the player's balance for the bonus (or reward) with the id. */
    private long booked(long entityId) {
        synchronized (app.backend.store) {
            return user.transactions.stream().filter(t -> Long.valueOf(entityId).equals(t.get("entityId")))
                    .mapToLong(t -> ((Number) t.get("funMoney")).longValue()).sum();
        }
    }

    private static AppContext context() {
        return GtaApp.getInstance().getAppContext();
    }

    private static ComponentApp componentApp() {
        return (ComponentApp) context().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
    }

    private static String format(long value) {
        return String.format(java.util.Locale.US, "%,d", value);
    }
}
