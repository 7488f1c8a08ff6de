/*
 * GETs the v1 marketingSettings resource, sending the SSO token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class MarketingSettingsGetRequest extends BasicGetRequest
{
	public MarketingSettingsGetRequest(String ssoToken)
	{
		super("marketingSettings", "v1");
		
		setHeaderProperty("X-nrgs-token", ssoToken);
	}
}
