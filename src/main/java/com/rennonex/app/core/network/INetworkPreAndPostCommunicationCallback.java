/*
 * Hooks run before a network exchange starts and after it ends.
 */
package com.rennonex.app.core.network;

public interface INetworkPreAndPostCommunicationCallback
{
	public void preCommunicationCallback();
	
	public void postCommunicationCallback();
}
