package com.rennonex.network;

import android.app.Application;

import com.rennonex.app.core.network.AndroidUrlRequester;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.crm.Crm;
import com.rennonex.network.crm.calls.BannerCampaignV3GetResponse;
import com.rennonex.network.mobilecore.AtPlayHelper;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.AppSettingsGetResponse;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.calls.LeaderboardGetResponse;
import com.rennonex.network.mobilecore.types.LeaderBoardsFilter;
import com.rennonex.network.mobilecore.websocket.AtPlayQueryResponseMessage;
import com.rennonex.network.mobilecore.websocket.MobileCoreWebSocket;
import com.rennonex.network.mobilecore.websocket.MobileCoreWebSocketMessageParser;
import com.rennonex.network.nrgs.INrgsInformationProvider;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.AuthLoginResponse;
import com.rennonex.network.nrgs.calls.PlayerBalanceFunResponse;
import com.rennonex.network.nrgs.calls.RegisterMobileRequest;
import com.rennonex.network.nrgs.calls.TimeBonusCollectResponse;
import com.rennonex.network.nrgs.calls.XpWebSocketMessage;
import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.websocket.NrgsWebSocket;
import com.rennonex.network.nrgs.websocket.NrgsWebSocketMessageParser;
import com.rennonex.network.websocket.AndroidSignalRWebSocketConnector;
import com.rennonex.network.websocket.IWebSocketListener;
import com.rennonex.network.websocket.WebSocket;
import com.rennonex.network.websocket.WebSocketConnectorCallback;
import com.rennonex.network.websocket.signalr.SignalRTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The project's NRGS, MobileCore and CRM clients and its SignalR connector against the backend
 * stand-in, as AppContext joins them: the same retry settings, module URLs and socket parameters.
 * The plain Application keeps the app's own start out of these client tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendClientsTest {
    private BackendStandIn _server;
    private UrlRequesterBase _requester;
    private Nrgs _nrgs;

    @Before
    public void setUp() throws Exception {
        _server = BackendStandIn.start(0);
        _requester = new AndroidUrlRequester(false, 20000, true, null);
        _nrgs = new Nrgs(new INrgsInformationProvider() {
            @Override public String getLanguageCode() { return "en"; }
            @Override public String getDeviceDetails() { return "robolectric"; }
            @Override public String getDeviceAlias() { return "device-1"; }
            @Override public String getApplicationId() { return "mobile-android"; }
        }, _requester);
        for (ApiModule module : ApiModule.values()) {
            _nrgs.setModuleUrl(module, _server.baseUrl() + "/nrgs/" + module);
        }
        _nrgs.setDefaultRequestRetryData(retryData());
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    private static RequestRetryData retryData() {
        return new RequestRetryData(3, new Vector<>(Arrays.asList(10, 503)));
    }

    @Test
    public void guestSessionCollectsTimeBonusIntoBalance() throws Exception {
        CompletableFuture<IResponse> registered = new CompletableFuture<>();
        _nrgs.anonymousRegister("DE", null, registered::complete, null);
        assertEquals(200, registered.get(10, TimeUnit.SECONDS).getResponseCode());
        CompletableFuture<IResponse> login = new CompletableFuture<>();
        _nrgs.authAnonymousLogin("device-1", login::complete, null);
        assertEquals(200, login.get(10, TimeUnit.SECONDS).getResponseCode());
        assertTrue(_nrgs.isSessionAvailable());

        CompletableFuture<IResponse> collect = new CompletableFuture<>();
        _nrgs.timeBonusCollect(collect::complete, null);
        TimeBonusCollectResponse collected = (TimeBonusCollectResponse) collect.get(10, TimeUnit.SECONDS);
        assertEquals(200, collected.getResponseCode());
        CompletableFuture<IResponse> balance = new CompletableFuture<>();
        _nrgs.playerBalanceFun(balance::complete, null);
        assertEquals(collected.awardedBonusAmount.longValue(),
                ((PlayerBalanceFunResponse) balance.get(10, TimeUnit.SECONDS)).funMoney);

        // a second collect inside the interval is refused
        CompletableFuture<IResponse> again = new CompletableFuture<>();
        _nrgs.timeBonusCollect(again::complete, null);
        assertEquals(400, again.get(10, TimeUnit.SECONDS).getResponseCode());
    }

    @Test
    public void loginAnswersTheRegisteredUserAndRefusesAWrongPassword() throws Exception {
        RegisterMobileRequest.Builder builder = RegisterMobileRequest.builder();
        builder.setNickname("alice").setPassword("secret1").setRepeatPassword("secret1").setEmail("alice@example.org")
                .setCountryCode("DE").setTermsAccept(true).setDataPrivacyPolicyAccept(true);
        CompletableFuture<IResponse> registered = new CompletableFuture<>();
        _nrgs.registerMobile((RegisterMobileRequest.Builder) builder, registered::complete, null);
        assertEquals(200, registered.get(10, TimeUnit.SECONDS).getResponseCode());

        CompletableFuture<IResponse> refused = new CompletableFuture<>();
        _nrgs.authLogin("alice", "wrong-password", true, refused::complete, null);
        AuthLoginResponse refusal = (AuthLoginResponse) refused.get(10, TimeUnit.SECONDS);
        assertEquals(400, refusal.getResponseCode());
        assertNotNull(refusal.getMessage());
        assertFalse(_nrgs.isSessionAvailable());

        CompletableFuture<IResponse> login = new CompletableFuture<>();
        _nrgs.authLogin("Alice", "secret1", true, login::complete, null);
        assertEquals(200, login.get(10, TimeUnit.SECONDS).getResponseCode());
        assertNotNull(_nrgs.getSessionData().autoLoginToken);

        // CRM answers the banners of the player whose NRGS token it gets
        Crm crm = new Crm(_server.baseUrl() + "/crm", "en", "ANDROID", _requester);
        crm.setDefaultRequestRetryData(retryData());
        CompletableFuture<IResponse> banners = new CompletableFuture<>();
        crm.bannerCampaignV3("gametwist", (int) userId("alice"), _nrgs.getSessionData().accessToken, banners::complete, null);
        BannerCampaignV3GetResponse campaigns = (BannerCampaignV3GetResponse) banners.get(10, TimeUnit.SECONDS);
        assertEquals(200, campaigns.getResponseCode());
        assertEquals("open:coinshop", campaigns.campaigns.get(0).actionUrl1);
    }

    @Test
    public void mobileCoreRetriesA503AndReportsItWhenRetriesRunOut() throws Exception {
        MobileCore mobileCore = new MobileCore(null, _server.baseUrl() + "/mobilecore", "en", "ANDROID", _requester);
        mobileCore.setDefaultRequestRetryData(retryData());

        _server.failNext("SettingsV1", 503, 1);
        CompletableFuture<IResponse> settings = new CompletableFuture<>();
        mobileCore.appSettingsGet(3, settings::complete, null);
        AppSettingsGetResponse answer = (AppSettingsGetResponse) settings.get(10, TimeUnit.SECONDS);
        assertEquals(200, answer.getResponseCode());
        assertEquals(_server.baseUrl() + "/assets", answer.settings.get("asset_url"));

        _server.failNext("SettingsV1", 503, 4);
        CompletableFuture<IResponse> failed = new CompletableFuture<>();
        mobileCore.appSettingsGet(3, failed::complete, null);
        assertEquals(503, failed.get(10, TimeUnit.SECONDS).getResponseCode());
    }

    @Test
    public void signalRHubsAnswerAtPlayQueriesAndPushXp() throws Exception {
        CompletableFuture<IResponse> registered = new CompletableFuture<>();
        _nrgs.anonymousRegister("DE", null, registered::complete, null);
        registered.get(10, TimeUnit.SECONDS);
        long userId = _server.store.users.keySet().iterator().next();

        BlockingQueue<Object> mobileCoreEvents = new LinkedBlockingQueue<>();
        WebSocket mobileCoreSocket = new WebSocket(_server.hubs.baseUrl() + "/mobilecore",
                new AndroidSignalRWebSocketConnector(false, SignalRTransport.WEBSOCKET, 1, 5, 1),
                new WebSocketConnectorCallback(new MobileCoreWebSocketMessageParser(), collect(mobileCoreEvents)), -1, true);
        mobileCoreSocket.connect(MobileCoreWebSocket.getConnectionParams(String.valueOf(userId)), null);
        assertEquals("connected", mobileCoreEvents.poll(10, TimeUnit.SECONDS));
        mobileCoreSocket.send(MobileCoreWebSocket.getAtPlaySocketRequestData(AtPlayHelper.getAtPlayRequestData(
                Collections.singletonList(AtPlayDataCall.LeaderBoard), String.valueOf(userId), 0, null,
                Collections.singletonList(LeaderBoardsFilter.active), null)), MobileCoreWebSocket.SOCKET_SEND_METHOD);
        AtPlayQueryResponseMessage atPlay = (AtPlayQueryResponseMessage) mobileCoreEvents.poll(10, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf((int) userId), atPlay.userId);
        LeaderboardGetResponse races = (LeaderboardGetResponse) atPlay.innerResponses.get(AtPlayDataCall.LeaderBoard);
        assertEquals(2, races.leaderboards.size());

        BlockingQueue<Object> nrgsEvents = new LinkedBlockingQueue<>();
        WebSocket nrgsSocket = new WebSocket(_server.hubs.baseUrl() + "/nrgs",
                new AndroidSignalRWebSocketConnector(false, SignalRTransport.WEBSOCKET, 1, 5, 1),
                new WebSocketConnectorCallback(new NrgsWebSocketMessageParser(), collect(nrgsEvents)), -1, false);
        nrgsSocket.connect(NrgsWebSocket.getConnectionParams(String.valueOf(userId)), null);
        assertEquals("connected", nrgsEvents.poll(10, TimeUnit.SECONDS));
        _server.store.spin(userId, 101, 2_000, 0);
        XpWebSocketMessage xp = (XpWebSocketMessage) nrgsEvents.poll(10, TimeUnit.SECONDS);
        assertEquals(200.0, xp.currentLevelXp, 0.001);

        nrgsSocket.disconnect();
        mobileCoreSocket.disconnect();
        assertEquals("disconnected", nrgsEvents.poll(10, TimeUnit.SECONDS));
    }

    private long userId(String nickname) {
        for (backend.Store.User user : _server.store.users.values()) {
            if (nickname.equals(user.nickname)) {
                return user.id;
            }
        }
        throw new AssertionError(nickname);
    }

    private static IWebSocketListener collect(final BlockingQueue<Object> events) {
        return new IWebSocketListener() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onError(String errorMessage) { events.add("error " + errorMessage); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onMessage(IWebSocketMessage message) { if (message != null) events.add(message); }
        };
    }
}
