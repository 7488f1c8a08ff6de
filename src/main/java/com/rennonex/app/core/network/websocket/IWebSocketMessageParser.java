/*
 * Turns a Hashtable result into an IWebSocketMessage whose isOk callers can then check.
 */
package com.rennonex.app.core.network.websocket;

import java.util.Hashtable;

public interface IWebSocketMessageParser {

    IWebSocketMessage parse(Hashtable result);

}
