package com.rennonex.app.core.network;

/**
 * Called when a call's session has expired. The context passes itself in together with the
 * caller's callback.
 */
public interface IExpiredSessionHandler
{
	/**
	 * Callback invoked to handle an expired session for the ongoing request call.
	 * 
	 * @param callContext A context object which contains all relevant information about the currently ongoing request call 
	 * @param userCallback The user callback definition
	 * 
	 * @return A NetworkInvocationResult object
	 */
	public NetworkInvocationResult handleExpiredSession(NetworkCallContext callContext, IUrlRequesterCallback userCallback);
}
