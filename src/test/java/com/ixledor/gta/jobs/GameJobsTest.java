package com.ixledor.gta.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixledor.gta.AppDriver;
import com.ixledor.gta.GtaApp;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.StateGenericBonus;
import com.ixledor.gta.app.states.StateIconDownloadConfirmation;
import com.ixledor.gta.app.states.StateMarketingConsentReminder;
import com.ixledor.gta.app.states.StatePrepareLobby;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.views.GameIconControl;
import com.ixledor.gta.app.views.ProgressBarControl;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGame;
import com.rennonex.app.mvc.components.game_list.views.ViewBuilderGameListItem;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.states.StateUnfinishedSession;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.LinkedJackpot;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.components.message_box.states.StateMessageBox;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.states.StateWelcome;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.gameslibrary.html5.AndroidEmApiHandler;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendStandIn;
import backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Game tests from the program's start against the backend stand-in: the
 * lobby's game list, downloading and deleting a game package, starting a game in GameActivity with
 * the HTML5 game interface and its bridge, unfinished sessions and the game icon download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w891dp-h411dp-land-xhdpi")
public class GameJobsTest {

    @After
    public void endProcess() throws Exception {
        AppDriver.endProcess();
    }

    /**
     * The lobby's game list as the stand-in's catalogue makes it: each game's tile with its icon
     * from the icon bundle, the featured badge, the jackpot ticker, a room with its preview games,
     * the last played room and a linked jackpot series; the recommended order is kept for the
     * filter.
     */
    @Test
    public void browsesTheGameList() throws Exception {
        List<Store.Game> games = BackendStandIn.shared().store.games;
        String[][] tags = {{"room_top"}, {"room_top", "linkedjackpot_gold"}, {"linkedjackpot_gold"}};
        for (int i = 0; i < tags.length; i++) games.get(i).tags.addAll(List.of(tags[i]));
        try {
            browse(games);
        } finally {
            for (int i = 0; i < tags.length; i++) games.get(i).tags.removeAll(List.of(tags[i]));
        }
    }

    private void browse(List<Store.Game> games) throws Exception {
        AppDriver app = lobby();
        for (Store.Game game : games) {
            assertTrue("tile of " + game.shortId, tile(app, game.id) instanceof GameIconControl);
            assertTrue("icon of " + game.shortId, waitUntil(app, () -> tileImage(tile(app, game.id), ViewBuilderGameListItem.IMAGE_LORES_ICON) != null, 5000));
        }
        assertNotNull("featured", tileText(tile(app, games.get(0).id), ListItemControllerGame.LABEL_FEATURED_XP));
        String ticker = tileText(tile(app, games.get(1).id), ListItemControllerGame.LABEL_JACKPOT);
        assertTrue("jackpot ticker " + ticker, waitUntil(app, () -> !ticker.equals(tileText(tile(app, games.get(1).id), ListItemControllerGame.LABEL_JACKPOT)), 5000));
        assertNotNull("room", app.find("Top games"));
        assertEquals("rooms", List.of("room_top", "room_last_played"), List.of(gameList().getOrderedGamesArray()).stream()
                .filter(e -> e instanceof Room).map(e -> ((Room) e).getId()).collect(Collectors.toList()));
        LinkedJackpot series = (LinkedJackpot) List.of(gameList().getOrderedGamesArray()).stream().filter(e -> e instanceof LinkedJackpot).findFirst().orElse(null);
        assertEquals("linked jackpot", List.of(games.get(1).id, games.get(2).id), series.getGameIds());
        View seriesTile = tile(app, games.get(1).id).getParent() instanceof View ? (View) tile(app, games.get(1).id).getParent() : null;
        assertTrue("one tile for the series", seriesTile == tile(app, games.get(2).id).getParent() && seriesTile != tile(app, games.get(0).id).getParent());
        assertEquals("recommended", games.stream().map(game -> game.id).collect(Collectors.toList()), gameList().getRecommendedGameIds());
    }

