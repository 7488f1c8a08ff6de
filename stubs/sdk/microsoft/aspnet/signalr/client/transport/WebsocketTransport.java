package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

/**
 * Stand-in for the SignalR Java client's transport of this name (the client is not served).
 * Like every transport of this stand-in, it runs over OkHttp's WebSocket.
 */
public class WebsocketTransport extends ClientTransport {
    public WebsocketTransport(Logger logger) {
        super(logger);
    }
}
