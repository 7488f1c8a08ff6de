package com.rennonex.network.nrgs.calls;

/**
 * Reads out the related player data and states
 */
public class UserStateRequest extends BasicGetRequest
{
	/**
	 * Reads out the related player data and states
	 */
	@SuppressWarnings("unused")
	public UserStateRequest(String sessionToken)
	{
		// No API module is set, unlike the bonus calls here.
		super("userstate", "v1");

		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
