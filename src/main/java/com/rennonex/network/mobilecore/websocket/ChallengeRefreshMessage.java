/*
 * Adds no fields; the payload parsed by GenericMessage is all it holds.
 */
package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

public class ChallengeRefreshMessage extends GenericMessage {

	public ChallengeRefreshMessage(Hashtable context) {
		super(context);
	}
}
