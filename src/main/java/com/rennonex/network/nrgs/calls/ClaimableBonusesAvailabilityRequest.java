/*
 * Builds the GET request for claimable bonus availability, sent to the social module with the
 * access token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class ClaimableBonusesAvailabilityRequest extends BasicGetRequest {

	public ClaimableBonusesAvailabilityRequest(final String accessToken)
	{
		super("claimableBonuses/availability", "v1");
		final String url = getUrlString();
		setUrlString(url);
		setHeaderProperty("X-nrgs-token", accessToken);
		setApiModule(ApiModule.social);
	}
}
