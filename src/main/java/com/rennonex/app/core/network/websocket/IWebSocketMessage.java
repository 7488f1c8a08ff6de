/*
 * Messages expose one check, isOk; BasicJsonWebSocketMessage answers it from its deserialization
 * status.
 */
package com.rennonex.app.core.network.websocket;

public interface IWebSocketMessage {

    boolean isOk();

}
