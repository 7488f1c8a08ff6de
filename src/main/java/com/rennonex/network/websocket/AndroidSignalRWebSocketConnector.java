/*
 * Adapts the SignalR Java client to IWebSocketConnector, in either hub mode or raw connection
 * mode. start builds a connection from the URL and the encoded query string, and wires the
 * connected, closed and error events straight to the callback. Incoming messages go through a
 * fixed thread pool, so callback.onMessage runs off the SignalR receive thread. Starting, stopping
 * and sending each run on a short-lived SignalRThreadBase subclass, whose future backs the
 * returned ICancelable. stop and send act on whatever the latest start created.
 */
package com.rennonex.network.websocket;

import android.util.Log;

import com.google.gson.JsonElement;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.network.websocket.signalr.SignalRTransport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import microsoft.aspnet.signalr.client.Connection;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.NullLogger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * SignalR-backed connector that holds one connection at a time. Each start replaces _connection
 * and _hubProxy (null in raw mode). Received messages are handed to a fixed thread pool.
 */
public class AndroidSignalRWebSocketConnector implements IWebSocketConnector
{
    /**
     * Null until the first start; until then stop and raw sends create threads that do nothing.
     */
    private Connection _connection;
    /**
     * send checks this field to choose a hub invocation over a raw send.
     */
    private HubProxy _hubProxy;
    private final boolean _logEnabled;
    /**
     * Null, like AUTO, makes ConnectionStarterThread leave the transport choice to the library.
     */
    private final SignalRTransport _transport;
    private final int _protocolMajor;
    private final int _protocolMinor;
    private final Executor _messageThreadPool;


    public AndroidSignalRWebSocketConnector(boolean logEnabled)
    {
        // Defaults are no fixed transport, protocol 1.5 and a pool size of 0, which becomes one
        // thread, so messages are handled one at a time in arrival order.
        this(logEnabled, null, 1, 5, 0);
    }

    public AndroidSignalRWebSocketConnector(boolean logEnabled, SignalRTransport transport,
                                            int protocolMajor, int protocolMinor,
                                            int threadPoolSize)
    {
        _logEnabled = logEnabled;
        _transport = transport;
        _protocolMajor = protocolMajor;
        _protocolMinor = protocolMinor;
        // Sizes below 1 are clamped to one thread; for example 0 gives one worker, while 4 gives
        // four, and then messages may reach the callback concurrently and out of order.
        _messageThreadPool = Executors.newFixedThreadPool(threadPoolSize > 0 ? threadPoolSize : 1);
        // Registers the Android platform component with SignalR before any connection is built;
        // this runs on every construction.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
    }


