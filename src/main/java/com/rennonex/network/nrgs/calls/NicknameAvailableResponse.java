/*
 * Reads whether a nickname is free, and the alternatives the server suggests, from a JSON body,
 * only when the base status is ok.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class NicknameAvailableResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new NicknameAvailableResponse(content, headers, code);
		}
	};
	
		
	public boolean isAvailable;
	public Vector suggestedNicknames;
	
	
	public NicknameAvailableResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);
		
		if (status.isOk())
		{
			// A missing flag counts as not available; a missing list leaves suggestedNicknames
			// null, as a failed status also does.
			isAvailable = getBooleanIgnoreCase("isAvailable", false);
			suggestedNicknames = getVectorIgnoreCase("suggestedNicknames", null);
		}
	}
}
