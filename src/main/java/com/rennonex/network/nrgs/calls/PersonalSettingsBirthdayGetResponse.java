/*
 * Reads the birthday string and the parental consent flag when the status is ok; the private
 * constructor leaves the builder as the only entry point.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PersonalSettingsBirthdayGetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new PersonalSettingsBirthdayGetResponse(content, headers, code);
		}
	};
	
	public String birthDay;
	/**
	 * Boolean rather than boolean, so an absent flag stays null instead of false.
	 */
	public Boolean parentalConsent;
	
	private PersonalSettingsBirthdayGetResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
		
		if (status.isOk())
		{
			birthDay = getStringIgnoreCase("birthday", null);
			parentalConsent = getBooleanIgnoreCase("parentalConsent", null);
		}
	}
}
