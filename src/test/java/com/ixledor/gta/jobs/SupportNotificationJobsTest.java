package com.ixledor.gta.jobs;

import static com.ixledor.gta.jobs.GameJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.fyber.fairbid.ads.Rewarded;
import com.ixledor.gta.AndroidLocalNotificationWorker;
import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.MainActivity;
import com.ixledor.gta.PushActivity;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.BitmapFontRenderer;
import com.ixledor.gta.app.controllers.ControllerActionBar;
import com.ixledor.gta.app.controllers.ControllerAppSettings;
import com.ixledor.gta.app.controllers.ControllerTimeBonus;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateNotificationReminder;
import com.ixledor.gta.app.states.StateVideoLimitWarning;
import com.ixledor.gta.app.states.StateVideoWatched;
import com.rennonex.app.animation.AnimationView;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerShopBonus;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateLoginTrouble;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateUserLogin;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.torvanor.iagent.R;
import com.torvanor.iagent.activities.AnswersActivity;
import com.torvanor.iagent.activities.ChatActivity;
import com.torvanor.iagent.activities.ContactActivity;
import com.torvanor.iagent.activities.QuestionsActivity;
import com.torvanor.iagent.activities.SearchActivity;
import com.torvanor.iagent.iAGENT;

import ie.nordavex.extremepush.PushConnector;
import ie.nordavex.extremepush.api.model.Message;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.FutureTask;

