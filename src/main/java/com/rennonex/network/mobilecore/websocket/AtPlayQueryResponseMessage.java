/*
 * Wraps an at-play query response that arrives over the socket. The whole payload is handed to
 * AtPlayResponse, and this class exposes the user id and the per-call responses that it parsed.
 */
package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.network.mobilecore.calls.AtPlayDataCall;
import com.rennonex.network.mobilecore.types.AtPlayResponse;

import java.util.Hashtable;

public class AtPlayQueryResponseMessage extends GenericMessage {

	public final Hashtable<AtPlayDataCall, IResponse> innerResponses;
	public final Integer userId;

	public AtPlayQueryResponseMessage(Hashtable context) {
		super(context);

		if(_payload != null) {
			
			AtPlayResponse atPlayResponse = new AtPlayResponse(_payload.getCurrentContext());
			this.userId = atPlayResponse.userId;
			this.innerResponses = atPlayResponse.innerResponses;
		}
		else {
			// Both final fields must be assigned even when there is no payload, so -1 and null
			// mark that nothing was parsed.
			this.userId = -1;
			this.innerResponses = null;
		}
	}
}
