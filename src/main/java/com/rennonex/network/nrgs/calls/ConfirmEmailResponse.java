/*
 * Response for the email confirmation call; it reads nothing beyond what BasicJsonResponse parses,
 * such as the status. The public static builder creates it from a body, headers and status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ConfirmEmailResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new ConfirmEmailResponse(hashtable, headers, statusCode);
        }
    };

    @SuppressWarnings("rawtypes")
	public ConfirmEmailResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
    }
}
