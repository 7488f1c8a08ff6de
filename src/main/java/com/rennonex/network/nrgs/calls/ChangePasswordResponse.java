/*
 * Adds nothing to the base response, so success and errors are read through the inherited status,
 * response code, message and error code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ChangePasswordResponse extends BasicJsonResponse {
	
	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new ChangePasswordResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public ChangePasswordResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
	}
	
};
