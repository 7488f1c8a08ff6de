package com.rennonex.network;

import android.app.Application;

import com.rennonex.app.core.network.AndroidUrlRequester;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.core.util.RequestRetryData;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.AppSettingsGetResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.calls.GamesIdResponse;
import com.rennonex.network.nrgs.calls.LimitsGetResponse;
import com.rennonex.network.nrgs.calls.UserStateResponse;
import com.rennonex.network.nrgs.types.GameClientTech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;

import static org.junit.Assert.assertEquals;

/**
 * The retry rule of the project's network clients against the backend stand-in, with the retry
 * settings that AppContext gives them, and how NRGS responses read a server's answer. The plain
 * Application keeps the app's own start out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackendClientsTest {
    private BackendStandIn _server;
    private UrlRequesterBase _requester;

    @Before
    public void setUp() throws Exception {
        _server = BackendStandIn.start(0);
        _requester = new AndroidUrlRequester(false, 20000, true, null);
    }

    @After
    public void tearDown() {
        _server.stop();
    }

    private static RequestRetryData retryData() {
        // The 503 in this list is what makes the settings call retry below.
        return new RequestRetryData(3, new Vector<>(Arrays.asList(10, 503)));
    }

    @Test
    public void mobileCoreRetriesA503AndReportsItWhenRetriesRunOut() throws Exception {
        MobileCore mobileCore = new MobileCore(null, _server.baseUrl() + "/mobilecore", "en", "ANDROID", _requester);
        mobileCore.setDefaultRequestRetryData(retryData());

        _server.failNext("SettingsV1", 503, 1);
        CompletableFuture<IResponse> settings = new CompletableFuture<>();
        mobileCore.appSettingsGet(3, settings::complete, null);
        // The success callback completes the future; the 10 s timeout makes the test fail rather
        // than hang when no answer arrives.
        AppSettingsGetResponse answer = (AppSettingsGetResponse) settings.get(10, TimeUnit.SECONDS);
        assertEquals(200, answer.getResponseCode());
        assertEquals(_server.baseUrl() + "/assets", answer.settings.get("asset_url"));

        // Four queued failures outlast the allowed retries, so the last 503 reaches the first
        // callback as the response.
        _server.failNext("SettingsV1", 503, 4);
        CompletableFuture<IResponse> failed = new CompletableFuture<>();
        mobileCore.appSettingsGet(3, failed::complete, null);
        assertEquals(503, failed.get(10, TimeUnit.SECONDS).getResponseCode());
    }

    private static IResponse parse(ResponseBuilder builder, String json) {
        // Builds a response as if the server had answered 200 with this JSON and no headers.
        return builder.buildResponse(JSON.deserialize(json), new Hashtable(), 200);
    }

    @Test
    public void limitsGetReadsTheCurrentLimitBesideTheLimitList() {
        LimitsGetResponse limits = (LimitsGetResponse) parse(LimitsGetResponse.builder,
                "{\"limits\":[{\"state\":\"active\",\"period\":\"day\",\"limit\":50.5}],\"currentLimit\":20.5}");
        assertEquals(1, limits.limits.size());
        // 20.5 differs from the 50.5 inside the list, so the value can only come from the
        // top-level currentLimit key.
        assertEquals(Double.valueOf(20.5), limits.currentLimit);
    }

    @Test
    public void userStateReadsEachPlayerStatisticsFlag() {
        UserStateResponse user = (UserStateResponse) parse(UserStateResponse.builder,
                "{\"playerStatistics\":{\"isFunPlayer\":true,\"isBonusPlayer\":true,\"isVgcHighRoller\":false}}");
        assertEquals(Boolean.TRUE, user.playerStatistics.isFunPlayer);
        assertEquals(Boolean.TRUE, user.playerStatistics.isBonusPlayer);
        // A false flag is read as Boolean.FALSE, not left null.
        assertEquals(Boolean.FALSE, user.playerStatistics.isVgcHighRoller);
    }

    @Test
    public void gamesIdReadsTheBuildIdAndTheClientBuilds() {
        GamesIdResponse game = (GamesIdResponse) parse(GamesIdResponse.builder,
                "{\"Game\":{\"id\":7,\"clientBuildId\":\"b7\",\"clientBuilds\":[{\"type\":\"mobile-device\",\"tech\":\"html5\"}]}}");
        // The JSON key clientBuildId lands in buildId, and the lower-case tech string maps to the
        // HTML5 constant.
        assertEquals("b7", game.game.buildId);
        assertEquals(GameClientTech.HTML5, game.game.builds.get(0).tech);
    }

    @Test
    public void claimableBonusExpiryIsReadAsUtcInAnyTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // With a default zone that is off UTC, a local-time parse of the zone-less timestamp would
        // give a different instant, and the assertion would catch it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            ClaimableBonusesValuesResponse answer = (ClaimableBonusesValuesResponse) parse(ClaimableBonusesValuesResponse.builder,
                    "{\"claimableBonuses\":[{\"bonusType\":\"StartMoney\",\"id\":1,\"value\":5000,\"expirationDate\":\"2026-12-24T18:00:00\"}]}");
            assertEquals(Instant.parse("2026-12-24T18:00:00Z").toEpochMilli(), answer.bonuses.get(0).expirationDate.getTime());
        } finally {
            // The default zone is JVM-wide, so it is restored even when the assertion fails, to
            // keep it out of later tests.
            TimeZone.setDefault(zone);
        }
    }
}
