/*
 * Adds no fields of its own; callers read the outcome through the inherited status, error code and
 * getMessage, which prefers the combined "errors" text.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ChangeEmailSetResponse extends BasicJsonResponseWithMultiErrorValidation {
	
	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new ChangeEmailSetResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public ChangeEmailSetResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
	}
	
};