import backend.Store;
import backend.SupportApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Support, notifications and links, each from the start against the backend stand-in: the support
 * module's help, chat and contact form reached from the app; a push message handed in through the
 * push SDK's stand-in; the local notifications; links and app shortcuts that open the app; and the
 * rewarded video from the action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class SupportNotificationJobsTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void endProcess() throws Exception {
        Rewarded.withdraw("lobby");
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppDriver.endProcess();
    }

    /**
     * Login trouble opens the support chat (as "User", nobody is logged in yet): the agent answers a
     * question, the typing is reported and leaving stops the chat. The settings open the help, whose
     * topics, questions, answers, rating and search come from the support server, and the error
     * report: the contact form with the player's data, an editable e-mail field and an attachment.
     */
    @Test
    public void supportChatFromLoginTroubleAndHelpAndErrorReportFromTheSettings() throws Exception {
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_LOGIN, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_LOGIN));
        assertTrue(app.click("#" + StateUserLogin.BUTTON_TROUBLE));
        assertTrue(app.click("#" + StateLoginTrouble.BUTTON_CHAT));
        ChatActivity chat = open(ChatActivity.class);
        assertEquals("User", chat.getIntent().getStringExtra("nickname"));
        EditText message = chat.findViewById(R.id.msgTxtFld);
        assertTrue("chat started", waitUntil(app, message::isEnabled, 10000));
        SupportApi.Chat started = app.backend.support.chats.get(String.valueOf(app.backend.support.chats.size()));
        message.setText("How do I get more coins?");
        assertTrue("typing reported", waitUntil(app, () -> started.customerTyping, 5000));
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView messages = chat.findViewById(R.id.chatListview);
        assertTrue("the agent's answer", waitUntil(app, () -> texts(messages, R.id.recvMsgTxtView).contains(
                "Collect the time bonus in the lobby, spin the daily bonus wheel or buy a coin pack in the shop."), 10000));
        chat.onBackPressed();
        assertTrue("chat stopped", waitUntil(app, () -> started.stopped, 5000));

        app.back();
        app.back();
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
        SettingsJobsTest.claimWelcomeBonusToTheLobby(app);
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_SETTINGS));
        assertTrue("SETTINGS", app.waitForState(ComponentApp.States.SETTINGS, 10000));
        assertTrue(app.click("App settings"));

        iAGENT.sharedInstance.context = null; // a new process has fetched no topics yet
        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_HELP));
        SearchActivity help = open(SearchActivity.class);
        ListView topics = help.findViewById(R.id.chatListview);
        assertTrue("topics", waitUntil(app, () -> topics.getAdapter() != null, 10000));
        // turning the device makes the help screen again, which keeps its topics
        ActivityController<?> turned = screens.get(screens.size() - 1);
        turned.recreate();
        assertFalse("help open after turning", turned.get().isFinishing());
        ListView turnedTopics = turned.get().findViewById(R.id.chatListview);
        assertNotNull(turnedTopics.getAdapter());
        turnedTopics.performItemClick(null, 1, 1);
        ListView questions = open(QuestionsActivity.class).findViewById(R.id.chatListview);
        assertTrue("questions", waitUntil(app, () -> questions.getAdapter() != null, 10000));
        assertEquals("How do I get more coins?", questions.getAdapter().getItem(0));
        questions.performItemClick(null, 0, 0);
        AnswersActivity answer = open(AnswersActivity.class);
        RecyclerView answers = answer.findViewById(R.id.chatListview);
        assertTrue(waitUntil(app, () -> answers.getChildCount() > 0, 5000));
        assertTrue(((TextView) answers.getChildAt(0)).getText().toString().startsWith("Collect the time bonus"));
        int ratings = app.backend.support.evaluations.size();
        answer.findViewById(R.id.thumb_up).performClick();
        assertEquals("Thank you for your feedback!", ((TextView) answer.findViewById(R.id.donateLabel)).getText().toString());
        assertTrue("rated", waitUntil(app, () -> app.backend.support.evaluations.size() > ratings, 5000));
        assertEquals(10, app.backend.support.evaluations.get(ratings).get("evaluation"));
        // the search: Android's search dialog hands the query to the searchable help screen
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "forgot password");
        screens.add(Robolectric.buildActivity(SearchActivity.class, search).setup());
        ListView found = open(QuestionsActivity.class).findViewById(R.id.chatListview);
        assertTrue("search result", waitUntil(app, () -> found.getAdapter() != null, 10000));
        assertEquals("I forgot my password. What can I do?", found.getAdapter().getItem(0));

        assertTrue(app.click("#" + ControllerAppSettings.BUTTON_REPORT_ERROR));
        ContactActivity contact = open(ContactActivity.class);
        EditText email = contact.findViewById(R.id.email);
        assertTrue("e-mail field editable", email.isEnabled());
        email.setText("guest@mail.example");
        ((EditText) contact.findViewById(R.id.subject)).setText("Error");
        ((EditText) contact.findViewById(R.id.description)).setText("The shop does not open.");
        File log = new File(contact.getCacheDir(), "app.log");
        Files.write(log.toPath(), "log lines".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ViewGroup) contact.findViewById(R.id.attachment_layout)).getChildAt(1).performClick();
        Intent pick = shadowOf(contact).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(contact).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(log)));
        int mails = app.backend.support.mails.size();
        shadowOf(contact).clickMenuItem(R.id.action_send_contact);
        assertTrue("sent", waitUntil(app, contact::isFinishing, 10000));
        Map<String, Object> mail = app.backend.support.mails.get(mails);
        assertEquals("guest@mail.example", mail.get("from"));
        assertTrue(String.valueOf(mail.get("bodyText")), String.valueOf(mail.get("bodyText"))
                .contains("Username:" + SettingsJobsTest.componentApp().getUserModel().getNickname()));
        assertEquals(List.of("app.log (9 bytes)"), mail.get("files"));
    }

    /**
     * The player's id goes to the push SDK as a tag, and with the tracking events to Adjust. A push
     * message tapped while the app is in the background reaches the app through the push SDK, opens
     * it and runs its call-to-action: the push opt-in reminder, whose subscribe button subscribes the
     * promotions channel.
     */
    @Test
    public void pushTagsAndATappedPushMessageOpensTheAppWithItsOptInReminder() throws Exception {
        ShadowLog.clear();
        AppDriver app = SettingsJobsTest.lobbyAsGuest();
        Store.User user = GameJobsTest.user(app);
        assertTrue("tags " + logs("PushConnector"), logs("PushConnector").contains("tag user.external_id=" + user.id));
        // the Adjust tracker's session, and the first day's daily bonus collected at the start, with the player's id
        assertTrue("adjust " + logs("Adjust"), logs("Adjust").containsAll(List.of("session created for app token stand-in-app (production)",
                "event bonus_daily_day1 revenue null null callback parameters {userid=" + user.id + "}")));

        app.pauseApp();
        Message push = new Message();
        push.data = new HashMap<>(Map.of("open", "push_reminder"));
        PushConnector.mPushConnector.receive(push);
        Intent tapped = SettingsJobsTest.nextStartedActivity();
        assertEquals(PushActivity.class.getName(), tapped.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(PushActivity.class, tapped).setup());
        Intent opened = SettingsJobsTest.nextStartedActivity();
        assertEquals(app.controller.get().getComponentName(), opened.getComponent());
        app.controller.newIntent(opened);
        app.resumeApp();

        assertTrue("NOTIFICATION_REMINDER", app.waitForState(ComponentApp.States.NOTIFICATION_REMINDER, 15000));
        assertTrue(app.click("#" + StateNotificationReminder.BUTTON_SUBSCRIBE));
        assertTrue("promotions subscribed", GtaApp.getInstance().getAppContext().getPushService().isSubscribedTo("channel.promotions"));
        assertTrue(logs("PushConnector").contains("tag channel.promotions=true"));
        assertNotNull("channel", notifications().getNotificationChannel("channel.promotions"));
    }

    /**
     * The shop bonus's reminder subscribes its notification, which WorkManager schedules for the
     * bonus's end; the time bonus's is scheduled too (the player subscribed it). When they are due
     * the worker posts them, and a tap on the shop bonus's opens the app in the coin shop.
     */
    @Test
    public void localNotificationsArePostedWhenDueAndTheShopBonusOneOpensTheCoinShop() throws Exception {
        AppDriver app = SettingsJobsTest.lobbyAsGuest();
        assertTrue(app.click("#" + ControllerUserBar.BUTTON_BUY_BIG));
        assertNotNull(app.waitFor("#" + ControllerShopBonus.BUTTON_COLLECT, 10000));
        assertTrue(app.click("#" + ControllerShopBonus.BUTTON_COLLECT));
        assertTrue("reminder", app.waitForState(ComponentApp.States.NOTIFICATION_REMINDER, 10000));
        assertTrue(app.click("#" + StateNotificationReminder.BUTTON_SUBSCRIBE));
        app.back();
        GameJobsTest.backToLobby(app);
        GtaApp.getInstance().getAppContext().getLocalNotificationService()
                .setSubscribedTo(LocalNotificationService.Channel.TIMED_BONUS, true, false);
        assertNotNull(app.waitFor("#" + ControllerTimeBonus.BUTTON_COLLECT, 10000));
        assertTrue(app.click("#" + ControllerTimeBonus.BUTTON_COLLECT));
        app.pauseApp();

        runWhenDue(LocalNotificationService.Channel.SHOP_BONUS, 2 * 3_600_000L);
        runWhenDue(LocalNotificationService.Channel.TIMED_BONUS, 3_600_000L);
        assertEquals("posted", 2, shadowOf(notifications()).getAllNotifications().size());
        Notification shopBonus = shadowOf(notifications()).getNotification(LocalNotificationService.Channel.SHOP_BONUS.getId());
        Notification timedBonus = shadowOf(notifications()).getNotification(LocalNotificationService.Channel.TIMED_BONUS.getId());
        assertEquals("the app", MainActivity.class.getName(),
                shadowOf(timedBonus.contentIntent).getSavedIntent().getComponent().getClassName());
        Intent tap = shadowOf(shopBonus.contentIntent).getSavedIntent();
        app.controller.newIntent(tap);
        app.resumeApp();
        assertTrue("coin shop", app.waitForState(ComponentShop.States.SHOP, 15000));
    }

    /**
     * A link opens the app before the login (Branch hands over its parameters, Adjust gets it): its
     * e-mail confirmation token and its target and value wait for the player's login, then the
     * address is confirmed (the DOI bonus follows) and the VIP advantages open. The login publishes
     * the app shortcuts, the coin shop's and one for each game the player played last, newest first;
     * a game's shortcut opens that game.
     */
    @Test
    public void aLinkBeforeTheLoginActsAfterItAndAppShortcutsOpenTheirTargets() throws Exception {
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        Store.User user = SettingsJobsTest.register(app, "Linker" + System.nanoTime() % 100000, false, true);
        String key;
        synchronized (app.backend.store) {
            key = app.backend.store.newEmailKey(user);
        }
        app.backend.store.spin(user.id, 101, 100, 100);
        app.backend.store.spin(user.id, 102, 100, 100);
        Uri link = Uri.parse("https://lordoftheocean.example/open?.nrgs-ce-token=" + key + "&target=open&value=vip");
        app.openLink(link);
        assertTrue("Adjust has the link", logs("Adjust").contains("opened with " + link));
        assertFalse("not before the login", user.emailConfirmed);

        SettingsJobsTest.login(app, user.nickname);
        assertTrue("VIP advantages", waitUntil(app, () -> GameJobsTest.inStack(ComponentApp.States.VIP_ADVANTAGES), 30000));
        assertTrue("e-mail confirmed", waitUntil(app, () -> user.emailConfirmed, 10000));
        // the bonus screens (the new player's, and the DOI bonus that the confirmation gave) and the offers
        for (int i = 0; i < 10 && !(GameJobsTest.inStack(ComponentApp.States.LOBBY)
                && GtaApp.getInstance().getStateMachine().getCurrentState().getId() == ComponentApp.States.LOBBY
                && user.bonuses.stream().allMatch(bonus -> bonus.claimed)); i++) {
            if (app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 5000) != null) {
                app.click("#" + StateGenericBonus.BUTTON_CLAIM);
            } else {
                app.back();
            }
        }
        assertTrue("DOI bonus claimed", user.bonuses.stream().anyMatch(bonus -> bonus.type.equals("DOI") && bonus.claimed));

        Map<String, ShortcutInfo> shortcuts = new TreeMap<>();
        for (ShortcutInfo shortcut : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(shortcut.getId() + " " + shortcut.getLongLabel(), shortcut);
        }
        assertEquals(List.of("LAUNCH_0 Fruit Fiesta", "LAUNCH_1 Deep Sea Treasures", "coinshop Coin title"),
                new ArrayList<>(shortcuts.keySet()));
        app.pauseApp();
        app.controller.newIntent(shortcuts.get("LAUNCH_1 Deep Sea Treasures").getIntent());
        app.resumeApp();
        assertTrue("the game", waitUntil(app, () -> GameJobsTest.inStack(ComponentApp.States.GAME), 30000));
        assertEquals(101, SettingsJobsTest.models().getCurrentGameModel().getGame().getId());
    }

    /**
     * The action bar's video: the ad service's stand-in has an ad (offered by the test), the
     * consent is asked first, the video plays and the watched popup follows; the ad network's
     * reward reaches the server, which tells the app, and the app claims it. With no video left the
     * limit warning shows, whose upgrade opens the coin shop.
     */
    @Test
    public void watchingAVideoForCoinsFromTheActionBarThenTheVideoLimit() throws Exception {
        Rewarded.offer("lobby");
        AppDriver app = SettingsJobsTest.lobbyAsGuest();
        Store.User user = GameJobsTest.user(app);
        String watch = "#" + ControllerActionBar.ActionBarSlot.WatchVideo.getButtonTag();
        assertNotNull("video button", app.waitFor(watch, 10000));
        assertTrue(app.click(watch));
        assertTrue("VIDEO_AD", app.waitForState(ComponentApp.States.VIDEO_AD, 10000));
        // the ad's own screen covered the app and hands the focus back at its end
        app.controller.windowFocusChanged(true);
        assertTrue("VIDEO_WATCHED", app.waitForState(ComponentApp.States.VIDEO_WATCHED, 10000));
        long balance = user.balance;
        Store.Bonus reward;
        synchronized (app.backend.store) {
            reward = app.backend.store.addBonus(user, "VideoAdLobby", 2_000, null);
        }
        assertTrue("reward claimed", waitUntil(app, () -> reward.claimed, 10000));
        assertEquals(balance + 2_000, user.balance);
        assertTrue("the next video's value", waitUntil(app,
                () -> "2,000".equals(bitmapText(app.find("#" + StateVideoWatched.LABEL_TWISTS))), 15000));
        assertNotNull(app.waitFor("#" + StateVideoWatched.BUTTON_CLAIM, 5000));
        assertTrue(app.click("#" + StateVideoWatched.BUTTON_CLAIM));
        GameJobsTest.backToLobby(app);

        // the player's other four videos are rewarded too (the stand-in's limit is five); later the ad service has an ad again
        List<Store.Bonus> rewards = new ArrayList<>();
        synchronized (app.backend.store) {
            for (int i = 0; i < 4; i++) {
                rewards.add(app.backend.store.addBonus(user, "VideoAdLobby", 2_000, null));
            }
        }
        assertTrue("rewards claimed", waitUntil(app, () -> rewards.stream().allMatch(bonus -> bonus.claimed), 10000));
        app.pauseApp();
        Rewarded.offer("lobby");
        app.resumeApp();
        assertNotNull("video button", app.waitFor(watch, 10000));
        assertTrue(app.click(watch));
        assertTrue("VIDEO_LIMIT_WARNING", app.waitForState(ComponentApp.States.VIDEO_LIMIT_WARNING, 10000));
        assertTrue("the wait " + app.texts(), waitUntil(app,
                () -> app.texts().stream().anyMatch(text -> text.matches("Videolimit wait [1-5].*")), 5000));
        assertTrue(app.click("#" + StateVideoLimitWarning.BUTTON_UPGRADE));
        assertTrue("coin shop", app.waitForState(ComponentShop.States.SHOP, 10000));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Builds the activity that the app started last, as Android would. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = SettingsJobsTest.nextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static List<String> texts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textViewId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The text that a bitmap font label draws. */
    private static String bitmapText(View label) {
        Object renderer = label instanceof AnimationView ? ((AnimationView) label).getActiveAnimation() : null;
        return renderer instanceof BitmapFontRenderer ? String.valueOf(((BitmapFontRenderer) renderer).getText()) : null;
    }

    /**
     * The channel's work, which WorkManager holds until the bonus's end (the delay), runs as
     * WorkManager runs it then: its worker with the work's input. (WorkManager 2.7 keeps the real
     * time, which a test can't move on.)
     */
    private static void runWhenDue(LocalNotificationService.Channel channel, long delayMs) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(
                context.getString(com.ixledor.gta.R.string.local_notification_intent) + "." + channel).get().get(0);
        assertEquals(channel + " scheduled", WorkInfo.State.ENQUEUED, work.getState());
        // Room refuses the main thread
        FutureTask<WorkSpec> spec = new FutureTask<>(() -> WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao()
                .getWorkSpec(work.getId().toString()));
        new Thread(spec).start();
        assertEquals(channel + " due at the bonus's end", delayMs, spec.get().initialDelay, 60_000);
        WorkerParameters parameters = new WorkerParameters(work.getId(), spec.get().input, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new AndroidLocalNotificationWorker(context, parameters).doWork());
    }

    /** What the SDK stand-in wrote to the log under the tag. */
    private static List<String> logs(String tag) {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            logs.add(item.msg);
        }
        return logs;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
