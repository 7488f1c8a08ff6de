/*
 * Wraps the reply to a mobile registration and leaves all parsing to
 * BasicJsonResponseWithMultiErrorValidation. The static builder creates an instance from parsed
 * data, headers and HTTP status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Response to the mobile registration.
 *
 */
public class RegisterMobileResponse extends BasicJsonResponseWithMultiErrorValidation {

	public RegisterMobileResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);
	}

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode){
			return new RegisterMobileResponse(data, headers, HTTPStatusCode);
		}
	};
}
