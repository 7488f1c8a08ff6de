package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.Connection;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Stand-in for the SignalR Java client's hub connection (the client is not served). Hub events
 * arrive as {"H":hub,"M":event,"A":[args]} entries, invocations go out as
 * {"H":hub,"M":method,"A":[args],"I":id} and come back as {"I":id,"R":result} or {"I":id,"E":error}.
 */
public class HubConnection extends Connection {
    private final Map<String, HubProxy> _proxies = new ConcurrentHashMap<>();
    private final Map<String, Pending<?>> _pending = new ConcurrentHashMap<>();
    private final AtomicInteger _nextInvocationId = new AtomicInteger();

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger,
                         int protocolMajor, int protocolMinor) {
        super(useDefaultUrl ? url + (url.endsWith("/") ? "" : "/") + "signalr" : url, queryString, logger,
                protocolMajor, protocolMinor);
    }

    public HubProxy createHubProxy(String hubName) {
        return _proxies.computeIfAbsent(hubName.toLowerCase(), name -> new HubProxy(this, name));
    }

    @Override
    protected String getConnectionData() {
        JsonArray hubs = new JsonArray();
        for (String name : _proxies.keySet()) {
            JsonObject hub = new JsonObject();
            hub.addProperty("name", name);
            hubs.add(hub);
        }
        return hubs.toString();
    }

    @Override
    protected void onMessageItem(JsonElement item) {
        if (item.isJsonObject() && item.getAsJsonObject().has("H")) {
            JsonObject call = item.getAsJsonObject();
            HubProxy proxy = _proxies.get(call.get("H").getAsString().toLowerCase());
            if (proxy != null) {
                proxy.invokeEvent(call.get("M").getAsString(),
                        call.has("A") ? call.getAsJsonArray("A") : new JsonArray());
            }
        } else {
            super.onMessageItem(item);
        }
    }

    @Override
    protected void onInvocationResult(JsonObject frame) {
        Pending<?> pending = _pending.remove(frame.get("I").getAsString());
        if (pending != null) {
            pending.complete(frame);
        }
    }

    <E> SignalRFuture<E> invoke(String hubName, String method, Object[] args, Class<E> resultClass) {
        SignalRFuture<E> future = new SignalRFuture<>();
        String id = String.valueOf(_nextInvocationId.getAndIncrement());
        JsonObject call = new JsonObject();
        call.addProperty("H", hubName);
        call.addProperty("M", method);
        call.add("A", GSON.toJsonTree(args));
        call.addProperty("I", id);
        _pending.put(id, new Pending<>(future, resultClass));
        if (!sendText(call.toString())) {
            _pending.remove(id);
            future.triggerError(new IllegalStateException("connection is not open"));
        }
        return future;
    }

    private static class Pending<E> {
        final SignalRFuture<E> future;
        final Class<E> resultClass;

        Pending(SignalRFuture<E> future, Class<E> resultClass) {
            this.future = future;
            this.resultClass = resultClass;
        }

        void complete(JsonObject frame) {
            if (frame.has("E")) {
                future.triggerError(new RuntimeException(frame.get("E").getAsString()));
            } else {
                future.setResult(frame.has("R") ? GSON.fromJson(frame.get("R"), resultClass) : null);
            }
        }
    }
}
