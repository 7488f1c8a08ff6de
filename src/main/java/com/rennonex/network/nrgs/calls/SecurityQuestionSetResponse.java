/*
 * Wraps the reply to setting the security question. It extracts no fields, so callers rely on the
 * inherited status and data. The static builder constructs it from parsed data, headers and HTTP
 * status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Sets security question and security answer.
 *
 */
public class SecurityQuestionSetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {

		public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
			return new SecurityQuestionSetResponse(data, headers, HTTPStatusCode);
		}
    };
	
	public SecurityQuestionSetResponse(Hashtable data,
			Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);
	}
}
