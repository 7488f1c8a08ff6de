package com.rennonex.app.core.network;

/**
 * Receives the built response after the post-communication callback has run.
 */
public interface INetworkResponseHandler
{
	/**
	 * Callback function called with a newly built network response.
	 * 
	 * @param response The retrieved response object containing the network response data
	 */
	public void onNetworkResponseReceived(IResponse response);
}
