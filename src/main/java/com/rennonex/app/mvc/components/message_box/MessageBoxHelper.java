/*
 * Shows single-button error message boxes through the static MessageBox entry point, so MessageBox
 * must be initialized with a component first. Every overload ends in showErrorWithButton, which
 * replaces a null headline, text or button label with localized defaults and shows the box
 * animated. The Runnable overloads wrap the runnable in a handler that runs it only when option
 * index 0, the single button, is chosen.
 */
package com.rennonex.app.mvc.components.message_box;

import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.resources.IResources;

public class MessageBoxHelper
{
	public static void showErrorWithOk( final String headline, final String text, IResources resources )
	{
		// The cast picks the handler overload; a bare null would match both the Runnable and the
		// handler overloads and not compile.
		showErrorWithOk( headline, text, resources, (IMessageBoxResultHandler) null );
	}
	public static void showErrorWithOk( final String headline, final String text, IResources resources, final Runnable option0Runnable )
	{
		showErrorWithOk( headline, text, resources, new IMessageBoxResultHandler()
		{
			@Override
			public void onOptionSelected( int index )
			{
				// A null runnable is accepted, in which case choosing the button only closes the
				// box without further action.
				if( index == 0 )
				{
					if( option0Runnable != null )
					{
						option0Runnable.run();
					}
				}
			}
		} );
	}
	public static void showErrorWithOk( final String headline, final String text, IResources resources, final IMessageBoxResultHandler handler )
	{
		showErrorWithButton( headline, text, resources.getString("loc_ok"), resources, handler );
	}

	public static void showErrorWithRetry( final String headline, final String text, IResources resources, final Runnable option0Runnable )
	{
		showErrorWithRetry( headline, text, resources, new IMessageBoxResultHandler()
		{
			@Override
			public void onOptionSelected( int index )
			{
				if( index == 0 )
				{
					if( option0Runnable != null )
					{
						option0Runnable.run();
					}
				}
			}
		} );
	}
	public static void showErrorWithRetry( final String headline, final String text, IResources resources, final IMessageBoxResultHandler handler )
	{
		showErrorWithButton( headline, text, resources.getString("loc_retry"), resources, handler );
	}

	public static void showErrorWithButton( final String headline, final String text, final String buttonName, IResources resources, final IMessageBoxResultHandler handler )
	{
		// The button is added with style -1, and the handler may be null.
		MessageBox.create()
				.setTitle( headline == null ? resources.getString("loc_error") : headline )
				.setMessage( text == null ? resources.getString("loc_unknown_error") : text )
				.addButton( buttonName == null ? resources.getString("loc_ok") : buttonName, -1 )
				.addResultHandler( handler )
				.show();
	}
}
