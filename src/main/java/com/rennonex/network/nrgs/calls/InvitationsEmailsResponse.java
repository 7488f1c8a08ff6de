/*
 * Response to sending invitation emails. It adds no fields, so success is judged only from the
 * status set by BasicJsonResponse.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class InvitationsEmailsResponse extends BasicJsonResponse {

	/**
	 * Factory the networking layer calls with the parsed body, headers and HTTP code.
	 */
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
			return new InvitationsEmailsResponse(body, headers, responseCode);
		}
	};

	public InvitationsEmailsResponse(Hashtable hashtable, Hashtable headers, int responseCode) {
		super(hashtable, headers, responseCode);
	}
}
