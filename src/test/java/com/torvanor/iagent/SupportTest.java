package com.torvanor.iagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;


import com.ixledor.gta.AppDriver;
import com.torvanor.iagent.activities.QuestionsActivity;
import com.torvanor.iagent.activities.SearchActivity;
import com.torvanor.iagent.configuration.CustomiAGENTConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * The support module's error path against the support stand-in (HTTPS, iAGENTConfig.json, its
 * certificate trusted as the app's start makes it), started as AndroidSupport starts it:
 * initConfiguration with the asset, then presentSearch. The module needs none of the app's start,
 * so a plain Application hosts it; its help, chat and contact form run from the app's start in
 * SupportNotificationJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SupportTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    private BackendStandIn server;

    @Before
    public void initConfiguration() throws Exception {
        server = BackendStandIn.shared();
        AppDriver.trustSupportStandIn(server);
        app = RuntimeEnvironment.getApplication();
        iAGENT.sharedInstance.lang = "en";
        iAGENT.sharedInstance.initConfiguration(app, "iAGENTConfig.json", new CustomiAGENTConfiguration());
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void serverErrorShowsTheLocalizedErrorAndNoList() {
        server.failNext("/faqs", 500, 1);
        ListView questions = openContext("Games").findViewById(R.id.chatListview);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The support service is not available right now. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(questions.getAdapter());
    }

    /** Waits for the context list of the search screen, then opens the questions of one context. */
    private QuestionsActivity openContext(String displayName) {
        iAGENT.presentSearch(app);
        ListView contexts = next(SearchActivity.class).findViewById(R.id.chatListview);
        await(() -> contexts.getAdapter() != null);
        for (int i = 0; i < contexts.getAdapter().getCount(); i++) {
            if (displayName.equals(contexts.getAdapter().getItem(i))) {
                contexts.performItemClick(null, i, i);
                return next(QuestionsActivity.class);
            }
        }
        throw new AssertionError("no context " + displayName);
    }

    /** Creates the activity that the module started last, as Android would. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (the module's requests answer on it). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
