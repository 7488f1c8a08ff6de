package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

/**
 * Stand-in for the SignalR Java client's transport of this name (the client is not served).
 * Like every transport of this stand-in, it runs over OkHttp's WebSocket.
 */
public class LongPollingTransport extends ClientTransport {
    public LongPollingTransport(Logger logger) {
        super(logger);
    }
}
