/*
 * Result of setting bank details. It adds no fields, so callers rely only on the status set by
 * BasicJsonResponse.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class IbanSetResponse extends BasicJsonResponse {

	/**
	 * Factory the networking layer calls with the parsed body, headers and HTTP code.
	 */
	public static final ResponseBuilder	builder					= new ResponseBuilder<Hashtable>() {
																													@Override
																													public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
																														return new IbanSetResponse(body, headers, responseCode);
																													}
																												};

	public IbanSetResponse(Hashtable code, Hashtable headers, int responseCode) {
		super(code, headers, responseCode);
	}
}
