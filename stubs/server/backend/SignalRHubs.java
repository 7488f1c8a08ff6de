/*
 * Serves two SignalR 2 hubs through MockWebServer: negotiate hands out random tokens, connect
 * upgrades to a WebSocket that is registered by hub and player id, and each push goes to every
 * open socket of that player on that hub.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static backend.Api.map;

/**
 * Part of the backend stand-in: the two SignalR hubs, /nrgs (a plain connection; XP and level-up
 * messages) and /mobilecore (a hub connection with the proxy "hubProxy"; races, challenges,
 * claimable bonuses and AtPlay answers). It speaks the SignalR 2 frames over a WebSocket that
 * OkHttp's MockWebServer serves: GET {hub}/negotiate, then the socket {hub}/connect, which names
 * its player with playerId (NRGS) or userId (MobileCore).
 */
public final class SignalRHubs {
    static final String NRGS = "nrgs", MOBILE_CORE = "mobilecore";

    private final MockWebServer _server = new MockWebServer();
    private final Store _store;
    private final List<Connection> _connections = new CopyOnWriteArrayList<>();
    private final AtomicLong _messageId = new AtomicLong();

    private static final class Connection {
        final String hub;
        final long userId;
        final WebSocket socket;

        Connection(String hub, long userId, WebSocket socket) {
            this.hub = hub;
            this.userId = userId;
            this.socket = socket;
        }
    }

    SignalRHubs(Store store, InetAddress address, int port) throws IOException {
        _store = store;
        store.hubs = this;
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        _server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        _server.start(address, port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + _server.getPort();
    }

    /** How many sockets of the player are open on the hub ("nrgs" or "mobilecore"). */
    public int connections(String hub, long userId) {
        int count = 0;
        for (Connection connection : _connections) {
            count += connection.hub.equals(hub) && connection.userId == userId ? 1 : 0;
        }
        return count;
    }

    /** Sends one message object to the player's NRGS sockets (messageType 0 = XP, 1 = level-up bonus). */
    public void pushNrgs(long userId, Object message) {
        send(NRGS, userId, map("C", "d-" + _messageId.incrementAndGet(), "M", List.of(message)));
    }

    /**
     * Sends {"type":type,"message":message} as the JSON text argument of "receiveMessage" to the
     * player's MobileCore sockets (types as in WebSocketMessageType, e.g. 29 = claimable bonus
     * created, 20 = race score update, 15 = challenge progress, 16 = AtPlay answer).
     */
    public void pushMobileCore(long userId, int type, Object message) {
        String argument = Api.GSON.toJson(map("type", type, "message", message));
        send(MOBILE_CORE, userId, map("C", "d-" + _messageId.incrementAndGet(),
                "M", List.of(map("H", "hubProxy", "M", "receiveMessage", "A", List.of(argument)))));
    }

    private void send(String hub, long userId, Map<String, Object> frame) {
        String text = Api.GSON.toJson(frame);
        for (Connection connection : _connections) {
            if (connection.hub.equals(hub) && connection.userId == userId) {
                connection.socket.send(text);
            }
        }
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        String hub = segments.get(0);
        if (segments.size() != 2 || !(hub.equals(NRGS) || hub.equals(MOBILE_CORE))) {
            return new MockResponse().setResponseCode(404);
        }
        switch (segments.get(1)) {
            case "negotiate":
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(Api.GSON.toJson(map(
                        "Url", "/" + hub, "ConnectionToken", UUID.randomUUID().toString(), "ConnectionId", UUID.randomUUID().toString(),
                        "ProtocolVersion", url.queryParameter("clientProtocol"), "TryWebSockets", true, "DisconnectTimeout", 30.0)));
            case "connect": {
                String user = url.queryParameter(hub.equals(NRGS) ? "playerId" : "userId");
                // Any non-null connectionToken is accepted, even one that negotiate never issued,
                // whereas an ASP.NET SignalR server rejects a token it cannot validate.
                if (url.queryParameter("connectionToken") == null || user == null || !user.matches("\\d+")) {
                    return new MockResponse().setResponseCode(400);
                }
                return new MockResponse().withWebSocketUpgrade(new HubListener(hub, Long.parseLong(user)));
            }
            // The start, reconnect, ping and abort requests get 404 here, though an ASP.NET
            // SignalR 2 server answers them.
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private final class HubListener extends WebSocketListener {
        private final String _hub;
        private final long _userId;
        private Connection _connection;

        HubListener(String hub, long userId) {
            _hub = hub;
            _userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            _connection = new Connection(_hub, _userId, webSocket);
            _connections.add(_connection);
            webSocket.send(Api.GSON.toJson(map("C", "d-" + _messageId.incrementAndGet(), "S", 1, "M", List.of())));
        }

        /**
         * Answers hub invocations. "RecieveEventV1" with EventType 22 is an AtPlay query: its
         * EventData (JSON text) names the data asked for, and the answer comes as message type 16.
         */
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
            if (!frame.has("I")) {
                return;
            }
            String id = frame.get("I").getAsString();
            JsonArray args = frame.has("A") ? frame.getAsJsonArray("A") : new JsonArray();
            JsonObject event = args.size() > 0 && args.get(0).isJsonObject() ? args.get(0).getAsJsonObject() : new JsonObject();
            if (!"RecieveEventV1".equalsIgnoreCase(frame.get("M").getAsString()) || !event.has("EventType")) {
                webSocket.send(Api.GSON.toJson(map("I", id, "E", "Unknown hub method " + frame.get("M").getAsString())));
                return;
            }
            webSocket.send(Api.GSON.toJson(map("I", id, "R", true)));
            if (event.get("EventType").getAsInt() == 22 && event.has("EventData")) {
                JsonObject query = JsonParser.parseString(event.get("EventData").getAsString()).getAsJsonObject();
                if (!query.has("userId")) {
                    query.addProperty("userId", _userId);
                }
                Map<String, Object> data;
                synchronized (_store) {
                    data = MobileCoreApi.atPlayData(_store, query);
                }
                pushMobileCore(_userId, 16, data);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            _connections.remove(_connection);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            _connections.remove(_connection);
        }
    }

    void stop() {
        try {
            _server.shutdown();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
