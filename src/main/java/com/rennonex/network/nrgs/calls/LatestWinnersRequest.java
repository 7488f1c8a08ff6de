/*
 * Builds the v1 latestWinners GET request, appending each non-null filter as a query parameter in
 * a fixed order: countryCode, currencyCode, gameIds, top, winMinimum.
 */
package com.rennonex.network.nrgs.calls;

public class LatestWinnersRequest extends BasicGetRequest
{
	public LatestWinnersRequest(String countryCode, 
								String currencyCode,  
								String gameIds,  
								Integer top,  
								Long winMinimum)
	{
		super("latestWinners", "v1");

		String urlLeg = getUrlString();
		
		// Each append asks RequestHelper for the separator based on the URL built so far, so any
		// subset of filters can be combined.
		if(null != countryCode) {
			urlLeg += RequestHelper.getSeparator(urlLeg) + "countryCode=" + countryCode;
		}

		if(null != currencyCode) {
			urlLeg += RequestHelper.getSeparator(urlLeg) + "currencyCode=" + currencyCode;
		}

		if(null != gameIds) {
			urlLeg += RequestHelper.getSeparator(urlLeg) + "gameIds=" + gameIds;
		}
		
		if(null != top) {
			urlLeg += RequestHelper.getSeparator(urlLeg) + "top=" + top.intValue();
		}
		
		if(null != winMinimum) {
			urlLeg += RequestHelper.getSeparator(urlLeg) + "winMinimum=" + winMinimum.longValue();
		}
		
		setUrlString(urlLeg);
	}
}
