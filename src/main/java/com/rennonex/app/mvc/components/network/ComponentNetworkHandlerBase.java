package com.rennonex.app.mvc.components.network;

import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.mvc.states.IMessageDispatcher;

/**
 * Helper class which provides common members for network handlers.
 */
public abstract class ComponentNetworkHandlerBase implements INetworkResponseHandler
{
	private IMessageDispatcher _messageDispatcher;
	
	protected ComponentNetworkHandlerBase(IMessageDispatcher messageDispatcher)
	{
		// The dispatcher can be set at construction or later through the final setter.
		setMessageDispatcher(messageDispatcher);
	}
	
	/**
	 * protected empty constructor that will force the subclass to call 
	 * the {@link #setMessageDispatcher(IMessageDispatcher)} manually.
	 */
	protected ComponentNetworkHandlerBase()
	{
		
	}
	
	/**
	 * Set the message dispatcher instance. 
	 * @param messageDispatcher
	 */
	public final void setMessageDispatcher(IMessageDispatcher messageDispatcher)
	{
		// Final so subclasses cannot change how the dispatcher is stored; it may be replaced at
		// any time.
		_messageDispatcher = messageDispatcher;
	}
	
	/**
	 * can be called directly from the subclass to get the 
	 *  dispatcher set via {@link #setMessageDispatcher(IMessageDispatcher)}
	 */
	public IMessageDispatcher getMessageDispatcher()
	{
		// Null until setMessageDispatcher runs when the no-argument constructor was used.
		return _messageDispatcher;
	}
}
