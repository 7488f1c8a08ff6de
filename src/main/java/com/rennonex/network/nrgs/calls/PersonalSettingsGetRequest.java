/*
 * Builds a GET request for the personalSettingsGT resource, sending the token in the X-nrgs-token
 * header.
 */
package com.rennonex.network.nrgs.calls;

public class PersonalSettingsGetRequest extends BasicGetRequest
{
	public PersonalSettingsGetRequest(String nrgsToken)
	{
		super("personalSettingsGT", "v1");
		
		setHeaderProperty("X-nrgs-token", nrgsToken);
	}
}
