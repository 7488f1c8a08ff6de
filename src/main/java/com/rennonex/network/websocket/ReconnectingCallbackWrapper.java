/*
 * Forwards every connector event to a wrapped callback and schedules a reconnect after an error
 * that occurs while no connection is up. Each attempt is a ReconnectThread that waits the delay
 * and then calls WebSocket.connect again with the URL parameters and groups token from the last
 * connect. A successful connect, a new error and WebSocket.disconnect all cancel the pending
 * attempt, so only the latest one can go on to connect. The reconnect flag is checked both when an
 * attempt is scheduled and again right before it reconnects.
 */
package com.rennonex.network.websocket;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.NetworkInvocationResult;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;

class ReconnectingCallbackWrapper implements IWebSocketConnectorCallback {

    /**
     * cancel and run share _syncObject, so a cancelled attempt either never calls the callable or,
     * if the call was already under way, has the resulting start cancelled after the call returns.
     */
    private static class ReconnectThread extends Thread
    {
        private final int _reconnectDelayInSeconds;
        private NetworkInvocationResult _finishedResult;
        private Callable<NetworkInvocationResult> _finishedCallable;
        private final Object _syncObject = new Object();
        /**
         * Static so names stay distinct across instances, for example ReconnectThread-1 and
         * ReconnectThread-2.
         */
        private static int nameCounter = 1;

        ReconnectThread(int reconnectDelayInSeconds, Callable<NetworkInvocationResult> finishedCallable)
        {
            _reconnectDelayInSeconds = reconnectDelayInSeconds;
            _finishedCallable = finishedCallable;
            this.setName("ReconnectThread-" + nameCounter++);
        }


        /**
         * The interrupt cuts the delay short; run then finds the callable cleared and returns
         * without connecting.
         */
        synchronized void cancel() {
            if(!isInterrupted()) {
                interrupt();
                synchronized (_syncObject) {
                    if (_finishedResult != null) {
                        _finishedResult.cancelable.cancel();
                    }
                    _finishedResult = null;
                    _finishedCallable = null;
                }
            }
        }


        @Override
        public void run()
        {
            // try to wait out the reconnect delay before
            // connecting again
            if(_reconnectDelayInSeconds >  0) {
                try {
                    // The delay is in seconds, so 5 sleeps 5000 ms; an interrupt from cancel ends
                    // the sleep early.
                    Thread.sleep(_reconnectDelayInSeconds * 1000);
                }
                catch (InterruptedException ignored) {
                }
            }

            // synchronized with cancel(), so a cancelled reconnect does not connect
            synchronized (_syncObject)
            {
                if(_finishedCallable != null)
                {
                    try
                    {
                        // The result is kept so a later cancel can cancel the connect's start; an
                        // exception leaves no result.
                        _finishedResult = _finishedCallable.call();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                // Cleared after use so each thread connects at most once.
                _finishedCallable = null;
            }
        }
    }

    private Map<String, String> _urlParams;
    private String _groupToken;
    private final IWebSocketConnectorCallback _wrappedCallback;
    private final int _reconnectDelayInSeconds;
    private ReconnectThread _reconnectingThread;
    /**
     * True between onConnected and onDisconnected; an error in that span schedules no reconnect.
     */
    private boolean _connected;
    /**
     * A weak reference, so the wrapper held by WebSocket does not keep the WebSocket alive; a
     * collected WebSocket makes the attempt do nothing. The callable built in onError does hold it
     * strongly until the attempt ends.
     */
    private final WeakReference<WebSocket> _webSocketRef;
    private boolean _reconnectEnabled;
    /**
     * A lock separate from the wrapper's monitor: the reconnect thread reads the flag while
     * holding _syncObject, and cancelOngoingReconnect may hold the monitor while waiting for
     * _syncObject, so reading the flag under the monitor could deadlock.
     */
    private final Object _reconnectEnabledLock = new Object();


    public ReconnectingCallbackWrapper(int reconnectDelayInSeconds,
                                       IWebSocketConnectorCallback callback,
                                       WebSocket webSocket)
    {
        _wrappedCallback = callback;
        _reconnectDelayInSeconds = reconnectDelayInSeconds;
        _webSocketRef = new WeakReference<WebSocket>(webSocket);
    }


    void setUrlParams(Map<String, String> urlParams)
    {
        _urlParams = urlParams;
    }


    void setGroupToken(String groupToken)
    {
        _groupToken = groupToken;
    }


    void enableReconnect(boolean enableReconnect)
    {
        synchronized(_reconnectEnabledLock)
        {
            _reconnectEnabled = enableReconnect;
        }
    }


    boolean isReconnectEnabled()
    {
        synchronized(_reconnectEnabledLock)
        {
            return _reconnectEnabled;
        }
    }

    synchronized void cancelOngoingReconnect() {

        if(_reconnectingThread != null)
        {
            _reconnectingThread.cancel();
            _reconnectingThread = null;
        }
    }

    /**
     * Captures the WebSocket, URL parameters and token as they are at the time of the error, so
     * later setter calls don't change a scheduled attempt. A null WebSocket or a disabled flag at
     * call time returns null, which leaves nothing to cancel.
     */
    private static Callable<NetworkInvocationResult> getFinishedCallable(final WebSocket webSocket,
                                                                         final Map<String, String> urlParams,
                                                                         final String groupToken,
                                                                         final ReconnectingCallbackWrapper callbackWrapper)
    {
        return new Callable<NetworkInvocationResult>()
        {
            @Override
            public NetworkInvocationResult call() throws Exception
            {
                if(webSocket != null && callbackWrapper.isReconnectEnabled())
                {
                    Logger.log("WEBSOCKET: #### reconnecting: connect");
                    return webSocket.connect(urlParams, groupToken);
                }
                else
                {
                    return null;
                }
            }
        };
    }


    @Override
    public synchronized void onConnected()
    {
        _connected = true;
        // Drops any attempt scheduled by an earlier error now that the connection is up.
        cancelOngoingReconnect();

        if(_wrappedCallback != null)
        {
            _wrappedCallback.onConnected();
        }
    }


    @Override
    public synchronized void onError(String message)
    {
        // Cancelling first means a new error replaces the pending attempt instead of adding a
        // second one.
        cancelOngoingReconnect();

        if(_wrappedCallback != null)
        {
            _wrappedCallback.onError(message);
        }

        Logger.log("WEBSOCKET: #### error detected: " + message);

        boolean reconnectEnabled;
        synchronized(_reconnectEnabledLock)
        {
            reconnectEnabled = _reconnectEnabled;
        }

        //if there is a current successful
        //connection don't try to reconnect
        if(!_connected &&
           reconnectEnabled &&
           _reconnectDelayInSeconds >= 0)
        {
            //try to reconnect in parallel
            _reconnectingThread = new ReconnectThread(_reconnectDelayInSeconds,
                    getFinishedCallable(_webSocketRef.get(), _urlParams, _groupToken, this));
            _reconnectingThread.start();
        }
    }


    @Override
    public synchronized void onDisconnected()
    {
        _connected = false;

        if(_wrappedCallback != null)
        {
            _wrappedCallback.onDisconnected();
        }
    }


    @Override
    public void onMessage(Object message)
    {
        // Not synchronized, so message delivery is not held up by state callbacks that hold the
        // monitor.
        if(_wrappedCallback != null)
        {
            _wrappedCallback.onMessage(message);
        }
    }
}
