/*
 * Holds the content, headers and code of a completed blocking request; the constructor is
 * protected, so only this package or subclasses create it.
 */
package com.rennonex.app.core.network;

import java.util.Hashtable;

public class SynchronousRequestResponse implements IResponse
{
	public String content;
	public Hashtable headers;
	
	private int _code;
	
	protected SynchronousRequestResponse(String content, Hashtable headers, int code)
	{
		this.content = content;
		this.headers = headers;
		_code = code;
	}
	
	@Override
	public int getResponseCode()
	{
		return _code;
	}
}
