package com.ixledor.gta.jobs;

import static com.ixledor.gta.jobs.GameJobsTest.backToLobby;
import static com.ixledor.gta.jobs.GameJobsTest.lobby;
import static com.ixledor.gta.jobs.GameJobsTest.shownTile;
import static com.ixledor.gta.jobs.GameJobsTest.tap;
import static com.ixledor.gta.jobs.GameJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixledor.gta.AndroidApplication;
import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.R;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.StateBoosterExpired;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateHighrollerBalanceWarning;
import com.ixledor.gta.app.states.StateNotificationReminder;
import com.ixledor.gta.app.states.StateOutOfCredits;
import com.ixledor.gta.app.states.StateVIPLevelUp;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerBoosterCard;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerShopBonus;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerStampCardBar;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerVipInformation;
import com.rennonex.app.mvc.components.coin_shop.controllers.ListItemControllerCoinShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.states.StatePurchaseSuccess;
import com.rennonex.app.mvc.components.coin_shop.states.StateTimedCoinShop;
import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.purchase_common.AndroidPurchaseHandlerApi;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Shop and purchase tests from the program's start against the backend stand-in.
 * The billing stand-in knows no products and answers every purchase flow unpaid; where a job needs a
 * paid purchase, the test hands the app's purchase handler a completed Play purchase itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class ShopJobsTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    @Test
    public void shopFromTheUserBarShowsPacksVipAndStampCardAndCollectsTheShopBonus() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_BUY_BIG));
        assertTrue("SHOP", app.waitForState(ComponentShop.States.SHOP, 10000));
        assertNotNull("coin packs", app.waitFor("#" + ListItemControllerCoinShop.BUTTON_BUY, 10000));
        // the stand-in's three packs, each priced "-": the store gives no prices here
        List<String> texts = app.texts();
        for (String twists : new String[]{"200,000", "1,200,000", "3,000,000"}) {
            assertTrue(twists + " in " + texts, texts.contains(twists));
        }
        assertEquals("-", text(app, "#" + ListItemControllerCoinShop.BUTTON_BUY));
        assertTrue("VIP points of a pack " + texts, texts.contains("+ 100 Vip"));
        assertTrue(text(app, "#" + ControllerVipInformation.VIP_LEVEL_TEXT).contains("BRONZE"));
        assertTrue(text(app, "#" + ControllerStampCardBar.LABEL_ESTIMATED_BONUS).contains("500,000"));

        // shop bonus: collected at the stand-in, then the countdown; the first claim asks for the notification
        long balance = user.balance;
        assertTrue(app.click("#" + ControllerShopBonus.BUTTON_COLLECT));
        assertEquals(balance + 10_000, user.balance);
        assertTrue("notification reminder", app.waitForState(ComponentApp.States.NOTIFICATION_REMINDER, 10000));
        assertTrue(app.click("#" + StateNotificationReminder.BUTTON_SUBSCRIBE));
        String work = RuntimeEnvironment.getApplication().getString(R.string.local_notification_intent) + "."
                + LocalNotificationService.Channel.SHOP_BONUS;
        List<WorkInfo> scheduled = WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(work).get();
        assertEquals("shop bonus notification", WorkInfo.State.ENQUEUED, scheduled.get(0).getState());
        assertTrue(app.waitForState(ComponentShop.States.SHOP, 10000));
        assertTrue(text(app, "#" + ControllerShopBonus.LABEL_TIME_LEFT).startsWith("01:59:"));

        assertTrue(app.click("#" + ControllerStampCardBar.BUTTON_INFO));
        assertTrue("STAMP_INFO", app.waitForState(ComponentApp.States.STAMP_INFO, 10000));
        app.back();
        assertTrue(app.waitForState(ComponentShop.States.SHOP, 10000));
    }

    @Test
    public void buyingACoinPackAnswersUnpaidAndAHandedInPurchaseIsValidatedAndCredited() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        buyTheFirstPack(app);
        // the server order is made, the store answers unpaid: the purchase error box
        assertEquals("order " + user.pendingOrders, 1, user.pendingOrders.size());
        assertTrue(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 10000));
        assertTrue(app.texts().contains("Purchase error title"));
        String supportChat = string("loc_settings_support_chat").toUpperCase();
        assertFalse(app.texts().contains(supportChat));
        closeBox(app);
        // a second failed payment also offers the support chat
        assertTrue(app.click("#" + ListItemControllerCoinShop.BUTTON_BUY));
        assertTrue(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 10000));
        assertTrue(app.texts().contains(supportChat));
        closeBox(app);

        // Play reports the payment as pending (paid later, e.g. in cash): the pending message, nothing booked
        long balance = user.balance;
        handInPurchase(app, user, 4);
        assertTrue(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 10000));
        assertTrue(app.texts().contains(string("loc_purchase_pending_message")));
        closeBox(app);
        assertEquals(balance, user.balance);

        handInPaidPurchase(app, user);
        assertTrue("PURCHASE_SUCCESS", app.waitForState(ComponentShop.States.PURCHASE_SUCCESS, 15000));
        assertEquals(balance + 3_000_000, user.balance);
        assertEquals("3,000,000", text(app, "#" + StatePurchaseSuccess.LABEL_TWIST_GAIN));
        assertEquals("+ 100 Vip points abbrev", text(app, "#" + StatePurchaseSuccess.LABEL_VIP_POINTS_GAIN));
        assertTrue(app.click("#" + StatePurchaseSuccess.BUTTON_AWESOME));
        // back in the lobby the purchase's stamp shows (the VIP level reached may follow on top)
        long end = System.currentTimeMillis() + 15000;
        while (!GtaApp.getInstance().getStateMachine().isStateWithIdInStack(ComponentShop.States.STAMP_COLLECTED)
                && System.currentTimeMillis() < end) {
            app.settle(200);
        }
        assertTrue("STAMP_COLLECTED", GtaApp.getInstance().getStateMachine().isStateWithIdInStack(ComponentShop.States.STAMP_COLLECTED));
    }

    /** With four stamps collected, the next purchase fills the card: its bonus popup, whose claim books the card's bonus. */
    @Test
    public void thePurchaseThatFillsTheStampCardBringsTheCardsBonus() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        synchronized (app.backend.store) {
            for (int stamp = 1; stamp < 5; stamp++) {
                user.purchases.add(Map.of("transactionId", stamp, "paidDate", "2024-01-01T12:00:00", "itemId", "tier1", "funMoney", 200_000));
            }
        }
        buyTheFirstPack(app);
        assertTrue(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 10000));
        closeBox(app);
        handInPaidPurchase(app, user);
        assertTrue("PURCHASE_SUCCESS", app.waitForState(ComponentShop.States.PURCHASE_SUCCESS, 15000));
        long balance = user.balance;
        assertTrue(app.click("#" + StatePurchaseSuccess.BUTTON_AWESOME));
        // the VIP level that the purchase reaches may come first in the lobby: it is left by its button and back
        long end = System.currentTimeMillis() + 15000;
        while (app.find("#" + StateGenericBonus.BUTTON_CLAIM) == null && System.currentTimeMillis() < end) {
            if (app.click("#" + StateVIPLevelUp.BUTTON_CONTINUE) && app.waitForState(ComponentApp.States.VIP_ADVANTAGES, 5000)) {
                app.back();
            }
            app.settle(200);
        }
        assertNotNull("stamp card bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 1000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        assertEquals(balance + 500_000, user.balance);
    }

    @Test
    public void aPendingPurchaseIsResumedAtTheNextStart() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        buyTheFirstPack(app);
        assertTrue(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 10000));
        closeBox(app);
        // the store's purchase arrives, but its validation fails: it stays pending
        long balance = user.balance;
        app.backend.failNext("validateExternalShopPurchase", 500, 1);
        handInPaidPurchase(app, user);
        assertTrue(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 10000));
        assertTrue(app.texts().contains("Purchase error title"));
        assertEquals(balance, user.balance);
        assertNotNull("pending", shopModel().getPurchaseReceipt());

        app = nextStart(app);
        long end = System.currentTimeMillis() + 40000;
        while (user.balance == balance && System.currentTimeMillis() < end) {
            app.settle(200);
        }
        assertEquals(balance + 3_000_000, user.balance);
        app.settle(2000);
        assertEquals(String.format("%,d", user.balance), text(app, "#" + ControllerUserBar.LABEL_BALANCE));
        assertNull("no longer pending", shopModel().getPurchaseReceipt());
        // the lobby's queue shows the timed offer first (and, as the credit lands, the VIP level-up, which
        // is left by its button); once they are closed, the resumed purchase's success
        for (int i = 0; i < 5 && !app.waitForState(ComponentShop.States.PURCHASE_SUCCESS, 3000); i++) {
            if (!app.click("#" + StateVIPLevelUp.BUTTON_CONTINUE)) {
                app.back();
            }
        }
        assertTrue("PURCHASE_SUCCESS", app.waitForState(ComponentShop.States.PURCHASE_SUCCESS, 1000));
    }

    @Test
    public void boosterCardCountsDownAndTheExpiredBoosterIsOfferedAgainButNotSoldWithoutAStorePrice() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        long now = app.backend.store.now();
        user.boosters.put(1, new long[]{now - 60_000, now + 8_000, 50});
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_BUY_BIG));
        assertTrue(app.waitForState(ComponentShop.States.SHOP, 10000));
        assertTrue(app.click(boosterTab()));
        // the time bonus card counts the running booster down; no card sells without a store price
        assertTrue(app.waitFor("#" + ControllerBoosterCard.LABEL_ACTIVE_TIME, 10000) != null);
        assertTrue(text(app, "#" + ControllerBoosterCard.LABEL_ACTIVE_TIME).matches("00:00:0\\d"));
        assertNotNull(app.find("#" + ControllerBoosterCard.LABEL_UNAVAILABLE));
        assertTrue(app.click("#" + ControllerBoosterCard.BUTTON_INFO));
        assertTrue("info side", app.find("#" + ControllerBoosterCard.BUTTON_BACK).isEnabled());
        assertTrue(app.click("#" + ControllerBoosterCard.BUTTON_BACK));
        app.back();

        // back in the lobby the booster runs out: the rebuy offer, whose buy button needs a store price
        assertTrue("BOOSTER_EXPIRED", app.waitForState(ComponentApp.States.BOOSTER_EXPIRED, 30000));
        app.settle(1000);
        assertEquals("1 HOUR", text(app, "#" + StateBoosterExpired.LABEL_BOOSTER_DURATION));
        assertEquals("+50%", text(app, "#" + StateBoosterExpired.LABEL_BIG_PERCENTAGE));
        assertNull(app.find("#" + StateBoosterExpired.BUTTON_BUY));
    }

    @Test
    public void timedCoinShopCountsDownAndTooLowABalanceOffersCoins() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_DEAL));
        assertTrue("TIMED_COIN_SHOP", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 10000));
        String timer = text(app, "#" + StateTimedCoinShop.LABEL_TIMER);
        app.settle(1500);
        assertTrue(timer + " counts down", text(app, "#" + StateTimedCoinShop.LABEL_TIMER).compareTo(timer) < 0);
        assertEquals("400,000", text(app, "#" + StateTimedCoinShop.LABEL_TWISTS_TOTAL));
        backToLobby(app);

        // the high-roller game asks for its minimum balance
        tap(app, shownTile(app, 104), false);
        assertTrue("HIGHROLLER_BALANCE_WARNING", app.waitForState(ComponentApp.States.HIGHROLLER_BALANCE_WARNING, 15000));
        assertTrue(text(app, "#" + StateHighrollerBalanceWarning.LABEL_BALANCE).contains("20,000,000"));
        app.back();

        // any other game with an empty balance: out of credits, with a coin pack to buy
        user.balance = 0;
        tap(app, shownTile(app, 101), false);
        assertTrue("OUT_OF_CREDITS", app.waitForState(ComponentApp.States.OUT_OF_CREDITS, 15000));
        assertNotNull(app.waitFor("#" + StateOutOfCredits.BUTTON_BUY, 5000));
        assertEquals("200,000", text(app, "#" + StateOutOfCredits.LABEL_TWISTS_FINAL));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The shop from the user bar, and a tap on its first pack's buy button. */
    private static void buyTheFirstPack(AppDriver app) throws InterruptedException {
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_BUY_BIG));
        assertNotNull(app.waitFor("#" + ListItemControllerCoinShop.BUTTON_BUY, 15000));
        assertTrue(app.click("#" + ListItemControllerCoinShop.BUTTON_BUY));
    }

    private static String text(AppDriver app, String what) {
        View view = app.find(what);
        assertNotNull(what, view);
        return String.valueOf(((TextView) view).getText());
    }

    private static ShopModel shopModel() {
        return ((ComponentShop) GtaApp.getInstance().getAppContext().getComponentFactory()
                .getComponent(ComponentShop.COMPONENT_KEY)).getModels().getShopModel();
    }

    private static String string(String key) {
        return GtaApp.getInstance().getAppContext().getResources().getString(key);
    }

    /** The shop's booster tab, by its caption. */
    private static String boosterTab() {
        return string("loc_booster_title");
    }

    /** Closes a message box with its OK button (back does not close it). */
    private static void closeBox(AppDriver app) throws InterruptedException {
        assertTrue(app.click(string("loc_ok").toUpperCase()));
        assertFalse(app.waitForState(ComponentMessageBox.States.MESSAGE_BOX, 500));
    }

    /** What Play would hand the app's purchase listener once the user has paid for the ordered product. */
    private static void handInPaidPurchase(AppDriver app, Store.User user) throws Exception {
        handInPurchase(app, user, 0);
    }

    /** A Play purchase of the ordered product in the given state ("purchaseState": 0 purchased, 4 pending). */
    private static void handInPurchase(AppDriver app, Store.User user, int state) throws Exception {
        String product = user.pendingOrders.values().iterator().next();
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.3345-" + user.id + "\",\"packageName\":\"com.ixledor.gta.ma.lordoftheocean\","
                + "\"productId\":\"" + product + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":" + state + ","
                + "\"purchaseToken\":\"token-" + user.id + "\",\"quantity\":1,\"acknowledged\":false}", "signature-" + user.id);
        AndroidPurchaseHandlerApi api = (AndroidPurchaseHandlerApi) GtaApp.getInstance().getAppContext().getPurchaseHandlerApi();
        Field handler = AndroidPurchaseHandlerApi.class.getDeclaredField("_handler");
        handler.setAccessible(true);
        ((PurchasesUpdatedListener) handler.get(api)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
        app.settle(500);
    }

    /** Ends the app's process (the stored settings stay) and starts it again. */
    private static AppDriver nextStart(AppDriver app) throws Exception {
        app.controller.pause().stop().destroy();
        Field appContext = AndroidApplication.class.getDeclaredField("_appContext");
        appContext.setAccessible(true);
        appContext.set(RuntimeEnvironment.getApplication(), null);
        AppDriver.endProcess();
        return AppDriver.start(0);
    }
}
