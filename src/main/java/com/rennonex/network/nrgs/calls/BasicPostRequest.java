/*
 * Builds a POST request whose body is either a ready string or an array of alternating keys and
 * values serialized to JSON, and sets matching Content-Type and Content-Length headers.
 */
package com.rennonex.network.nrgs.calls;

import java.nio.charset.StandardCharsets;

import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;

/**
 * Basic class with addition to BasicRequest for POST requests to NRGS interface.
 */
/* package */ class BasicPostRequest extends BasicRequest {
	
	protected BasicPostRequest (final String modulePath, final String apiVersion) {
		// An empty body still sets the JSON content type and a Content-Length of 0.
		this(modulePath, apiVersion, null, "");
	}
	
	protected BasicPostRequest (final String modulePath, final String apiVersion, final Object body) {
		this(modulePath, apiVersion, null, body);
	}
	
	protected BasicPostRequest (final String modulePath, final String apiVersion, final String contentType, final Object... keysAndValues) {
		// Casting to Object routes the varargs array to the body constructor, where it is read as
		// key/value pairs.
		this(modulePath, apiVersion, contentType, (Object) keysAndValues);
	}

	protected BasicPostRequest (final String modulePath, final String apiVersion, final String contentType, final Object body) {
		super(modulePath, apiVersion, "POST");
		if (body != null) {
			String bodyString = null;
			if (body instanceof String) {
				bodyString = (String)body;
			} else if (body instanceof Object[]) {
				bodyString = JSON.serialize(HashtableHelper.newHT((Object[])body));
			}
			// Bodies of any other type leave bodyString null, so neither the body nor the headers
			// are set.
			if (bodyString != null) {
				
				setBody(bodyString);
				
				setHeaderProperty("Content-Type", contentType != null ? contentType : "application/json; charset=utf-8");
				// The length counts UTF-8 bytes, not characters: "é" is 1 char but 2 bytes.
				setHeaderProperty("Content-Length", String.valueOf(bodyString.getBytes(StandardCharsets.UTF_8).length));
			}
		}
	}
	
};
