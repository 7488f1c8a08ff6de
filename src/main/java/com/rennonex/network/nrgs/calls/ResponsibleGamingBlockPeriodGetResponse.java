/*
 * Wraps the reply holding the player's responsible-gaming block period and reads that period as an
 * int. The static builder creates instances from parsed data, headers and HTTP status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Returns responsible gaming block period for logged in player.
 *
 */
public class ResponsibleGamingBlockPeriodGetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {

		public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
			return new ResponsibleGamingBlockPeriodGetResponse(data, headers, HTTPStatusCode);
		}
    };

    public Hashtable questions;
    public int period;
	
	public ResponsibleGamingBlockPeriodGetResponse(Hashtable data,
			Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);
		// Points the lookups at data before period is read.
		setContext(data);
		
		// Stays 0 when isNullIgnoreCase reports the key as null; getIntIgnoreCase is called only
		// otherwise.
		period = 0;
		
		if (!isNullIgnoreCase("period")) {
			period = getIntIgnoreCase("period");
		}
	}
}
