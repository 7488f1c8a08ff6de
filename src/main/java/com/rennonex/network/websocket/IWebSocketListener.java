package com.rennonex.network.websocket;

import com.rennonex.app.core.network.websocket.IWebSocketMessage;

/**
 * Events after parsing. onMessage receives the parser's result, which is null when the parser
 * returns null for an unknown type.
 */
public interface IWebSocketListener
{
    /**
     * Called when WebSocket has successfully connected to a WebSocket server.
     */
    void onConnected();

    /**
     * Called when WebSocket has failed.
     *
     * @param errorMessage the error message
     */
    void onError(String errorMessage);

    /**
     * Called when WebSocket has disconnected.
     */
    void onDisconnected();

    /**
     * Called by the WebSocket when a message has been received.
     *
     * @param message the message received from the WebSocket
     */
    void onMessage(IWebSocketMessage message);
}
