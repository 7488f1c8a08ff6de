/*
 * Supplies a single, lazily created pre- and post-communication callback whose hooks do nothing.
 * It can be passed wherever Nrgs calls need one without adding work around the request.
 */
package com.ixledor.gta.app.network;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;

public class NrgsPrePostCallback implements INetworkPreAndPostCommunicationCallback
{
	private static INetworkPreAndPostCommunicationCallback theInstance;


	public static INetworkPreAndPostCommunicationCallback getInstance()
	{
		// Created on the first call, and the same object is returned from then on.
		if (theInstance == null)
		{
			theInstance = new NrgsPrePostCallback();
		}
		return theInstance;
	}

	@Override
	public void preCommunicationCallback()
	{
	}

	@Override
	public void postCommunicationCallback()
	{
	}
}
