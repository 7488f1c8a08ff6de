package com.rennonex.downloader;

import com.ixledor.gta.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import backend.BackendStandIn;
import backend.Store;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.AndroidFileSystem;
import com.rennonex.downloader.base.DownloaderService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidGameDownloadHandlerTest {

    /**
     * CopyOnWriteArrayList lets listener callbacks add from another thread while the test thread
     * reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The two counts are the finish without a game that the service's start reports, then the
     * game's own finish, cancel or error.
     */
    private final CountDownLatch done = new CountDownLatch(2);
    private BackendStandIn server;
    private AndroidGameDownloadHandler handler;

    @Before
    public void bindDownloader() throws Exception {
        server = BackendStandIn.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's DownloaderService, bound as Android binds it
        DownloaderService service = Robolectric.setupService(DownloaderService.class);
        // Registers the service's binder under its component name, so the handler's bind to
        // DownloaderService is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloaderService.class), service.onBind(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new AndroidGameDownloadHandler(app, () -> activity, null, new AndroidFileSystem());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppDriver.endProcess();
    }

    /** Initializes the handler with the game, downloads it and waits for the outcome. */
    private void download(Game game) throws InterruptedException {
        handler.initialize(List.of(game), new IGameDownloadListener() {
            @Override public void onDownloadProgress(String gameId, int percentage) { }
            @Override public void onDownloadFinished(String gameId) { events.add("finished " + gameId); done.countDown(); }
            @Override public void onDownloadCancelled(String gameId) { events.add("cancelled " + gameId); done.countDown(); }
            @Override public void onIndicateActivity(String gameId, boolean isActive) { }
            @Override public void onDownloadError(String gameId, GameDownloadErrorReason reason) { events.add(reason + " " + gameId); done.countDown(); }
        });
        // Idling runs the main-looper work of the bind, so its start report is in events, and has
        // taken the first latch count, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // the bound service reports its start as a finish without a game
        assertEquals(List.of("finished null"), events);
        assertTrue(handler.isInitialized());
        assertFalse(handler.isReadyToPlay(game.getClientName()));
        assertTrue(handler.startDownload(game.getClientName()));
        // Waits up to 30 s for the second count, so a download that never reports fails the test
        // instead of hanging it.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** A game of the catalogue, its package where asset_url_game_clients puts it. */
    private Game game(String version) {
        Store.Game served = server.store.games.get(0);
        String zip = served.shortId + "_" + version + ".zip";
        return new Game(served.name, served.id, served.shortId, served.shortId, null, version,
                server.baseUrl() + "/assets/games/" + zip, zip, false, true, true);
    }

    @Test
    public void aGameWhoseClientNameHasCapitalsDownloads() throws Exception {
        Game served = game(server.store.games.get(0).version);
        // Only the client name gains the capital prefix; the URL and file name stay those of the
        // served package. For a short id s, the client name is Deeps while the file stays
        // s_<version>.zip.
        Game game = new Game(served.getName(), served.getId(), "Deep" + served.getClientName(), served.getClientName(), null, served.getVersion(),
                served.getGameStartUrl(), served.getDownloadFilename(), false, true, true);
        download(game);
        assertEquals(List.of("finished null", "finished " + game.getClientName()), events);
        assertTrue(handler.isReadyToPlay(game.getClientName()));
    }

    @Test
    public void aPackageTheServerDoesNotHaveIsAnError() throws Exception {
        Game game = game("9.9.9");
        download(game);
        assertEquals(List.of("finished null", "UNKNOWN " + game.getClientName()), events);
        assertFalse(handler.isReadyToPlay(game.getClientName()));
    }
}
