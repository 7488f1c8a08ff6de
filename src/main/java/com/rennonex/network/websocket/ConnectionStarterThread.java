/*
 * Starts a SignalR connection on a background thread, with the transport fixed when the thread is
 * created. createThread maps the SignalRTransport setting to a concrete client transport or to
 * null. run then starts the connection with that transport, or with the library's automatic choice
 * when it is null. The start future is kept so the ICancelable returned by
 * AndroidSignalRWebSocketConnector.start can cancel it.
 */
package com.rennonex.network.websocket;

import com.rennonex.network.websocket.signalr.SignalRTransport;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.Connection;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.transport.ClientTransport;
import microsoft.aspnet.signalr.client.transport.LongPollingTransport;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;
import microsoft.aspnet.signalr.client.transport.WebsocketTransport;

class ConnectionStarterThread extends SignalRThreadBase<Void>
{

    private final Connection _connection;
    private final ClientTransport _transport;


    /**
     * Any setting other than the three explicit transports, including AUTO and null, yields a
     * thread with no transport; only AUTO logs the fallback.
     */
    static ConnectionStarterThread createThread(SignalRTransport transport,
                                                Connection connection,
                                                Logger logger)
    {
        if (transport != null) {
            switch (transport)
            {
                case WEBSOCKET: return new ConnectionStarterThread(connection,
                        new WebsocketTransport(logger));
                case LONGPOLLING: return new ConnectionStarterThread(connection,
                        new LongPollingTransport(logger));
                case SERVEREVENTS: return new ConnectionStarterThread(connection,
                        new ServerSentEventsTransport(logger));
                case AUTO:
                    logger.log("Unknown transport type -> switching to AutomaticTransport", LogLevel.Information);
                    break;
            }
        }

        return new ConnectionStarterThread(connection, null);
    }


    private ConnectionStarterThread(Connection conn, ClientTransport transport)
    {
        super("ConnectionStarterThread");
        _connection = conn;
        _transport = transport;
    }


    @Override
    public void run()
    {
        // With an explicit transport, run returns right after starting. In automatic mode it
        // blocks on the future until the start succeeds or fails, and prints any failure.
        super.run();

        if(_connection != null)
        {
            if(_transport != null) {
                this.future = _connection.start(_transport);
            }
            else {
                this.future = _connection.start();
                try {
                    this.future.get();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
