/*
 * Builds a POST with the birthday and parental consent as alternating key-value pairs; the
 * parentalContent argument is sent under the key parentalConsent.
 */
package com.rennonex.network.nrgs.calls;

public class PersonalSettingsBirthdaySetRequest extends BasicPostRequest
{
	public PersonalSettingsBirthdaySetRequest(String birthDay, boolean parentalContent, String xNrgsToken)
	{
		super ("personalSettings/birthday", "v1", new Object[] 
		{
			"birthday", birthDay,
			"parentalConsent", parentalContent
		});
		
		setHeaderProperty("X-nrgs-token", xNrgsToken);
	}
}