    @Override
    public ICancelable start(String url, final Map<String, String> urlParams,
                             final IWebSocketConnectorCallback callback,
                             boolean useHubConnection, String groupToken)
    {
        // When logging is enabled, every SignalR log line goes to Android's log under the tag SR
        // as "level: message"; otherwise NullLogger discards them. The same logger is also given
        // to any explicit transport.
        Logger logger;
        if(_logEnabled)
        {
            logger = new Logger()
            {
                @Override
                public void log(String message, LogLevel level)
                {
                    Log.v("SR", String.format("%s: %s", level.toString(), message));
                }
            };
        }
        else
        {
            logger = new NullLogger();
        }

        if(useHubConnection)
        {
            HubConnection conn = new HubConnection(url,
                    buildQueryString(urlParams), false, logger,
                    _protocolMajor, _protocolMinor);
            _connection = conn;
            _hubProxy = conn.createHubProxy("hubProxy");
        }
        else
        {
            _connection = new Connection(url, buildQueryString(urlParams),
                    logger, _protocolMajor, _protocolMinor);
            // Clearing the proxy makes a raw start that follows a hub start send over the raw
            // connection instead of a stale proxy.
            _hubProxy = null;
        }

        if(groupToken != null)
        {
            _connection.setGroupsToken(groupToken);
        }

        // Handlers are registered before the starter thread runs, so events raised while starting
        // reach the callback; with a null callback every handler does nothing.
        _connection.connected(new Runnable()
        {
            @Override
            public void run()
            {
                if(callback != null)
                {
                    callback.onConnected();
                }
            }
        });
        _connection.closed(new Runnable()
        {
            @Override
            public void run()
            {
                if(callback != null)
                {
                    callback.onDisconnected();
                }
            }
        });
        _connection.error(new ErrorCallback()
        {
            @Override
            public void onError(Throwable error)
            {
                if(callback != null)
                {
                    // A null Throwable is reported as a null message.
                    callback.onError(error != null ? error.getMessage() : null);
                }
            }
        });

        // Hub mode listens for server calls to the client method receiveMessage with an Object
        // payload; raw mode receives each message as a JsonElement.
        if(_hubProxy != null)
        {
            _hubProxy.on("receiveMessage", new SubscriptionHandler1<Object>()
            {
                @Override
                public void run(Object message)
                {
                    if(callback != null)
                    {
                        runAsyncOnMessageThreadPool(callback, message);
                    }
                }
            }, Object.class);
        }
        else
        {
            _connection.received(new MessageReceivedHandler()
            {
                @Override
                public void onMessageReceived(JsonElement message)
                {
                    if(callback != null)
                    {
                        runAsyncOnMessageThreadPool(callback, message);
                    }
                }
            });
        }

        // The starter thread starts the connection off the caller's thread, so start returns
        // before the connection is up; onConnected or onError reports the outcome.
        final ConnectionStarterThread conStarter = ConnectionStarterThread.createThread(_transport, _connection, logger);
        conStarter.start();

        // Cancelling forwards to the future that the starter thread stores in run, so it acts only
        // once that future exists.
        return new ICancelable() {
            @Override
            public void cancel() {
                conStarter.cancel();
            }
        };
    }

    /**
     * Each message becomes its own pool task. A JsonElement is passed on as its JSON text through
     * toString, so raw-mode callbacks receive a String; other non-null objects pass unchanged, and
     * null payloads never reach the callback.
     */
    private void runAsyncOnMessageThreadPool(final IWebSocketConnectorCallback callback, final Object message) {
        _messageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (message instanceof JsonElement) {
                    callback.onMessage(message.toString());
                } else if(message != null)
                {
                    callback.onMessage(message);
                }
            }
        });
    }


    @Override
    public void stop()
    {
        // Connection.stop runs on a separate thread so the caller is not blocked.
        ConnectionStopperThread.createThread(_connection).start();
    }


    @Override
    public ICancelable send(Object msg, String hubMethod)
    {
        ICancelable cancelable;

        // A hub invocation needs both a hub-mode connection and a method name; a hub-mode
        // connection with a null hubMethod still sends through Connection.send.
        if(_hubProxy != null && hubMethod != null) {
            final HubProxySenderThread msgSender =
                    HubProxySenderThread.createThread(_hubProxy, hubMethod, msg);
            msgSender.start();
            cancelable = new ICancelable()
            {
                @Override
                public void cancel()
                {
                    msgSender.cancel();
                }
            };
        }
        else
        {
            final ConnectionSenderThread msgSender =
                    ConnectionSenderThread.createThread(_connection, msg);
            msgSender.start();
            cancelable = new ICancelable()
            {
                @Override
                public void cancel()
                {
                    msgSender.cancel();
                }
            };
        }
        return cancelable;
    }


    /**
     * Returns null for a null or empty map. Entries are joined with & in the map's iteration
     * order; only the values are URL-encoded as UTF-8, and the keys are appended as given. For
     * example, {playerId=a b} yields "playerId=a+b".
     */
    String buildQueryString(Map<String, String> urlParams)
    {
        String result = null;

        if(urlParams != null && !urlParams.isEmpty())
        {
            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String, String> entry : urlParams.entrySet())
            {
                if(sb.length() > 0)
                {
                    sb.append("&");
                }
                try
                {
                    String valEnc = URLEncoder.encode(entry.getValue(), "UTF-8");
                    sb.append(String.format("%s=%s", entry.getKey(), valEnc));
                }
                catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            result = sb.toString();
        }

        return result;
    }
}
