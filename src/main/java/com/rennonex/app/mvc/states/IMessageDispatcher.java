package com.rennonex.app.mvc.states;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.message.Message;

/**
 * An instance that can be used to dispatch messages.
 * 
 */

public interface IMessageDispatcher {

	/**
	 * Add a message handler.
	 * @param handler The message handler to add.
	 */
	
	void addMessageHandler(IMessageHandler handler);
	
	/**
	 * Remove a message handler.
	 * @param handler The message handler to remove.
	 */
	
	void removeMessageHandler(IMessageHandler handler);
	
	/**
	 * Send a message immediately to all registered message handlers.
	 * @param message The message to send. 
	 */
	
	void sendMessage(Message message);
	
	/**
	 * Send a message delayed.
	 * @param message The message to send.
	 * @param delayInMs The delay in ms.
	 * @return A reference with which the delayed send operation can be cancelled.
	 */
	
	ICancelable sendMessageDelayed(Message message, long delayInMs);
	
}
