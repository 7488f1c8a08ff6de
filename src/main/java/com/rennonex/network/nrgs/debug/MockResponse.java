/*
 * Bundles a response body, numeric status code and untyped header table into one mutable holder,
 * filled by the constructor.
 */
package com.rennonex.network.nrgs.debug;

import java.util.Hashtable;

public class MockResponse
{
	public String 			content;
	public int 				code;
	public Hashtable		headers;
	
	public MockResponse(String $content, Hashtable $headers, int $code) 
	{
		content = $content;
		code = $code;
		headers = $headers;
	}
}
