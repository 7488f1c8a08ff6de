/*
 * Implements the web socket connector with methods that do nothing: start and send ignore their
 * arguments and return a fresh cancelable whose cancel is empty, and stop has no effect, so it
 * fits where no socket should be opened.
 */
package com.ixledor.gta.network.websocket;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.network.websocket.IWebSocketConnector;
import com.rennonex.network.websocket.IWebSocketConnectorCallback;

import java.util.Map;

public class NoopWebSocketConnector implements IWebSocketConnector {
    @Override
    public ICancelable start(String address, Map<String, String> headers, IWebSocketConnectorCallback callback, boolean retry, String tag) {
        // Each call gets its own handle, and cancelling it touches nothing else.
        return new ICancelable() {
            @Override
            public void cancel() {

            }
        };
    }

    @Override
    public ICancelable send(Object msg, String serverName) {

        return new ICancelable() {
            @Override
            public void cancel() {

            }
        };
    }

    @Override
    public void stop() {

    }
}
