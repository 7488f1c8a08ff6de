/*
 * Stand-in for the Usercentrics location rule set (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk;

public class GeolocationRuleset
{
	private final boolean _bannerRequiredAtLocation;

	public GeolocationRuleset(boolean bannerRequiredAtLocation)
	{
		_bannerRequiredAtLocation = bannerRequiredAtLocation;
	}

	public boolean getBannerRequiredAtLocation()
	{
		return _bannerRequiredAtLocation;
	}
}