    /** A game list that comes back without a game for this app shows the retry box; retrying lays out the fetched list. */
    @Test
    public void aFailedGameListShowsTheRetryBox() throws Exception {
        List<Store.Game> games = BackendStandIn.shared().store.games;
        games.forEach(game -> game.tags.remove("MaLordOfTheOcean"));
        try {
            AppDriver app = asGuest();
            assertNotNull("retry box", app.waitFor("Gamelist fetch failed", 10000));
            games.forEach(game -> game.tags.add("MaLordOfTheOcean"));
            assertTrue(app.click("#" + StateMessageBox.BUTTON_OPT1));
            assertTrue("tiles", waitUntil(app, () -> games.stream().allMatch(game -> tile(app, game.id) instanceof GameIconControl), 15000));
        } finally {
            games.forEach(game -> { if (!game.tags.contains("MaLordOfTheOcean")) game.tags.add("MaLordOfTheOcean"); });
        }
    }

    /**
     * A tap on a game that is not on the device downloads its package, which then starts the game:
     * the GAME state opens GameActivity, whose WebView loads the unpacked page with the stand-in's
     * launch parameters under the user bar; the page's bridge calls (loaded, pay-in, help, close)
     * reach the app, and closing returns to the lobby. In a game of each kind (the external message
     * API, the app's wrapper page) the rounds' XP and level reach the user bar, and the back key (and
     * the user bar's close button) return to the lobby.
     */
    @Test
    public void startsAGameInGameActivityAndItsBridgeCallsReachTheApp() throws Exception {
        Store.Game wrapped = BackendStandIn.shared().store.games.get(2);
        wrapped.externalMessageApi = false;
        try {
            startAndPlay(wrapped);
        } finally {
            wrapped.externalMessageApi = true;
        }
    }

    private void startAndPlay(Store.Game wrapped) throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        Store.Game game = app.backend.store.games.get(0);

