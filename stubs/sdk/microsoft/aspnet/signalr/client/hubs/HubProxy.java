/*
 * Dispatches hub events to handlers by lower-cased name and forwards invocations to its
 * connection.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Stand-in for the SignalR Java client's hub proxy (the client is not served): subscribes to hub
 * events by name (ignoring case) and invokes hub methods over its connection.
 */
public class HubProxy {
    private static final Gson GSON = new Gson();
    private final HubConnection _connection;
    private final String _hubName;
    private final Map<String, Subscription<?>> _subscriptions = new ConcurrentHashMap<>();

    HubProxy(HubConnection connection, String hubName) {
        _connection = connection;
        _hubName = hubName;
    }

    public <E> void on(String eventName, SubscriptionHandler1<E> handler, Class<E> parameterClass) {
        // A repeated on for the same event replaces the earlier handler here, unlike the SignalR
        // client, which keeps both.
        _subscriptions.put(eventName.toLowerCase(), new Subscription<>(handler, parameterClass));
    }

    public <E> SignalRFuture<E> invoke(Class<E> resultClass, String method, Object... args) {
        return _connection.invoke(_hubName, method, args, resultClass);
    }

    void invokeEvent(String eventName, JsonArray args) {
        Subscription<?> subscription = _subscriptions.get(eventName.toLowerCase());
        if (subscription != null) {
            subscription.run(args);
        }
    }

    private static class Subscription<E> {
        final SubscriptionHandler1<E> handler;
        final Class<E> parameterClass;

        Subscription(SubscriptionHandler1<E> handler, Class<E> parameterClass) {
            this.handler = handler;
            this.parameterClass = parameterClass;
        }

        void run(JsonArray args) {
            handler.run(args.size() > 0 ? GSON.fromJson(args.get(0), parameterClass) : null);
        }
    }
}
