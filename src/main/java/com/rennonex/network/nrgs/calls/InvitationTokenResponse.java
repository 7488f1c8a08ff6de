/*
 * Reads the invitation token string from the body when the status is ok.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class InvitationTokenResponse extends BasicJsonResponse {

	public static final ResponseBuilder	builder			= new ResponseBuilder<Hashtable>() {
																									@Override
																									public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
																										return new InvitationTokenResponse(body, headers, responseCode);
																									}
																								};

	/**
	 * Null when the status is not ok. It is read with the overload that takes no default.
	 */
	public String												token;

	public InvitationTokenResponse(Hashtable code, Hashtable headers, int responseCode) {
		super(code, headers, responseCode);

		if (status.isOk()) {
			token = getStringIgnoreCase("token");
		}
	}
}