        tap(app, shownTile(app, game.id), false);
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 20000));
        assertTrue("GameActivity", waitForGameActivity(app, 10000));
        File page = new File(Storage.getExternalStorageRoot(), game.shortId + "/game.html");
        assertTrue("unpacked " + page, page.isFile());
        WebView webView = webView(app);
        assertEquals("file:///" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        SlotInfo slot = ((ComponentApp) component(ComponentApp.COMPONENT_KEY)).getModels().getCurrentGameModel().getSlotInfo();
        assertEquals("launch parameters", String.valueOf(user.id), slot.gameParameters.get("playerId"));
        assertNotNull("user bar over the game", app.waitFor("#" + ControllerUserBar.BUTTON_CLOSE_GAME, 5000));

        AndroidEmApiHandler bridge = (AndroidEmApiHandler) shadowOf(webView).getJavascriptInterface("androidApp");
        bridge.postMessage("{\"Command\":\"GAME_INIT\"}");
        app.settle(1000);
        // the loaded game's rounds: their XP and level reach the user bar over the game
        assertTrue("XP socket", waitUntil(app, () -> app.backend.hubs.connections("nrgs", user.id) == 1, 10000));
        app.backend.store.spin(user.id, game.id, 4_000, 0);
        waitUntil(app, () -> "1 40%".equals(userBar(app)), 10000);
        assertEquals("level and XP", "1 40%", userBar(app));
        app.backend.store.spin(user.id, game.id, 8_000, 21_000);
        waitUntil(app, () -> "2 10%".equals(userBar(app)), 10000);
        assertEquals("level and XP", "2 10%", userBar(app));
        bridge.postMessage("{\"Command\":\"OPEN_HELP\"}");
        assertTrue("help", app.waitForState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, 10000));
        app.back();
        assertTrue(app.waitForState(ComponentApp.States.GAME, 10000));
        bridge.postMessage("{\"Command\":\"OPEN_SHOP\"}");
        assertTrue("pay-in: the shop", app.waitForState(ComponentShop.States.SHOP, 10000));
        app.back();
        assertTrue(app.waitForState(ComponentApp.States.GAME, 10000));
        bridge.postMessage("{\"Command\":\"CLOSE_GAME\"}");
        assertTrue("back in the lobby", waitUntil(app, () -> !inStack(ComponentApp.States.GAME) && app.game == null, 15000));
        assertTrue(inStack(ComponentApp.States.LOBBY));
        assertEquals("last played", List.of(game.id), List.of(gameList().getRoomArray()).stream()
                .filter(room -> room.getId().equals("room_last_played")).findFirst().get().getGameIds());
        // the user bar's close button and the back key leave such a page, which reports no game mode
        for (boolean closeButton : new boolean[] {true, false}) {
            backToLobby(app);
            play(app, game);
            ((AndroidEmApiHandler) shadowOf(webView(app)).getJavascriptInterface("androidApp")).postMessage("{\"Command\":\"GAME_INIT\"}");
            app.settle(1000);
            if (closeButton) assertTrue(app.click("#" + ControllerUserBar.BUTTON_CLOSE_GAME)); else app.back();
            assertTrue(closeButton ? "closed" : "left", waitUntil(app, () -> !inStack(ComponentApp.States.GAME) && app.game == null, 15000));
        }

        // a game without the external message API runs in the app's wrapper page, which talks to
        // the game interface registered as "stateBridge": the game's balance, XP and errors reach the app
        backToLobby(app);
        tap(app, shownTile(app, wrapped.id), false);
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 20000));
        assertTrue("GameActivity", waitForGameActivity(app, 10000));
        webView = webView(app);
        assertEquals("file:///android_asset/game.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream asset = app.game.get().getAssets().open("game.html")) {
            String wrapper = new String(asset.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue("the wrapper page starts the game and takes its properties", wrapper.contains("stateBridge.run()") && wrapper.contains("clientBridge"));
        }
        GameInterfaceBase stateBridge = (GameInterfaceBase) shadowOf(webView).getJavascriptInterface("stateBridge");
        stateBridge.run();
        stateBridge.notifyPropertyChanged("GAME_MODE", "LOADING");
        stateBridge.notifyPropertyChanged("GAMEGUICREATED", "1");
        stateBridge.notifyPropertyChanged("GAME_MODE", "READY");
        stateBridge.notifyPropertyChanged("BALANCE", "123456");
        app.settle(500);
        assertEquals("balance from the game", 123456, ((ComponentApp) component(ComponentApp.COMPONENT_KEY)).getUserModel().getFunMoney());
        app.backend.store.spin(user.id, wrapped.id, 4_000, 0);
        waitUntil(app, () -> "2 30%".equals(userBar(app)), 10000);
        assertEquals("level and XP", "2 30%", userBar(app));
        // the back key asks the game to leave; once it reports CLOSED, the lobby comes back
        app.back();
        assertEquals("clientBridge.setProperty(\"LEAVE_GAME\",\"\")", shadowOf(webView).getLastEvaluatedJavascript());
        // (the report leaves the game state on the main thread, which must not stall meanwhile)
        Activity gameActivity = app.game.get();
        long closing = System.nanoTime();
        stateBridge.notifyPropertyChanged("GAME_MODE", "CLOSED");
        long closingMs = (System.nanoTime() - closing) / 1_000_000;
        assertTrue("the main thread stalled " + closingMs + " ms", closingMs < 1500);
        assertTrue("left", waitUntil(app, () -> !inStack(ComponentApp.States.GAME) && app.game == null, 15000));
        assertTrue("GameActivity finished", waitUntil(app, gameActivity::isFinishing, 5000));
        backToLobby(app);
        play(app, wrapped);
        stateBridge = (GameInterfaceBase) shadowOf(webView(app)).getJavascriptInterface("stateBridge");
        stateBridge.handleError("ReferenceError: reels is not defined");
        assertTrue("closed on the error", waitUntil(app, () -> !inStack(ComponentApp.States.GAME) && app.game == null, 15000));
        assertTrue("the error in the lobby", showsAfterOffers(app, () -> app.texts().stream().anyMatch(t -> t.startsWith("Error game load"))));
    }

    /** The level and the XP progress that the user bar shows. */
    private static String userBar(AppDriver app) {
        View level = app.find("#" + ControllerUserBar.LABEL_CURRENT_LEVEL), xp = app.find("#" + ControllerUserBar.VALUESELECTOR_XP_PROGRESS);
        try {
            Field value = ProgressBarControl.class.getDeclaredField("_value");
            value.setAccessible(true);
            return level == null || xp == null ? null : ((TextView) level).getText() + " " + value.get(xp) + "%";
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The balance check first: without twists a game does not start, the out-of-credits screen
     * comes instead. Where the settings say so (the remote config's A/B flag, whose stand-in only
     * answers the app's defaults: set here as its answer would), the game runs in the launcher
     * activity.
     */
    @Test
    public void startsAGameInTheLauncherActivityWhereTheSettingsSaySo() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        long balance = user.balance;
        user.balance = 0;
        Store.Game game = app.backend.store.games.get(0);
        tap(app, shownTile(app, game.id), false);
        assertTrue("out of credits", app.waitForState(ComponentApp.States.OUT_OF_CREDITS, 20000));
        assertFalse(inStack(ComponentApp.States.GAME));
        user.balance = balance;
        backToLobby(app);

        GtaApp.getInstance().getAppContext().getAppConfigModel().setShowGameInMainActivity(true);
        tap(app, shownTile(app, game.id), false);
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 20000));
        assertTrue("the page", waitUntil(app, () -> webView(app) != null, 10000));
        assertNull("no GameActivity", app.game);
        assertEquals(app.controller.get(), webView(app).getContext());
        assertEquals("file:///" + new File(Storage.getExternalStorageRoot(), game.shortId + "/game.html").getAbsolutePath(), shadowOf(webView(app)).getLastLoadedUrl());
        closeGame(app);
    }

    /**
     * A game whose package is over 1 MB asks first where the settings say so (size on the tile and
     * in the box); its download shows progress on the tile, is unpacked on disk and starts the
     * game; a long press on the tile in the lobby deletes it after a confirmation.
     */
    @Test
    public void downloadsAGameAfterTheSizeConfirmationAndDeletesItOnLongPress() throws Exception {
        Store store = BackendStandIn.shared().store;
        Store.Game game = store.games.get(1);
        game.dataBytes = 1_500_000;
        store.settings.put("game_download_confirmation_dialog", "true");
        try {
            downloadAndDelete(game);
        } finally {
            game.dataBytes = 0;
            store.settings.remove("game_download_confirmation_dialog");
        }
    }

    private void downloadAndDelete(Store.Game game) throws Exception {
        AppDriver app = lobby();
        File folder = new File(Storage.getExternalStorageRoot(), game.shortId);
        View tile = shownTile(app, game.id);
        tap(app, tile, false);
        assertNotNull("size confirmation", app.waitFor("#" + StateMessageBox.BUTTON_OPT1, 10000));
        assertTrue(app.texts().toString(), app.texts().contains("Confirm game download message (1\u00A0MB)"));
        assertEquals("1\u00A0MB", tileText(tile, ListItemControllerGame.LABEL_DOWNLOAD_SIZE));
        assertTrue(app.click("#" + StateMessageBox.BUTTON_OPT1));

        assertTrue("the downloaded game starts", app.waitForState(ComponentApp.States.GAME, 20000));
        assertEquals("progress on the tile", "100%", tileText(tile, ListItemControllerGame.LABEL_DOWNLOAD_PROGRESS));
        assertTrue("unpacked", new File(folder, "game.html").isFile());
        assertEquals(game.dataBytes, new File(folder, "data.bin").length());
        assertTrue(waitForGameActivity(app, 10000));
        closeGame(app);

        tap(app, shownTile(app, game.id), true);
        assertNotNull("delete confirmation", app.waitFor("#" + StateMessageBox.BUTTON_OPT1, 10000));
        assertTrue(app.click("#" + StateMessageBox.BUTTON_OPT1));
        assertTrue("deleted", waitUntil(app, () -> !folder.exists(), 10000));
        assertEquals(Game.GameState.NEEDS_DOWNLOAD, gameList().getGameFromGameId(game.id).getGameState());
    }

    /**
     * A game left with an open session (the stand-in keeps it unfinished) is offered when another
     * game starts: "no" closes that session at the stand-in and starts the game asked for; "yes"
     * resumes the unfinished game instead.
     */
    @Test
    public void resumesOrClosesAnUnfinishedGameSession() throws Exception {
        AppDriver app = lobby();
        Store.User user = user(app);
        Store.Game first = app.backend.store.games.get(0), second = app.backend.store.games.get(2);
        play(app, first);
        closeGame(app);

        user.unfinishedSessions.add(session(first.id));
        tap(app, shownTile(app, second.id), false);
        assertNotNull("unfinished session", app.waitFor("#" + StateUnfinishedSession.BUTTON_CLOSE_GAME, 20000));
        assertTrue(app.click("#" + StateUnfinishedSession.BUTTON_CLOSE_GAME));
        assertTrue("closed at the stand-in", waitUntil(app, user.unfinishedSessions::isEmpty, 10000));
        assertTrue("the game asked for", app.waitForState(ComponentApp.States.GAME, 15000));
        assertEquals(second.id, currentGame().getId());
        assertTrue(waitForGameActivity(app, 10000));
        closeGame(app);

        user.unfinishedSessions.add(session(second.id));
        tap(app, shownTile(app, first.id), false);
        assertNotNull("unfinished session", app.waitFor("#" + StateUnfinishedSession.BUTTON_RESUME_GAME, 20000));
        assertTrue(app.click("#" + StateUnfinishedSession.BUTTON_RESUME_GAME));
        assertTrue("resumed", app.waitForState(ComponentApp.States.GAME, 15000));
        assertEquals(second.id, currentGame().getId());
    }

    private static Map<String, Object> session(int gameId) {
        Map<String, Object> session = new HashMap<>();
        session.put("id", 7000L + gameId);
        session.put("gameId", gameId);
        session.put("sessionType", "fun");
        session.put("state", "open");
        return session;
    }

    /**
     * On the first start, an icon bundle over 1 MB is downloaded only after a confirmation that
     * gives its size, where the settings say so; the startup then shows the download's progress
     * and unpacks the icons.
     */
    @Test
    public void downloadsAllGameIconsAfterAConfirmation() throws Exception {
        Store store = BackendStandIn.shared().store;
        store.iconArtBytes = 300_000;
        store.settings.put("icon_download_confirmation_dialog", "true");
        try {
            AppDriver app = AppDriver.start(0);
            assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_GUEST, 30000));
            assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
            assertNotNull("confirmation", app.waitFor("#" + StateIconDownloadConfirmation.BUTTON_DOWNLOAD, 30000));
            assertTrue("size " + app.texts(), app.texts().stream().anyMatch(t -> t.matches("Game icon prompt startup \\(\\d\u00A0MB\\)(?s).*")));
            List<String> progress = new ArrayList<>();
            ((TextView) find(app.root(), view -> Integer.valueOf(StatePrepareLobby.LABEL_PROGRESS).equals(view.getTag())))
                    .addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
                        public void onTextChanged(CharSequence text, int start, int before, int count) { progress.add(text.toString()); }
                        public void afterTextChanged(Editable text) { }
                    });
            assertTrue(app.click("#" + StateIconDownloadConfirmation.BUTTON_DOWNLOAD));
            assertNotNull("welcome bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
            assertTrue("progress " + progress, progress.stream().anyMatch(t -> t.matches("Downloading game icons: \\d+% \\(\\d\u00A0MB\\)")));
            for (Store.Game game : store.games) {
                File icons = new File(Storage.getExternalStorageRoot(), "game_icons");
                assertTrue("icon of " + game.shortId + " in " + java.util.Arrays.toString(icons.list()), new File(icons, game.shortId + "@small.webp").isFile() || new File(icons, game.shortId + "@hero.webp").isFile());
            }
        } finally {
            store.iconArtBytes = 0;
            store.settings.remove("icon_download_confirmation_dialog");
        }
    }

    // ---- helpers (other job tests use them too) ---------------------------------------------

    /**
     * Waits until the condition holds, closing what the lobby shows on top of itself meanwhile
     * (reminders, offers).
     */
    static boolean showsAfterOffers(AppDriver app, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 5 && !waitUntil(app, condition, 3000); i++) {
            if (!app.click("#" + StateMarketingConsentReminder.BUTTON_CONSENT_LATER)) {
                app.back();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Closes what the lobby shows on top of itself (reminders, offers) until it stays the current
     * state: some of them come a moment after the lobby, once its data is fetched.
     */
    static void backToLobby(AppDriver app) throws InterruptedException {
        boolean wasLobby = false;
        for (int i = 0; i < 8; i++) {
            app.settle(1500);
            boolean isLobby = GtaApp.getInstance().getStateMachine().getCurrentState().getId() == ComponentApp.States.LOBBY;
            if (isLobby && wasLobby) {
                return;
            }
            if (!isLobby && !app.click("#" + StateMarketingConsentReminder.BUTTON_CONSENT_LATER)) {
                app.back();
            }
            wasLobby = isLobby;
        }
        throw new AssertionError("LOBBY");
    }

    /** Starts the app and plays as a new guest into the lobby. */
    static AppDriver lobby() throws Exception {
        AppDriver app = asGuest();
        assertTrue("LOBBY", app.waitForState(ComponentApp.States.LOBBY, 10000));
        app.settle(2000); // the game list is laid out
        return app;
    }

    /** Starts the app and plays as a new guest: the welcome bonus, then the timed offer, closed. */
    static AppDriver asGuest() throws Exception {
        AppDriver app = AppDriver.start(0);
        assertTrue("WELCOME", app.waitForState(ComponentNrgsUserCore.States.WELCOME, 30000));
        assertNotNull(app.waitFor("#" + StateWelcome.BUTTON_GUEST, 10000));
        assertTrue(app.click("#" + StateWelcome.BUTTON_GUEST));
        assertNotNull("welcome bonus", app.waitFor("#" + StateGenericBonus.BUTTON_CLAIM, 30000));
        assertTrue(app.click("#" + StateGenericBonus.BUTTON_CLAIM));
        assertTrue("timed coin shop", app.waitForState(ComponentShop.States.TIMED_COIN_SHOP, 30000));
        // back closes the offer once its screen takes input
        for (int i = 0; i < 5 && !app.waitForState(ComponentApp.States.LOBBY, 1000); i++) {
            app.back();
        }
        return app;
    }

    static Object component(int key) {
        return GtaApp.getInstance().getAppContext().getComponentFactory().getComponent(key);
    }

    static GameListModel gameList() {
        return ((ComponentGameList) component(ComponentGameList.COMPONENT_KEY)).getGameListModel();
    }

    /** The stand-in's account of the player that the app is logged in as. */
    static Store.User user(AppDriver app) {
        String id = ((ComponentApp) component(ComponentApp.COMPONENT_KEY)).getUserModel().getUserId();
        return app.backend.store.users.get(Long.parseLong(id));
    }

    /** The lobby tile of the game: the list's views are tagged with their position. */
    static View tile(AppDriver app, int gameId) {
        return app.find("#" + gameList().getGameIndexInOrderedList(gameId));
    }

    /** The game's tile once the list shows it (the lobby lays its list out anew after a game). */
    static View shownTile(AppDriver app, int gameId) throws InterruptedException {
        View tile = null;
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            View before = tile(app, gameId);
            app.settle(500);
            tile = tile(app, gameId);
            if (tile != null && tile == before && tile.isAttachedToWindow()) {
                return tile;
            }
        }
        throw new AssertionError("tile of game " + gameId);
    }

    /** A finger on the view's shown middle, through the window: a tap, or held past the long-press time. */
    static void tap(AppDriver app, View view, boolean longPress) throws InterruptedException {
        assertTrue("shown", app.tap(view, longPress ? 1000 : 0));
        app.settle(500);
    }

    /** A text that the tile draws (the tile is one custom view that keeps its labels' texts). */
    static String tileText(View tile, int labelTag) {
        try {
            Field texts = tile.getClass().getDeclaredField("_texts");
            texts.setAccessible(true);
            return (String) ((SparseArray<?>) texts.get(tile)).get(labelTag);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An image that the tile draws, or null while it has none. */
    static Object tileImage(View tile, int imageTag) {
        try {
            Field images = tile.getClass().getDeclaredField("_images");
            images.setAccessible(true);
            return ((SparseArray<?>) images.get(tile)).get(imageTag);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the game's tile in the lobby and waits until the game runs in GameActivity. */
    static void play(AppDriver app, Store.Game game) throws InterruptedException {
        tap(app, shownTile(app, game.id), false);
        assertTrue("GAME", app.waitForState(ComponentApp.States.GAME, 20000));
        assertTrue("GameActivity", waitForGameActivity(app, 10000));
    }

    /** The page's close command (external message API) ends the game; back in the lobby. */
    static void closeGame(AppDriver app) throws InterruptedException {
        ((AndroidEmApiHandler) shadowOf(webView(app)).getJavascriptInterface("androidApp")).postMessage("{\"Command\":\"CLOSE_GAME\"}");
        assertTrue("game closed", waitUntil(app, () -> !inStack(ComponentApp.States.GAME) && app.game == null, 15000));
        backToLobby(app);
    }

    static Game currentGame() {
        return ((ComponentApp) component(ComponentApp.COMPONENT_KEY)).getModels().getCurrentGameModel().getGame();
    }

    static boolean inStack(int stateId) {
        return GtaApp.getInstance().getStateMachine().isStateWithIdInStack(stateId);
    }

    static boolean waitUntil(AppDriver app, BooleanSupplier condition, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.settle(100);
        }
        return condition.getAsBoolean();
    }

    static boolean waitForGameActivity(AppDriver app, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (app.game == null && System.currentTimeMillis() < end) {
            app.settle(100);
        }
        return app.game != null;
    }

    static WebView webView(AppDriver app) {
        return (WebView) find(app.root(), view -> view instanceof WebView);
    }

    /** The first view in the tree that matches, shown or not. */
    static View find(View view, Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }
}
