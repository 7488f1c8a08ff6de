/*
 * GETs v1 mostPlayedGames/{count}, with the count as a path segment and the SSO token in
 * X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

public class MostPlayedGamesRequest extends BasicGetRequest
{
	public MostPlayedGamesRequest(int count, String ssoToken)
	{
		super("mostPlayedGames", "v1");
		
		String urlLeg = getUrlString();
		urlLeg += "/" + count;
		setUrlString(urlLeg);
		
		setHeaderProperty("X-nrgs-token", ssoToken);
	}
}
