/*
 * Adds no fields; any content stays in the payload parsed by GenericMessage.
 */
package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

public class NewLeaderboardAvailable extends GenericMessage {

	public NewLeaderboardAvailable(Hashtable context) {
		super(context);
	}
}
