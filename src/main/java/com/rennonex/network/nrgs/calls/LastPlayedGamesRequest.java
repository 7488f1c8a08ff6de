/*
 * GETs v1 lastPlayedGames/{count}, sending the SSO token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class LastPlayedGamesRequest extends BasicGetRequest
{
	public LastPlayedGamesRequest(int count, String ssoToken)
	{
		super("lastPlayedGames", "v1");
		
		String urlLeg = getUrlString();
		urlLeg += "/" + count;
		setUrlString(urlLeg);
		
		setHeaderProperty("X-nrgs-token", ssoToken);
	}
}
