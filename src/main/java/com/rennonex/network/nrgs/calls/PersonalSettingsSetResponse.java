/*
 * Response to a personal settings update; it reads no fields, so the base status alone says
 * whether the update succeeded, and the builder creates it from the parsed body.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PersonalSettingsSetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new PersonalSettingsSetResponse(content, headers, code);
		}
	};
	
	public PersonalSettingsSetResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
	}
}
