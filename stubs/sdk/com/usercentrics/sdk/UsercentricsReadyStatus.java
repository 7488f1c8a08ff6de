/*
 * Stand-in for the Usercentrics ready status (see com.usercentrics.sdk.Usercentrics).
 */
package com.usercentrics.sdk;

public class UsercentricsReadyStatus
{
	private final boolean _shouldCollectConsent;
	private final GeolocationRuleset _geolocationRuleset;

	public UsercentricsReadyStatus(boolean shouldCollectConsent, GeolocationRuleset geolocationRuleset)
	{
		_shouldCollectConsent = shouldCollectConsent;
		_geolocationRuleset = geolocationRuleset;
	}

	public boolean getShouldCollectConsent()
	{
		return _shouldCollectConsent;
	}

	public GeolocationRuleset getGeolocationRuleset()
	{
		return _geolocationRuleset;
	}
}
