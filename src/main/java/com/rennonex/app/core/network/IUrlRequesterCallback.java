package com.rennonex.app.core.network;

import java.util.Hashtable;

/**
 * On connection failure, content and headers are null and responseCode is
 * NetworkCallContext.CONNECTION_ERROR.
 */
public interface IUrlRequesterCallback
{
	/**
	 * Callback function called when a request has completed.
	 * 
	 * @param content The retrieved raw content data as a String object
	 * @param headers The retrieved headers data as a Hashtable object
	 * @param responseCode The associated response code
	 */
	public void urlRequestCompleted(String content, Hashtable headers, int responseCode);
}
