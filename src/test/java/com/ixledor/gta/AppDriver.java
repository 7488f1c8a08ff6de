package com.ixledor.gta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.stateviews.StateView;
import com.rennonex.downloader.base.DownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Starts the app under Robolectric against the backend stand-in and drives it as a person would:
 * click a view (by id name, by #tag or by its text), type into a field, go back, wait, print the
 * view tree, save a screenshot. Used by the start command (AppRun) and by the job tests.
 */
public class AppDriver {
    public final BackendStandIn backend;
    public final ActivityController<MainActivity> controller;
    /** The game's activity while it is open (see {@link #followGameActivity()}). */
    public ActivityController<GameActivity> game;
    private Bitmap frame;

    private AppDriver(BackendStandIn backend, ActivityController<MainActivity> controller) {
        this.backend = backend;
        this.controller = controller;
    }

    /** Starts the backend stand-in (once per JVM) and the launcher activity, then lets the app run for the given time. */
    public static AppDriver start(long settleMs) throws Exception {
        BackendStandIn backend = BackendStandIn.shared();
        // Android binds the manifest's services; Robolectric needs the binder handed in.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloaderService.class),
                Robolectric.setupService(DownloaderService.class).onBind(null));
        // Android runs the manifest's WorkManager initializer (androidx.startup) before the app;
        // Robolectric creates no content providers. WorkManager keeps one instance per process,
        // while Robolectric makes a new Application per test: the last one's is dropped first.
        for (String instance : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
        AppDriver driver = new AppDriver(backend, Robolectric.buildActivity(MainActivity.class).setup());
        driver.settle(settleMs);
        return driver;
    }

    /**
     * Robolectric makes a new Application for every test in one class loader, while the app may set
     * its state view ids once per process: a test that starts the app again resets that mark first.
     * The app's network threads finish first, so that none saves its models into the next test's app.
     */
    public static void endProcess() throws Exception {
        Thread.sleep(2000);
        Field setupCalled = StateView.class.getDeclaredField("sSetupCalled");
        setupCalled.setAccessible(true);
        setupCalled.setBoolean(null, false);
    }

    /** The activity in front: the game's while it is open, else the launcher activity. */
    public Activity activity() {
        return game != null ? game.get() : controller.get();
    }

    public View root() {
        return activity().getWindow().getDecorView();
    }

    /**
     * Runs the main looper (its clock five times as fast as real time) while the app's network
     * threads work, and draws the window each turn as a display would (animations advance on draw).
     */
    public void settle(long realMs) throws InterruptedException {
        long end = System.currentTimeMillis() + realMs;
        do {
            // task by task, so that the activity switch of a game follows the task that asks for it
            ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
            long until = SystemClock.uptimeMillis() + 100;
            for (Duration next; !(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= until; ) {
                looper.runOneTask();
                followGameActivity();
            }
            looper.idleFor(Duration.ofMillis(Math.max(0, until - SystemClock.uptimeMillis())));
            followGameActivity();
            View root = root();
            if (root.getWidth() > 0) {
                if (frame == null) frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(frame));
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Android opens the GameActivity that the game state starts and returns to the launcher
     * activity when the game state leaves (its view finishes the activity); Robolectric only
     * records the started intent, so the driver builds the activity from it and runs both life
     * cycles as Android would.
     */
    private void followGameActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (game == null && next != null && next.getComponent() != null
                && GameActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
            controller.pause();
            game = Robolectric.buildActivity(GameActivity.class, next).setup();
            controller.stop();
        } else if (game != null && (game.get().isFinishing()
                || !GtaApp.getInstance().getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME))) {
            game.pause();
            controller.restart().resume();
            game.stop().destroy();
            game = null;
        }
    }

    /** Runs until a view with the text (or a matching id name / #tag) is shown, for at most maxMs real time. */
    public View waitFor(String what, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        View view;
        while ((view = find(what)) == null && System.currentTimeMillis() < end) {
            settle(100);
        }
        return view;
    }

    /** Runs until the state machine's current state has the id, for at most maxMs real time. */
    public boolean waitForState(int stateId, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!isCurrentState(stateId) && System.currentTimeMillis() < end) {
            settle(100);
        }
        return isCurrentState(stateId);
    }

    private static boolean isCurrentState(int stateId) {
        State state = GtaApp.getInstance().getStateMachine().getCurrentState();
        return state != null && state.getId() == stateId;
    }

    /** A shown view by resource id name, by "#tag" or by its text (the view itself or the clickable view holding it). */
    public View find(String what) {
        View root = root();
        if (what.startsWith("#")) {
            return findShown(root, v -> String.valueOf(v.getTag()).equals(what.substring(1)));
        }
        int id = activity().getResources().getIdentifier(what, "id", activity().getPackageName());
        if (id != 0) {
            View view = findShown(root, v -> v.getId() == id);
            if (view != null) return view;
        }
        View text = findShown(root, v -> v instanceof TextView && what.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim()));
        if (text == null) return null;
        for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        return text;
    }

    public boolean click(String what) throws InterruptedException {
        View view = find(what);
        boolean clicked = view != null && view.performClick();
        settle(1500);
        return clicked;
    }

    public boolean type(String what, String text) throws InterruptedException {
        View view = find(what);
        EditText field = view instanceof EditText ? (EditText) view : (EditText) findShown(view, v -> v instanceof EditText);
        if (field == null) return false;
        field.requestFocus();
        field.setText(text);
        settle(500);
        return true;
    }

    /**
     * The app goes to the background, as the process lifecycle reports it. Robolectric creates no
     * manifest content providers, so androidx's ProcessLifecycleOwner is never initialized here:
     * the application's own lifecycle callbacks are called in its place.
     */
    public void pauseApp() throws InterruptedException {
        controller.pause().stop();
        ((AndroidApplication) activity().getApplication()).onEnterBackground();
        settle(1000);
    }

    /** The app comes back to the foreground (see {@link #pauseApp()}). */
    public void resumeApp() throws InterruptedException {
        controller.start().resume();
        ((AndroidApplication) activity().getApplication()).onEnterForeground();
        settle(1000);
    }

    /**
     * Opens a link as Android does: the package manager resolves the VIEW intent, and what it
     * resolves to, the running launcher activity (singleTask), gets it as its new intent.
     */
    public void openLink(Uri link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = activity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (target == null || !MainActivity.class.getName().equals(target.activityInfo.name)) {
            throw new AssertionError("the app does not open " + link + ": " + target);
        }
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        pauseApp();
        controller.newIntent(intent);
        resumeApp();
    }

    public void back() throws InterruptedException {
        activity().onBackPressed();
        settle(1500);
    }

    /** The texts shown, in tree order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        return texts;
    }

    public String tree() {
        StringBuilder out = new StringBuilder();
        dump(root(), "", out);
        return out.toString();
    }

    public File shot(String path) throws Exception {
        View root = root();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private interface ViewTest {
        boolean matches(View view);
    }

    private static View findShown(View view, ViewTest test) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (test.matches(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // the last child is drawn on top: popups first
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findShown(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // a generated id has no name
            }
        }
        if (view.getTag() instanceof Integer) out.append(" #").append(view.getTag());
        if (view.isClickable()) out.append(" [clickable]");
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
        }
    }
}
