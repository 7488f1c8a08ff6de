/*
 * Base response for the limits calls, checked by BasicJsonResponseWithMultiErrorValidation, and
 * usable directly through its own builder when a reply carries no limit to read. Subclasses call
 * getLimit to turn one limit table into a Limit. getLimit converts the state and period strings
 * through their fromString helpers, and the plain fields default to null.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Limit;
import com.rennonex.network.nrgs.types.LimitPeriodCategory;
import com.rennonex.network.nrgs.types.LimitState;

import java.util.Hashtable;

public class LimitsResponse extends BasicJsonResponseWithMultiErrorValidation
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LimitsResponse(data, headers, status);
		}
	};
	
	public LimitsResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
	}
	
	protected Limit getLimit(Object data)
	{
		Limit limit = null;
		
		// A null or non-table value returns null and leaves the status untouched.
		if (null != data && data instanceof Hashtable) {
			// Reads this limit as the parsing context, then restores the caller's context.
			Hashtable backupContext = getContext();
			setContext((Hashtable<String, Object>) data);
			limit = new Limit();
			limit.state = LimitState.fromString(getStringIgnoreCase("state", null));
			limit.period = LimitPeriodCategory.fromString(getStringIgnoreCase("period", null));
			// The amount is a Double, so a missing limit stays distinct from zero.
			limit.limit = getDoubleIgnoreCase("limit", null);
			limit.activeFromDate = getStringIgnoreCase("activeFromDate", null);
			limit.createdDate = getStringIgnoreCase("createdDate", null);
			limit.message = getStringIgnoreCase("message", null);
			setContext(backupContext);
		}
		
		return limit;
	}
}
