/*
 * Builds a POST to personalSettingsGT, the same path PersonalSettingsGetRequest reads, with the
 * settings as alternating key-value pairs and the token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class PersonalSettingsSetRequest extends BasicPostRequest
{
	public PersonalSettingsSetRequest(String firstName, String lastName, String birtday, boolean isMale, boolean newsLetter, boolean newsLetterSMS, boolean newsLetterSnailMail, String country, String postalCode, String city, String street, boolean parentalConsent, String phoneNumber, int phonePrefix, String xNrgsToken)
	{
		// The keys match those the GET response reads, except that country is sent here as a plain
		// string; phonePrefix is boxed as a Double.
		super("personalSettingsGT", "v1", new Object[] 
		{
			"newsletter", newsLetter,
			"newsletterSMS", newsLetterSMS,
			"newsletterSnailMail", newsLetterSnailMail,
			"firstName", firstName,
			"lastName", lastName,
			"birthday", birtday,
			"isMale", isMale,
			"country", country,
			"zip", postalCode,
			"city", city,
			"street", street,
			"parentalConsent", parentalConsent,
			"phoneNumber", phoneNumber,
			"phonePrefix", new Double(phonePrefix)
		});
		
		setHeaderProperty("X-nrgs-token", xNrgsToken);
	}
}
