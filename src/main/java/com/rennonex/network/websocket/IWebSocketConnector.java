package com.rennonex.network.websocket;

import com.rennonex.app.core.util.ICancelable;

import java.util.Map;

/**
 * Connection used by WebSocket. In start, useHubConnection selects a SignalR hub connection over a
 * raw one, and a null groupToken leaves the groups token unset.
 */
public interface IWebSocketConnector
{
    /**
     * Starts the WebSocket connector.
     *
     * @param url       the WebSocket endpoint URL to connect to
     * @param urlParams optional URL parameters used when building the WebSocket
     *                  URI
     * @param callback  callback for WebSocket states and messages
     * @return A {@code ICancelable} that can be used to cancel the operation.
     */
    ICancelable start(String url,
                      Map<String, String> urlParams,
                      IWebSocketConnectorCallback callback,
                      boolean useHubConnection, String groupToken);

    /**
     * Stops the underlying WebSocket connector.
     */
    void stop();

    /**
     * Sends a message to the WebSocket set up by a call to {@link #start}.
     *
     * @param msg the Object to be sent via WebSocket
     * @param hubMethod the hub method to invoke, or null to send over the plain connection
     * @return A {@code ICancelable} that can be used to cancel the operation.
     */
    ICancelable send(Object msg, String hubMethod);
}
