/*
 * Message carrying the id of a socket that connected; isOk always returns true.
 */
package com.ixledor.gta.network.websocket;

import com.rennonex.app.core.network.websocket.IWebSocketMessage;

public class SocketConnectedMessage implements IWebSocketMessage {
    public int socketId;

    public SocketConnectedMessage(int socketId) {
        this.socketId = socketId;
    }

    @Override
    public boolean isOk() {
        return true;
    }
}
