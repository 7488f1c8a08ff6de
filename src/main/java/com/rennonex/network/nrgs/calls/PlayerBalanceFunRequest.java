/*
 * Builds a GET request for player/balance/fun, sending the token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class PlayerBalanceFunRequest extends BasicGetRequest
{
	public PlayerBalanceFunRequest(String xNrgsToken)
	{
		super("player/balance/fun", "v1");

		setHeaderProperty("X-nrgs-token", xNrgsToken);
	}
}
