package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.type.HashtableHelper;
import com.rennonex.app.core.util.JSON;
import com.rennonex.network.mobilecore.MobileCoreParams;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Basic request class
 * 
 * This class defaults the request to HTTP 'POST' method.
 * 
 * The language for the request is included, and the {@link #excludesLanguage()}
 * method returns false.
 * 
 * 
 */
public class BasicPostRequest extends BasicRequest {

	protected BasicPostRequest(String method, String apiVersion) {
		this(method, apiVersion, null, null);
	}

	protected BasicPostRequest(String method, String apiVersion, Object body) {
		this(method, apiVersion, null, body);
	}

	/**
	 * A String body is used as is. An Object[] is turned into a Hashtable through HashtableHelper
	 * and serialized as JSON. Any other type leaves the request without a body.
	 */
	protected BasicPostRequest(String method, String apiVersion, String contentType, Object body) {
		super(String.format("%s%s", //
				method, //
				apiVersion != null ? apiVersion : ""), //
				"POST");
		if (body != null) {
			String sBody = null;
			if (body instanceof String) {
				sBody = (String) body;
			} else if (body instanceof Object[]) {
				@SuppressWarnings("rawtypes")
				Hashtable params = HashtableHelper.newHT((Object[]) body);
				sBody = JSON.serialize(params);
			}
			if (sBody != null) {
				setBody(sBody);
				// Must follow setBody. The override there resets Content-Type to the JSON default,
				// so this call is what applies a custom contentType.
				updateContentHeaderProperties(sBody, contentType);
			}
		}
	}

	private void updateContentHeaderProperties(final String body, final String type) {
		if (body != null) {
			setHeaderProperty(MobileCoreParams.HEADER_CONTENT_TYPE, type == null ? MobileCoreParams.HEADER_JSON : type);
			// The length is the UTF-8 byte count of the body. For example, {"a":1} gives 7.
			setHeaderProperty(MobileCoreParams.HEADER_CONTENT_LENGTH, String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
		}
	}

	/**
	 * Every setBody call resets Content-Type to the JSON default and recomputes the length.
	 */
	@Override
	public void setBody(String body) {
		super.setBody(body);
		updateContentHeaderProperties(body, null);
	}
}
