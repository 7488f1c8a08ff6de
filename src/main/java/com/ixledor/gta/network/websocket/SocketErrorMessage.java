/*
 * Message carrying the id of a socket that reported an error; isOk still always returns true.
 */
package com.ixledor.gta.network.websocket;

import com.rennonex.app.core.network.websocket.IWebSocketMessage;

public class SocketErrorMessage implements IWebSocketMessage {
    @SuppressWarnings("unused")
	public int socketId;

    public SocketErrorMessage(int socketId) {
        this.socketId = socketId;
    }

    @Override
    public boolean isOk() {
        return true;
    }
}
