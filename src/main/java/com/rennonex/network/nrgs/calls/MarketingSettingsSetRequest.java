/*
 * POSTs the newsletter choice to v1 marketingSettings, with the SSO token in the X-nrgs-token
 * header.
 */
package com.rennonex.network.nrgs.calls;

public class MarketingSettingsSetRequest extends BasicPostRequest
{
	public MarketingSettingsSetRequest(boolean joinNewsLetter, String ssoToken)
	{
		super("marketingSettings", "v1", new Object[]{ "newsletter", joinNewsLetter });
		
		setHeaderProperty("X-nrgs-token", ssoToken);
	}
}
