package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

/**
 * Stand-in for the SignalR Java client's transport base (the client is not served). The
 * connection of this stand-in always talks over OkHttp's WebSocket, whichever transport is chosen.
 */
public abstract class ClientTransport {
    protected final Logger logger;

    protected ClientTransport(Logger logger) {
        this.logger = logger;
    }
}
