package com.rennonex.app.mvc.components.interfaces.message_box;

/**
 * Fluent builder for a message box. Every setter returns the builder so calls chain, and show ends
 * the chain. Settings collected before show are the ones the box is shown with.
 */
public interface IMessageBoxBuilder
{
	/**
	 * sets the title of the message box
	 * @param title title
	 * @return this
	 */
	IMessageBoxBuilder setTitle( String title );

	/**
	 * sets the message of the message box
	 * @param message message
	 * @return this
	 */
	IMessageBoxBuilder setMessage( String message );

	/**
	 * sets the message box style
	 * @param style style
	 * @return this
	 */
	IMessageBoxBuilder setStyle( int style );

	/**
	 * sets the message box ID
	 * @param messageBoxId messageBoxId
	 * @return this
	 */
	IMessageBoxBuilder setMessageBoxId( int messageBoxId );

	/**
	 * append a button to the message box
	 * @param label label
	 * @param style style
	 * @return this
	 */
	IMessageBoxBuilder addButton( String label, int style );

	/**
	 * sets the handler that is informed about the selected option
	 * @param callback callback
	 * @return this
	 */
	IMessageBoxBuilder addResultHandler( IMessageBoxResultHandler callback );

	/**
	 * enable/disable the close button
	 * @param enable enable
	 * @return this
	 */
	IMessageBoxBuilder enableCloseButton( boolean enable );

	/**
	 * shows the message box asynchronously
	 */
	void show();

	/**
	 * shows the message box asynchronously
	 * @param animated true if the component should be shown animated
	 */
	void show( boolean animated );

}
