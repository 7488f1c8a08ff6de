package com.rennonex.app.core.network;

import java.util.Hashtable;

/**
 * buildEmptyOriginalResponseAndInvokeCallback passes null content and headers, so implementations
 * must accept them.
 */
public abstract class ResponseBuilder<T>
{
	/**
	 * Method to be implemented in order to build a response object
	 * out of the newly retrieved content, headers and response code.
	 * 
	 * @param content The currently retrieved content data
	 * @param headers The currently retrieved headers data, converted into a Java Hashtable object
	 * @param responseCode The currently retrieved response code
	 * 
	 * @return The generated response object, constructed out of the retrieved raw data
	 */
	public abstract IResponse buildResponse(T content, Hashtable headers, int responseCode);
}
