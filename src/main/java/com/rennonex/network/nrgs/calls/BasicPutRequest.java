/*
 * Builds a PUT request the same way as the POST variant: a string body is sent as is, an array of
 * alternating keys and values is serialized to JSON, and the content headers follow the body.
 */
package com.rennonex.network.nrgs.calls;

import java.nio.charset.StandardCharsets;

import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;

/**
 * Basic class with addition to BasicRequest for PUT requests to NRGS interface.
 */
/* package */ class BasicPutRequest extends BasicRequest {
	
	protected BasicPutRequest (final String modulePath, final String apiVersion) {
		// An empty string body gives Content-Length 0 with the JSON content type.
		this(modulePath, apiVersion, null, "");
	}
	
	protected BasicPutRequest (final String modulePath, final String apiVersion, final Object body) {
		this(modulePath, apiVersion, null, body);
	}
	
	protected BasicPutRequest (final String modulePath, final String apiVersion, final String contentType, final Object body) {
		super(modulePath, apiVersion, "PUT");
		if (body != null) {
			String bodyString = null;
			if (body instanceof String) {
				bodyString = (String)body;
			} else if (body instanceof Object[]) {
				bodyString = JSON.serialize(HashtableHelper.newHT((Object[])body));
			}
			if (bodyString != null) {
				
				setBody(bodyString);
				
				setHeaderProperty("Content-Type", contentType != null ? contentType : "application/json; charset=utf-8");
				// Byte length in UTF-8, which exceeds the character count for non-ASCII text.
				setHeaderProperty("Content-Length", String.valueOf(bodyString.getBytes(StandardCharsets.UTF_8).length));
			}
		}
	}
	
};
