package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Request for collecting the time based bonus
 */
public class TimeBonusCollectRequest extends BasicPostRequest
{
	/**
	 * Request for collecting the time based bonus
	 */
	public TimeBonusCollectRequest(String sessionToken)
	{
		// The only POST among these bonus calls; reading the values is a GET.
		super("timeBonus/collect", "v1");

		setHeaderProperty("X-nrgs-token", sessionToken);

		setApiModule(ApiModule.social);
	}
}
