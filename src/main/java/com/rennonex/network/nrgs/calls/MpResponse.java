/*
 * Wraps an "mp" reply as an HTML response; its builder takes the body as a String rather than a
 * parsed table, and the private constructor leaves the builder as the only way to create one.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class MpResponse extends BasicHtmlResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<String>()
	{
		@Override
		public IResponse buildResponse(String content, Hashtable headers, int code)
		{
			return new MpResponse(content, headers, code);
		}
	};
	
	private MpResponse(String content, Hashtable headers, int code)
	{
		super(content, headers, code);
	}
}
