package com.rennonex.network.nrgs.calls;

/**
 * Reads out the timed coinpack configuration
 */
public class TimedCoinpacksRequest extends BasicGetRequest
{
	/**
	 * Reads out the timed coinpacks configuration
	 */
	@SuppressWarnings("unused")
	public TimedCoinpacksRequest(String sessionToken)
	{
		// No API module is set here, unlike the bonus and purchases calls.
		super("shop/timedCoinpacks", "v1");

		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
