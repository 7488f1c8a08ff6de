package com.rennonex.app.core.network;

/**
 * Called by NetworkCallContext. requestCallbackResult is null when the retry comes from
 * invokeRequestRetry.
 */
public interface IRequestRetryHandler
{
	/**
	 * Callback to retry the given request.
	 * 
	 * @param requestCallbackResult The request result string, may be null
	 * @param initialRequest The set up Request object
	 * @param callContext A context object which contains all relevant information about the currently ongoing request call 
	 * @param userCallback The user callback definition
	 * 
	 * @return A NetworkInvocationResult object
	 */
	public NetworkInvocationResult retry(String requestCallbackResult, Request initialRequest, NetworkCallContext callContext, IUrlRequesterCallback userCallback);
}
