/*
 * Reads one limit from a limits update reply by passing the current parsing context to
 * LimitsResponse.getLimit. It stays null when the status is not OK or the context is not a table.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Limit;

import java.util.Hashtable;

public class LimitsUpdateResponse extends LimitsResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LimitsUpdateResponse(data, headers, status);
		}
	};
	public Limit limit;
	
	/**
	 * Private, so instances come only from the static builder.
	 */
	private LimitsUpdateResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
		
		if(this.status.isOk()) {
			limit = getLimit(getContext());
		}
	}
}
