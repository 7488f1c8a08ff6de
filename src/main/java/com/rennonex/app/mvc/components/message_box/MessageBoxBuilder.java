package com.rennonex.app.mvc.components.message_box;

import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxBuilder;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.states.StateMachine;

/**
 * Collects settings into one MessageBoxSetup. show pushes the message box state with this builder
 * as its argument, and getSetup and getResultHandler expose the collected values.
 */
public class MessageBoxBuilder implements IMessageBoxBuilder
{
	// the state machine reference
	private final StateMachine _stateMachine;

	// the setup
	private MessageBoxSetup _setup;

	// the result handler
	private IMessageBoxResultHandler _resultHandler;

	public MessageBoxBuilder( StateMachine stateMachine )
	{
		_stateMachine = stateMachine;
		_setup = new MessageBoxSetup();
	}

	//========================================================================================  INTERFACE

	/**
	 * sets the title
	 * @param title title
	 * @return message box builder
	 */
	public IMessageBoxBuilder setTitle( String title )
	{
		_setup.title = title;
		return this;
	}

	/**
	 * sets the message
	 * @param message message
	 * @return message box builder
	 */
	public IMessageBoxBuilder setMessage( String message )
	{
		_setup.message = message;
		return this;
	}

	/**
	 * sets the message box style
	 * @param style style
	 * @return message box builder
	 */
	public IMessageBoxBuilder setStyle( int style )
	{
		_setup.style = style;
		return this;
	}

	/**
	 * append a button to the message box
	 * @param label label
	 * @param style style
	 * @return message box builder
	 */
	public IMessageBoxBuilder addButton( String label, int style )
	{
		// Label and style are appended together, so both lists keep the same length and index i of
		// each describes the same button.
		_setup.buttonLabels.add( label );
		_setup.buttonStyles.add( style );
		return this;
	}

	/**
	 * sets the handler that is informed about the selected option
	 * @param callback callback
	 * @return message box builder
	 */
	@Override
	public IMessageBoxBuilder addResultHandler( IMessageBoxResultHandler callback )
	{
		// Despite the name, this replaces any earlier handler, so only the last one is kept. Null
		// is accepted.
		_resultHandler = callback;
		return this;
	}

	/**
	 * sets the message box ID
	 * @param messageBoxId messageBoxId
	 * @return messageBox builder
	 */
	@Override
	public IMessageBoxBuilder setMessageBoxId( int messageBoxId )
	{
		_setup.messageBoxId = messageBoxId;
		return this;
	}

	/**
	 * enable/disable the close button
	 * @param enable enable
	 * @return this
	 */
	@Override
	public IMessageBoxBuilder enableCloseButton( boolean enable )
	{
		_setup.closeBtnEnabled = enable;
		return this;
	}

	/**
	 * shows the message box asynchronously
	 */
	public void show()
	{
		// Shows animated by default.
		show( true );
	}

	/**
	 * shows the message box asynchronously
	 * @param animated true if the component should be shown animated
	 */
	@Override
	public void show( boolean animated )
	{
		_setup.animated = animated;
		// The push is deferred to the main thread, so show returns before the box exists. Calling
		// show twice pushes two states that share one setup.
		_stateMachine.getContext().getScheduler().runInMainThread( new Runnable()
		{
			@Override public void run()
			{
				_stateMachine.pushState( ComponentMessageBox.States.MESSAGE_BOX, MessageBoxBuilder.this );
			}
		} );
	}

	//========================================================================================  METHODS

	/**
	 * returns the result handler
	 * @return resultHandler
	 */
	public IMessageBoxResultHandler getResultHandler()
	{
		return _resultHandler;
	}

	/**
	 * returns the setup reference
	 * @return setup
	 */
	public MessageBoxSetup getSetup()
	{
		return _setup;
	}
}
