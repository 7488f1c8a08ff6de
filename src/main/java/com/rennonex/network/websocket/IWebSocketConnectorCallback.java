package com.rennonex.network.websocket;

/**
 * Low-level connection events. The Android connector calls onMessage on its message thread pool
 * with JSON text or a hub object.
 */
public interface IWebSocketConnectorCallback
{
    /**
     * Called when WebSocket connector has successfully connected to a WebSocket
     * server.
     */
    void onConnected();

    /**
     * Called when WebSocket connector has failed.
     *
     * @param message the error message
     */
    void onError(String message);

    /**
     * Called when WebSocket connector has disconnected.
     */
    void onDisconnected();

    /**
     * Called by the WebSocket connector when a message has been received.
     *
     * @param message the message received from the WebSocket
     */
    void onMessage(Object message);
}
