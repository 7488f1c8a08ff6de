package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Reads out the stamp card configuration
 */
public class StampCardGetRequest extends BasicGetRequest
{
	/**
	 * Reads out the stamp card configuration
	 */
	public StampCardGetRequest(String sessionToken)
	{
		// Passes null as version, unlike the v1 calls; the header and social module match the
		// bonus calls.
		super("stampcard", null);

		setHeaderProperty("X-nrgs-token", sessionToken);

		setApiModule(ApiModule.social);
	}
}
