package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

public class ChallengeEndedMessage extends GenericMessage {

	/**
	 * Stays 0 when the payload is missing.
	 */
	public int challengeId;

	public ChallengeEndedMessage(Hashtable context) {
		super(context);

		if(_payload != null) {
			// just a number for the server response
			challengeId = _payload.getIntIgnoreCase("__content__", 0);
		}
	}
}
