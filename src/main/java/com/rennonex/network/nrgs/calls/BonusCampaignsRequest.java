package com.rennonex.network.nrgs.calls;

/**
 * Automation class for the bonus campaigns module call.
 */
public class BonusCampaignsRequest extends BasicGetRequest {

	public BonusCampaignsRequest (final String token) {
		super("bonusCampaigns", "v2");
		// The session token travels in the X-nrgs-token header, not in the URL.
		setHeaderProperty("X-nrgs-token", token);
	}
	
};
