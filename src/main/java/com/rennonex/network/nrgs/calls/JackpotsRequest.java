/*
 * Builds the v1 jackpots/fun GET request, adding a maxBet query parameter only when maxBet is
 * non-null.
 */
package com.rennonex.network.nrgs.calls;

public class JackpotsRequest extends BasicGetRequest
{
	public JackpotsRequest(Integer maxBet) {
		super("jackpots/fun", "v1");
		String urlLeg = getUrlString();
		if (maxBet != null) {
			urlLeg += RequestHelper.getSeparator(urlLeg) + "maxBet=" + maxBet.toString();
		}
		setUrlString(urlLeg);
	}
}
