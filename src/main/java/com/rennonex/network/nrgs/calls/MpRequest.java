/*
 * Builds a GET request for the "mp" resource at version v1, with no headers or parameters.
 */
package com.rennonex.network.nrgs.calls;

public class MpRequest extends BasicGetRequest
{
	public MpRequest()
	{
		super("mp", "v1");
	}
}
