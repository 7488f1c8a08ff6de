/*
 * Response for storing a consent decision. It adds no fields, so callers rely on the status parsed
 * by BasicJsonResponse. The constructor is private, so the public static builder is the way to
 * create it.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ConsentSetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new ConsentSetResponse(hashtable, headers, statusCode);
        }
    };

    @SuppressWarnings("rawtypes")
	private ConsentSetResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        
    }
}
