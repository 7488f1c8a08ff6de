package com.rennonex.network.nrgs.calls;

/**
 * Returns responsible gaming block period for logged in player.
 *
 */
public class ResponsibleGamingBlockPeriodGetRequest extends BasicGetRequest {

	/**
	 * The session token header is the only input; no parameters are sent.
	 */
	public ResponsibleGamingBlockPeriodGetRequest(String sessionToken) {
		super("responsibleGamingBlockPeriod", "v1");
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
	
}
