package com.rennonex.network.websocket;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;
import com.rennonex.app.core.network.NetworkInvocationResult;
import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.ICancelable;

import java.util.Map;

/**
 * Socket facade over an IWebSocketConnector, with optional automatic reconnect.
 */
public class WebSocket
{
    static final String WEBSOCKET_LOG_CATEGORY = "WEBSOCKET";
    private IWebSocketConnectorCallback _connectorCallback;
    private String _socketUrl;
    private IWebSocketConnector _webSocketConnector;
    private final boolean _useHubConnection;

    // LogFlags
    private static LogFlags LOG = Debug.getLogFlags(WEBSOCKET_LOG_CATEGORY);


    /**
     * Creates the WebSocket.
     *
     * @param socketUrl         The socket endpoint url.
     * @param webSocketConnector The WebSocketConnector object.
     * @param socketCallback    WebSocketConnector callback.
     * @param reconnectDelay Reconnect delay in seconds. If negative no
     *                          reconnect is used, otherwise this delay is
     *                          waited until reconnecting.
     * @param useHubConnection Whether a SignalR hub connection is used.
     */
    public WebSocket(String socketUrl,
                     IWebSocketConnector webSocketConnector,
                     IWebSocketConnectorCallback socketCallback,
                     int reconnectDelay,
                     boolean useHubConnection) {
        _socketUrl = socketUrl;
        _webSocketConnector = webSocketConnector;
        _useHubConnection = useHubConnection;

        // Zero or more enables reconnect: events pass through a wrapper that calls connect on this
        // object again after an error.
        if(reconnectDelay >= 0)
        {
            _connectorCallback = new ReconnectingCallbackWrapper(reconnectDelay,
                    socketCallback, this);
        }
        else
        {
            _connectorCallback = socketCallback;
        }
    }

    /**
     * Opens the WebSocket connection.
     * @param urlParams Can be used to add additional parameters to the socket URL.
     * @param groupToken The groups token set on the connection, may be null.
     */
    public NetworkInvocationResult connect(Map<String, String> urlParams,
                                           String groupToken)
    {
        ICancelable cancelable;

        // Checked on every connect, since setSocketUrl can change or clear the URL.
        if(_socketUrl == null){
            return new NetworkInvocationResult(new ErrorState(WebSocketResponseCodes.ERROR_SERVICEURL_NULL));
        }

        if(_webSocketConnector == null){
            return new NetworkInvocationResult(new ErrorState(WebSocketResponseCodes.ERROR_PROVIDER_NULL));
        }

        // Stores the parameters that reconnects reuse, and re-enables reconnect, which disconnect
        // turns off.
        if(_connectorCallback instanceof ReconnectingCallbackWrapper)
        {
            ReconnectingCallbackWrapper cbWrapper = (ReconnectingCallbackWrapper)_connectorCallback;
            cbWrapper.setUrlParams(urlParams);
            cbWrapper.setGroupToken(groupToken);
            cbWrapper.enableReconnect(true);
        }

        LOG.i("initiating WebSocketConnector connect ...");

        cancelable = _webSocketConnector.start(_socketUrl, urlParams,
                _connectorCallback, _useHubConnection, groupToken);
        // The result carries the connector's cancelable. Whether the connection succeeds arrives
        // later through the callback.
        return new NetworkInvocationResult(new ErrorState(), cancelable);
    }


    public NetworkInvocationResult send(Object data, String hubMethod) {
        ICancelable cancelable;

        if(_webSocketConnector == null){
            return new NetworkInvocationResult(new ErrorState(WebSocketResponseCodes.ERROR_PROVIDER_NULL));
        }

        LOG.i("initiating WebSocketConnector send ...");

        cancelable = _webSocketConnector.send(data, hubMethod);
        return new NetworkInvocationResult(new ErrorState(), cancelable);
    }


    /**
     * Closes the WebSocket
     */
    public void disconnect()
    {
        if(_webSocketConnector != null)
        {
            LOG.i("initiating WebSocketConnector disconnect ...");

            _webSocketConnector.stop();
        }

        // Pending reconnects are cancelled, and further ones stay disabled until the next connect.
        if(_connectorCallback instanceof ReconnectingCallbackWrapper)
        {
            ReconnectingCallbackWrapper cbWrapper = (ReconnectingCallbackWrapper)_connectorCallback;
            cbWrapper.cancelOngoingReconnect();
            cbWrapper.enableReconnect(false);
        }
    }


    /**
     * Sets the socket url to be used on the next connect.
     * @param socketUrl The socket url.
     */
    public void setSocketUrl(String socketUrl) {
        // Takes effect on the next connect, including reconnects, which go through connect.
        _socketUrl = socketUrl;
    }
}
