/*
 * Builds the GET request for the shop boosters list and carries the access token header.
 */
package com.rennonex.network.nrgs.calls;

public class BoostersRequest extends BasicGetRequest {
	
	public BoostersRequest (final String accessToken) {
		super("shop/boosters", "v1");
		setHeaderProperty("X-nrgs-token", accessToken);
	}
	
};
