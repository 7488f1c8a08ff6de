/*
 * Builds the GET request that reads the current email and carries the token header.
 */
package com.rennonex.network.nrgs.calls;

public class ChangeEmailGetRequest extends BasicGetRequest {
	
	public ChangeEmailGetRequest (final String token) {
		super("changeEmail", "v1");
		setHeaderProperty("X-nrgs-token", token);
	}
	
};
