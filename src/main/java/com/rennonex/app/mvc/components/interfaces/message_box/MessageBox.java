package com.rennonex.app.mvc.components.interfaces.message_box;

import com.rennonex.app.mvc.components.message_box.ComponentMessageBox;

public class MessageBox
{
	// the component reference
	private static ComponentMessageBox sMessageBox;

	/**
	 * initialize this component
	 * @param messageBox messageBox
	 */
	public static void intialize( ComponentMessageBox messageBox )
	{
		sMessageBox = messageBox;
	}

	/**
	 * returns a message box builder
	 * @return message box builder
	 */
	public static IMessageBoxBuilder create()
	{
		// The stored component is dereferenced here, so intialize must run before the first create
		// call.
		return sMessageBox.create();
	}
}
