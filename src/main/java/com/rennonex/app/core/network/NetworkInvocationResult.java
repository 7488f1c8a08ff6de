/*
 * Pairs an ErrorState with an optional cancel handle for a started request; constructors given no
 * state create a default ErrorState, and those given no cancelable leave it null.
 */
package com.rennonex.app.core.network;

import com.rennonex.app.core.util.ErrorState;
import com.rennonex.app.core.util.ICancelable;

public class NetworkInvocationResult
{
	public ErrorState state;
	public ICancelable cancelable;
	
	public NetworkInvocationResult()
	{
		this(new ErrorState(), null);
	}
	
	public NetworkInvocationResult(ErrorState state)
	{
		this(state, null);
	}
	
	public NetworkInvocationResult(ICancelable cancelable)
	{
		this(new ErrorState(), cancelable);
	}
	
	public NetworkInvocationResult(ErrorState state, ICancelable cancelable)
	{
		this.state = state;
		this.cancelable = cancelable;
	}
}
