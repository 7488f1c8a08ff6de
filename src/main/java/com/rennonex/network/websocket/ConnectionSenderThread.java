/*
 * Sends one object over a raw SignalR connection on its own thread and keeps the send future so
 * the caller's ICancelable can cancel it; a null connection or null data sends nothing.
 */
package com.rennonex.network.websocket;

import microsoft.aspnet.signalr.client.Connection;

class ConnectionSenderThread extends SignalRThreadBase<Void>
{
    private final Connection _connection;
    private final Object _data;


    static ConnectionSenderThread createThread(Connection conn, Object data)
    {
        return new ConnectionSenderThread(conn, data);
    }


    private ConnectionSenderThread(Connection conn, Object data)
    {
        super("ConnectionSenderThread");

        _connection = conn;
        _data = data;
    }


    @Override
    public void run()
    {
        super.run();

        if(_connection != null && _data != null)
        {
            this.future = _connection.send(_data);
        }
    }
}
