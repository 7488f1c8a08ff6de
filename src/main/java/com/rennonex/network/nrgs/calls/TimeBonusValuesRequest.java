package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Reads out the values of the time based bonus
 */
public class TimeBonusValuesRequest extends BasicGetRequest
{
	/**
	 * Reads out the values of the time based bonus
	 */
	public TimeBonusValuesRequest(String sessionToken)
	{
		// Reads with GET; collecting the same bonus goes through TimeBonusCollectRequest as a
		// POST.
		super("timeBonus/values", "v1");

		setHeaderProperty("X-nrgs-token", sessionToken);

		setApiModule(ApiModule.social);
	}
}
