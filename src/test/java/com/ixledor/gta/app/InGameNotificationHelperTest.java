/*
 * Gives InGameNotificationHelper the minimum it needs to build widgets (factory activity, bitmap
 * cache, file factory, resources and UI executor), then checks its notification strip. The test
 * covers the strip's position, the icon text of a featured max-bet notice, eviction of the oldest
 * notice past the limit of three, vertical stacking, and expiry once time passes.
 */
package com.ixledor.gta.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.R;
import com.ixledor.gta.app.models.ThemeModel;
import com.ixledor.gta.app.states.game.StateGTAGame;
import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.resources.AndroidResources;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.AndroidScheduler;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetFactory;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.PlatformUiExecutor;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application is used instead of the app's own, so no app-level startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InGameNotificationHelperTest {

    @Test
    public void stripShowsNotificationsAndExpiresThem() throws Exception {
        // setup() carries the activity through create, start and resume before the widgets are
        // built on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WidgetFactory.setActivity(activity);
        ActivityBitmapCache.createInstance(activity);
        FileFactory.create(activity, R.string.current_lang);
        IResources resources = new AndroidResources(activity);
        WidgetFactory factory = new WidgetFactory(new ThemeModel(null), resources, null);
        AsyncExecutors.setUiExecutor(new PlatformUiExecutor(new AndroidScheduler(activity)));

        // as the game view builds it: at most 3 at a time, each for a while
        IFrameLayoutWidget root = factory.createFrameLayout(1000, 600);
        // The 3 is the cap on notices shown at once, which the assertions below rely on.
        InGameNotificationHelper helper = new InGameNotificationHelper(3, 300);
        helper.onCreateView(factory, root, 500);
        // Places the strip at x 10, y 80 of the root, as the next asserts confirm within half a
        // pixel.
        helper.moveTo(root, 10, 80, 17);
        IViewWidget strip = root.findByTag(InGameNotificationHelper.CONTAINER_NOTIFICATIONS);
        assertEquals(10, strip.getX(), 0.5);
        assertEquals(80, strip.getY(), 0.5);

        InGameNotification maxbet = InGameNotificationHelper.createFadeInNotification(resources,
                StateGTAGame.NotificationType.FeaturedMaxbet, null, new Game.FeaturedAttributes(0, 1, 25, 0));
        assertEquals("+25%", maxbet.getIconText());
        helper.addNotification(factory, root, maxbet);
        // This list is not fetched again, so the later size checks require it to reflect later
        // additions and removals.
        List<IViewWidget> shown = strip.getSubWidgets();
        assertEquals(1, shown.size());
        IViewWidget first = shown.get(0);

        // a fourth one pushes the oldest out at once; the others stack below each other
        for (int i = 0; i < 3; i++) {
            helper.addNotification(factory, root, InGameNotificationHelper.createFadeInNotification(resources,
                    StateGTAGame.NotificationType.FeaturedXPExpired, null, null));
        }
        // One max-bet notice plus three more makes four, and the cap of 3 leaves three.
        assertEquals(3, shown.size());
        assertFalse(shown.contains(first));
        assertEquals(0, shown.get(0).getY(), 0.5);
        assertTrue(shown.get(1).getY() >= shown.get(0).getHeight());

        // after their time they fade out and leave the strip
        Thread.sleep(600);
        // The sleep lets wall-clock time pass, and idling the main looper for a second runs the
        // posted fade-outs, which empty the strip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shown.size());
    }
}
