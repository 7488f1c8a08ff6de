/*
 * Extends the base web socket callback to track whether the socket is usable. onConnected and
 * onDisconnected update two flags under one lock before passing the event to the base class.
 * scheduleDisconnect marks a pending disconnect so that isSocketConnected reports false at once,
 * before the disconnect event arrives.
 */
package com.ixledor.gta.network.websocket;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.websocket.IWebSocketMessageParser;
import com.rennonex.network.websocket.IWebSocketListener;
import com.rennonex.network.websocket.WebSocketConnectorCallback;

public class StatefulWebSocketConnectorCallback extends WebSocketConnectorCallback {

    private boolean _socketConnected;
    private boolean _isDisconnecting;
    private final Object _syncObject = new Object();

    public StatefulWebSocketConnectorCallback(IWebSocketMessageParser messageParser, IWebSocketListener outListener) {
        super(messageParser, outListener);
    }

    @Override
    public void onConnected() {
        Logger.log("SOCKET STATUS: connected");
        synchronized (_syncObject) {
            _socketConnected = true;
            // A new connection clears any pending disconnect, so the socket counts as usable
            // again.
            _isDisconnecting = false;
        }
        super.onConnected();
    }

    @Override
    public void onDisconnected() {
        Logger.log("SOCKET STATUS: disconnected");
        synchronized (_syncObject) {
            _socketConnected = false;
            _isDisconnecting = false;
        }
        super.onDisconnected();
    }

    public void scheduleDisconnect() {
        synchronized (_syncObject) {
            _isDisconnecting = true;
        }
    }

    public boolean isSocketConnected() {
        synchronized (_syncObject) {
            // Example: after onConnected then scheduleDisconnect this is true && !true, which is
            // false until onConnected runs again.
            return _socketConnected && !_isDisconnecting;
        }
    }
}
