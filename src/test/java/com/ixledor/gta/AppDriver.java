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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.views.ProgressControl;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.stateviews.StateView;
import com.rennonex.downloader.base.DownloaderService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import backend.BackendStandIn;
import okhttp3.tls.HandshakeCertificates;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.util.DataSource;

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
        // Android's media player reads the length of the app's sounds; Robolectric's is told it. At
        // the end of a looping sound it schedules the next end twice (doubling each round), so the
        // loop is restarted once here instead.
        for (File sound : new File("src/main/res/raw").listFiles()) {
            int id = app.getResources().getIdentifier(sound.getName().replaceFirst("\\.\\w+$", ""), "raw", app.getPackageName());
            try (AudioInputStream in = AudioSystem.getAudioInputStream(sound)) {
                int length = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(length, 0);
                info.scheduleEventAtOffset(length, (player, shadow) -> {
                    if (player.isLooping()) {
                        shadow.doStop();
                        new Handler(Looper.getMainLooper()).post(() -> { if (shadow.getState() == ShadowMediaPlayer.State.STARTED) shadow.doStart(); });
                    }
                });
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id), info);
            }
        }
        trustSupportStandIn(backend);
        AppDriver driver = new AppDriver(backend, Robolectric.buildActivity(MainActivity.class).setup());
        driver.settle(settleMs);
        return driver;
    }

    /** A device trusts a certificate installed on it: the JVM trusts the support stand-in's. */
    public static void trustSupportStandIn(BackendStandIn backend) {
        HandshakeCertificates trusted = new HandshakeCertificates.Builder().addPlatformTrustedCertificates()
                .addTrustedCertificate(backend.support.certificate.certificate()).build();
        SSLContext.setDefault(trusted.sslContext());
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted.sslSocketFactory());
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
        return find(what, true);
    }

    private View find(String what, boolean holder) {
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
        if (text == null || !holder) return text;
        for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        return text;
    }

    /**
     * Taps the shown view by resource id name, by "#tag" or by its text; false if none is shown.
     * As a person would, it waits (10 s at most) while the app shows that it is busy: the progress
     * overlay that the app lays over a busy screen takes the touches.
     */
    public boolean click(String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && findShown(root(), v -> v instanceof ProgressControl && v.isClickable()) != null; ) {
            settle(100);
        }
        boolean tapped = tap(find(what, false), 0);
        settle(1500);
        return tapped;
    }

    /**
     * A finger on the middle of the view's shown part, held for holdMs (past the long-press time
     * for a long press): a down and an up touch event dispatched through the window, so that the
     * view on top there gets them and a disabled or covered view ignores them. A view that a
     * scrolling view holds out of sight is scrolled to first, as a person would; the finger goes
     * on the largest part that no view above it that takes touches covers. False if none is shown.
     */
    public boolean tap(View view, long holdMs) throws InterruptedException {
        for (ViewParent parent = view == null ? null : view.getParent(); parent instanceof View; parent = parent.getParent()) {
            Rect shown = shown(view);
            View scroller = (View) parent;
            int[] at = new int[2], in = new int[2];
            view.getLocationInWindow(at);
            scroller.getLocationInWindow(in);
            if (scroller instanceof ScrollView && (shown == null || shown.height() < view.getHeight())) {
                scroller.scrollBy(0, at[1] - in[1] - (scroller.getHeight() - view.getHeight()) / 2);
            } else if (scroller instanceof HorizontalScrollView && (shown == null || shown.width() < view.getWidth())) {
                scroller.scrollBy(at[0] - in[0] - (scroller.getWidth() - view.getWidth()) / 2, 0);
            }
        }
        Rect shown = view == null ? null : shown(view);
        if (shown == null) return false;
        List<Rect> free = new ArrayList<>(List.of(shown));
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View other = parent.getChildAt(i);
                if (other.getZ() > child.getZ() || other.getZ() == child.getZ() && i > parent.indexOfChild(child)) cover(other, free);
            }
        }
        Rect finger = free.stream().max(Comparator.comparingInt(r -> r.width() * r.height())).orElse(shown);
        long down = SystemClock.uptimeMillis();
        activity().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, finger.exactCenterX(), finger.exactCenterY(), 0));
        if (holdMs > 0) settle(holdMs);
        activity().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, finger.exactCenterX(), finger.exactCenterY(), 0));
        return true;
    }

    /**
     * The part of the view in sight, in the window's coordinates: within the bounds of every view
     * that holds it (a touch reaches a view only there, even where it is drawn beyond them).
     */
    private static Rect shown(View view) {
        Rect shown = new Rect();
        int[] at = new int[2];
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            if (v == view) shown.set(bounds);
            else if (!shown.intersect(bounds)) return null;
        }
        return shown.isEmpty() ? null : shown;
    }

    /** Takes from the free parts what the shown views that take touches in the view's tree cover. */
    private static void cover(View view, List<Rect> free) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (!view.isClickable()) {
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) cover(((ViewGroup) view).getChildAt(i), free);
            return;
        }
        Rect cut = shown(view);
        for (Rect part : new ArrayList<>(free)) {
            if (cut == null || !Rect.intersects(part, cut)) continue;
            free.remove(part);
            int top = Math.max(part.top, cut.top), bottom = Math.min(part.bottom, cut.bottom);
            for (Rect left : new Rect[]{new Rect(part.left, part.top, part.right, cut.top), new Rect(part.left, cut.bottom, part.right, part.bottom),
                    new Rect(part.left, top, cut.left, bottom), new Rect(cut.right, top, part.right, bottom)}) {
                if (left.width() > 0 && left.height() > 0) free.add(left);
            }
        }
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

    public interface ViewTest {
        boolean matches(View view);
    }

    public static View findShown(View view, ViewTest test) {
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
