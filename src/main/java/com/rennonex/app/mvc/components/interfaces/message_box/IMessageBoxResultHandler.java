package com.rennonex.app.mvc.components.interfaces.message_box;

/**
 * Gets the chosen option's index. MessageBoxHelper treats index 0 as its only button.
 */
public interface IMessageBoxResultHandler
{
	/**
	 * called when a message box option was selected
	 * @param index index
	 */
	void onOptionSelected( int index );
}
