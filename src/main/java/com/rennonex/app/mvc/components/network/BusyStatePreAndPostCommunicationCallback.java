/*
 * Adapts a BusyComponentState to the network pre/post callback interface. The pre hook sets the
 * state busy and the post hook clears it, so the state tracks whether a request is in flight.
 */
package com.rennonex.app.mvc.components.network;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.mvc.components.states.BusyComponentState;

/**
 * pre and post callback that will update a {@link BusyComponentState}
 */
public class BusyStatePreAndPostCommunicationCallback implements INetworkPreAndPostCommunicationCallback
{
	private final BusyComponentState _state;

	public BusyStatePreAndPostCommunicationCallback(BusyComponentState state)
	{
		this._state = state;
	}

	@Override
	public void preCommunicationCallback()
	{
		_state.setBusy(true);
	}

	@Override
	public void postCommunicationCallback()
	{
		_state.setBusy(false);
	}
}
