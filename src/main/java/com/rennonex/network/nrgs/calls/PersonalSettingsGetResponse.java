/*
 * Fills the user's personal settings from a JSON body when the status is ok, and leaves every
 * field null otherwise. Most values are copied straight from a single key. The country object is
 * converted through ResponseHelper, which receives this response as context.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.CountryInfo;

import java.util.Hashtable;

public class PersonalSettingsGetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new PersonalSettingsGetResponse(content, headers, code);
		}
	};
	
	public Boolean newsLetter;
	public Boolean newsLetterSMS;
	public Boolean newsLetterSnailMail;
	public String firstName;
	public String lastName;
	public String birthDay;
	public Boolean isMale;
	public String postalZip;
	public String city;
	public String street;
	public String phoneNumber;
	public Integer phonePrefix;
	public Boolean parentalConsent;
	/**
	 * Kept as the raw table from the body, not converted to a type.
	 */
	public Hashtable securityQuestion;
	public Boolean hasProofOfAddress;
	public String registrationDate;
	/**
	 * Stays null when the body has no country entry.
	 */
	public CountryInfo countryInfo;
	
  public PersonalSettingsGetResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
		
		if (status.isOk())
		{
			// Unlike the other flags, newsletter falls back to false, so on an ok status it is not
			// null even when the key is absent.
			newsLetter = getBooleanIgnoreCase("newsletter", false);
			newsLetterSMS = getBooleanIgnoreCase("newsletterSMS", null);
			newsLetterSnailMail = getBooleanIgnoreCase("newsletterSnailMail", null);
			
			firstName = getStringIgnoreCase("firstName", null);
			lastName = getStringIgnoreCase("lastName", null);
			birthDay = getStringIgnoreCase("birthday", null);
			isMale = getBooleanIgnoreCase("isMale", null);
			// Read from the key zip, which PersonalSettingsSetRequest also writes for its
			// postalCode argument.
			postalZip = getStringIgnoreCase("zip", null);
			city = getStringIgnoreCase("city", null);
			street = getStringIgnoreCase("street", null);
			phoneNumber = getStringIgnoreCase("phoneNumber", null);
			phonePrefix = getIntegerIgnoreCase("phonePrefix", null);
			parentalConsent = getBooleanIgnoreCase("parentalConsent", null);
			securityQuestion = getHashtableIgnoreCase("securityQuestion", null);
			hasProofOfAddress = getBooleanIgnoreCase("hasProofOfAddress", null);
			registrationDate = getStringIgnoreCase("registrationDate", null);
			
			// country data can be absent
			if (!isNullIgnoreCase("country"))
				countryInfo = ResponseHelper.getCountryInfo(this, getHashtableIgnoreCase("country"));
		}
	}
}
