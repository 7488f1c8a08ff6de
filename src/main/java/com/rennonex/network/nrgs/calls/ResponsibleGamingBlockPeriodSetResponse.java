/*
 * Wraps the reply to setting the block period. It reads no fields and only points the context at
 * data, so callers inspect the inherited state. The static builder creates it from data, headers
 * and status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Returns result.
 *
 */
public class ResponsibleGamingBlockPeriodSetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {

		public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
			return new ResponsibleGamingBlockPeriodSetResponse(data, headers, HTTPStatusCode);
		}
    };

    public Hashtable questions;
	
	public ResponsibleGamingBlockPeriodSetResponse(Hashtable data,
			Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);
		setContext(data);		
	}
}
