package com.rennonex.app.core.network;

/**
 * For a connection failure the code is CONNECTION_ERROR (10), not an HTTP status.
 */
public interface IResponse
{
	/**
	 * Returns the response code of the associated request.
	 * 
	 * @return The response code for this request
	 */
	public int getResponseCode();
}
