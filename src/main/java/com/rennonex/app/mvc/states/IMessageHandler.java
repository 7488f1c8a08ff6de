package com.rennonex.app.mvc.states;

import com.rennonex.app.mvc.message.Message;

/**
 * Implemented by objects that want to be informed of messages send by a given IMessageDispatcher.
 * 
 */

public interface IMessageHandler {

	/**
	 * Called by a IMessageDispatcher to pass a message to this instance.
	 * @param message The message to process. 
	 */
	
	void handleMessage(Message message);

}
