/*
 * Response to a notification update; it reads no fields, so callers can check only the status set
 * up by the base class.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class NotificationsSetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new NotificationsSetResponse(content, headers, code);
		}
	};
	
	public NotificationsSetResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
	}
}
