/*
 * Wraps a WebSocket message's Hashtable for TypedHashtable's typed getters; isOk reports the
 * shared deserialization status that failed typed reads break.
 */
package com.rennonex.app.core.network.websocket;

import com.rennonex.app.core.type.TypedHashtable;

import java.util.Hashtable;

public class BasicJsonWebSocketMessage extends TypedHashtable implements IWebSocketMessage {

	public BasicJsonWebSocketMessage(Hashtable context) {
		super(context);
	}

	@Override
	public boolean isOk() {
		return status.isOk();
	}
}
