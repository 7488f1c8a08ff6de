/*
 * Reads the limit just set from a limits set reply by passing the raw reply table to
 * LimitsResponse.getLimit. limit stays null when the status is not OK or the reply is not a table.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Limit;

import java.util.Hashtable;

public class LimitsSetResponse extends LimitsResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LimitsSetResponse(data, headers, status);
		}
	};
	public Limit limit;
	
	public LimitsSetResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
		
		if(this.status.isOk()) {
			limit = getLimit(data);
		}
	}
}
