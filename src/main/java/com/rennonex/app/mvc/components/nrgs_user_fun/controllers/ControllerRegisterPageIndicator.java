/*
 * Drives the page indicator of the registration flow: one button per page, whose ids are allocated
 * in the constructor, plus a back button that starts hidden. A click on a page button or on back
 * becomes a MessagePageSelected with a zero-based page index, which is handed to the state. The
 * state calls changePage, which stores the current page in a view property and shows back only
 * after page 0. The back handler reads that same property, so the view holds the shared page
 * state.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import com.ixledor.gta.AppContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.message.Message;

import java.util.Arrays;

public class ControllerRegisterPageIndicator extends ViewController<AppContext>
		implements IOnClickListener
{
	public static final String
		PROPERTY_CURRENT_PAGE =					"current_page",
		PROPERTY_PAGES =						"pages"
	;
	public static final int
		BUTTON_BACK =			Tag.getNext( )
	;

	/**
	 * Carries the zero-based index of the page to show.
	 */
	public static class MessagePageSelected extends Message
	{
		public final int page;

		public MessagePageSelected( int page )
		{
			this.page = page;
		}
	}

	/**
	 * The array index is the page number, and each instance allocates its own fresh ids.
	 */
	private final Integer[] _pageButtonIds;

	public ControllerRegisterPageIndicator( StateRegisterFun registerState, int tag, int pageCount )
	{
		super( registerState, tag );

		_pageButtonIds = new Integer[ pageCount ];

		for ( int i = 0; i < pageCount; i++ )
			_pageButtonIds[ i ] = Tag.getNext( );
	}

	@Override
	public void initController( )
	{
		super.initController( );

		IView view = getView( );

		// The indicator starts on the first page.
		view.setProperty( PROPERTY_CURRENT_PAGE, 0 );
		view.setProperty( PROPERTY_PAGES, _pageButtonIds );

		int number = 1;
		for ( Integer id : _pageButtonIds )
		{
			// The third argument counts from 1, so page index 0 gets "clicked page 1".
			view.addButton( id, null, "clicked page " + ( number++ ) );
		}

		view.addButton( BUTTON_BACK, getString( "loc_back" ), null );
		// Hidden on page 0; changePage shows it again for any later page.
		view.getButtonInterface( ).setVisible( BUTTON_BACK, false );

		getButtonInterface( ).addOnClickListener( this );
	}

	@Override
	public void onEnter( int startId, Object context )
	{
		super.onEnter( startId, context );
	}

	@Override
	public void onClick( int clicked )
	{
		if ( clicked == BUTTON_BACK )
		{
			// The property is unboxed as an int, so it must hold an Integer. For example, current
			// page 2 selects 1, and on page 0 max clamps the result to 0.
			int current = Math.max( 0, ( int )getView( ).getProperty( PROPERTY_CURRENT_PAGE ) - 1 );
			getState( ).handleMessage( new MessagePageSelected( current ) );
		}
		else
		{
			// Lookup uses equals on Integer, so the autoboxed click id matches by value; -1 means
			// the click was not a page button, and it is ignored.
			int page = Arrays.asList( _pageButtonIds ).indexOf( clicked );
			if ( page != -1 )
				getState( ).handleMessage( new MessagePageSelected( page ) );
		}
	}

	public void changePage( final int section )
	{
		// The update is queued on the main thread, so the property and back visibility change
		// after this method returns, not during it.
		getContext( ).getScheduler( ).runInMainThread( new Runnable( )
		{
			@Override
			public void run( )
			{
				getView( ).setProperty( PROPERTY_CURRENT_PAGE, section );
				// Section 0 hides back; section 1 or higher shows it.
				getButtonInterface( ).setVisible( BUTTON_BACK, section > 0 );
			}
		} );
	}
}
