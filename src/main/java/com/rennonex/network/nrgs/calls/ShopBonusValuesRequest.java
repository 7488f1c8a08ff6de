package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Reads out the values of the shop bonus
 */
public class ShopBonusValuesRequest extends BasicGetRequest
{
	/**
	 * Reads out the values of the shop bonus
	 */
	public ShopBonusValuesRequest(String sessionToken)
	{
		super("shopBonus/values", "v1");

		setHeaderProperty("X-nrgs-token", sessionToken);

		// Routed to the social module, like the time bonus and stamp card calls.
		setApiModule(ApiModule.social);
	}
}
