/*
 * Connects a web socket when its scope starts and disconnects it when the scope ends. Each start
 * or stop first cancels any connect still in flight. The callback's connection state decides
 * whether a connect or a disconnect is needed; with no callback, both always run.
 */
package com.rennonex.services;

import com.ixledor.gta.network.websocket.StatefulWebSocketConnectorCallback;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.network.websocket.WebSocket;
import com.rennonex.scope.IService;

import java.util.Map;

public class WebSocketService
    implements IService {

    private final WebSocket _webSocket;
    private final StatefulWebSocketConnectorCallback _callback;
    private final Map<String, String> _urlParams;
    private final String _groupToken;
    /**
     * Result of the latest connect call, kept so a later start or stop can cancel it.
     */
    private NetworkInvocationResult _connectingNetworkInvocation;

    public WebSocketService(WebSocket webSocket, StatefulWebSocketConnectorCallback callback,
        Map<String, String> urlParams, String groupToken) {

        this._webSocket = webSocket;
        this._urlParams = urlParams;
        this._callback = callback;
        this._groupToken = groupToken;
    }

    private void cancelOngoingConnect() {

        if (_connectingNetworkInvocation != null) {
            _connectingNetworkInvocation.cancelable.cancel();
            _connectingNetworkInvocation = null;
        }
    }

    @Override
    public void start() {

        cancelOngoingConnect();
        // Connect is skipped only when a callback reports the socket is already connected.
        if (_callback == null || !_callback.isSocketConnected()) {
            _connectingNetworkInvocation = _webSocket.connect(_urlParams, this._groupToken);
        }
    }

    @Override
    public void stop() {

        cancelOngoingConnect();
        // Disconnect is skipped only when a callback reports the socket is not connected.
        if (_callback == null || _callback.isSocketConnected()) {
            _webSocket.disconnect();
        }
    }
}
