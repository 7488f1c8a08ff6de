/*
 * Stops a SignalR connection on its own thread so the caller is not blocked, and ignores a null
 * connection. Its future is never set, so cancel does nothing.
 */
package com.rennonex.network.websocket;

import microsoft.aspnet.signalr.client.Connection;

class ConnectionStopperThread extends SignalRThreadBase<Void>
{

    private final Connection _connection;

    static ConnectionStopperThread createThread(Connection connection)
    {
        return new ConnectionStopperThread(connection);
    }

    private ConnectionStopperThread(Connection conn)
    {
        super("ConnectionStopperThread");

        _connection = conn;
    }

    @Override
    public void run()
    {
        super.run();

        if(_connection != null)
        {
            _connection.stop();
        }
    }
}
