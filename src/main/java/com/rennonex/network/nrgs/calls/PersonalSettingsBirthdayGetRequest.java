/*
 * Builds a GET request for the stored birthday settings, sending the token in the X-nrgs-token
 * header.
 */
package com.rennonex.network.nrgs.calls;

public class PersonalSettingsBirthdayGetRequest extends BasicGetRequest
{
	public PersonalSettingsBirthdayGetRequest(String xNrgsToken)
	{
		super("personalSettings/birthday", "v1");
		
		setHeaderProperty("X-nrgs-token", xNrgsToken);
	}
}
