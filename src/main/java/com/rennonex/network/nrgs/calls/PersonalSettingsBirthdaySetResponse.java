/*
 * Response to a birthday update; it reads no fields, so success is judged only by the base status,
 * and its private constructor leaves the builder as the only way to create one.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PersonalSettingsBirthdaySetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new PersonalSettingsBirthdaySetResponse(content, headers, code);
		}
	};
	
	private PersonalSettingsBirthdaySetResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
	}
}
