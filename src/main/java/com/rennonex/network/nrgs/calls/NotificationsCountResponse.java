/*
 * Reads a notification count from the body's "count" field, defaulting to 0 when the field is
 * absent.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class NotificationsCountResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new NotificationsCountResponse(content, headers, code);
		}
	};
	
	public int notificationsCount;
	
	NotificationsCountResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
		
		// The context is set explicitly so that the lookup reads the top-level body.
		setContext(content);
		
		if (status.isOk())
			notificationsCount = getIntIgnoreCase("count", 0);
		else
		{
			// Any non-ok status, whatever its code, is replaced by DESERIALIZATION_ERROR.
			status.update(DESERIALIZATION_ERROR);
		}
	}
}
