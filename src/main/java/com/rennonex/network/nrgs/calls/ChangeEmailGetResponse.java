/*
 * Exposes the "email" value of the body, or null when it is absent.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ChangeEmailGetResponse
	extends BasicJsonResponse
{
	
	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new ChangeEmailGetResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public String email;
	
	public ChangeEmailGetResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
		// On a failed status, email stays null and the status is updated with
		// DESERIALIZATION_ERROR.
		if (status.isOk()) {
			email = getStringIgnoreCase("email", null);
		} else {
			status.update(DESERIALIZATION_ERROR);
		}
	}
	
};
