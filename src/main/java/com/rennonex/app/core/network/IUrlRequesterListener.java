package com.rennonex.app.core.network;

import java.util.Hashtable;

/**
 * Hooks run in this order: the request before it is sent, then the code, headers and body of the
 * response. The header hook is skipped when there are no headers. The body hook is skipped when
 * there is no body or it cannot be read.
 */
public interface IUrlRequesterListener
{
	/**
	 * Callback function to be called just prior to the request call.
	 * 
	 * @return A modified request object, if required
	 */
	public Request onRequest(Request request);

	/**
	 * Callback function to process the received serverside response code.
	 * 
	 * @return A modified response code, if required
	 */
	public int onResponseCodeReceived(int code);

	/**
	 * Callback function to process the received serverside headers.
	 * 
	 * @return Modified headers, if required
	 */
	public Hashtable onResponseHeaderReceived(Hashtable headers);

	/**
	 * Callback function to process the retrieved raw content data as String object.
	 * 
	 * @return Either the original content data or a modified replacement
	 */
	public String onResponseContentReceived(String content);
}
