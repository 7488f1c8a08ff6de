/*
 * Startup step that fetches the game list through the game list use case, then moves on to login.
 * Resolution advances the sequence. Rejection fails with the rejection reason as the state id and
 * the rejection's html text as the message.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.functional.Callback;

public class StartupSequenceStateFetchGameList extends StartupSequenceState
{
	public static final int NEXT_STATE = StartupSequenceStates.LOGIN;
	private ComponentGameList _componentGameList;

	StartupSequenceStateFetchGameList( StartupSequence parent, AppContext appContext, ComponentGameList componentGameList )
	{
		super( parent, NEXT_STATE, appContext );
		this._componentGameList = componentGameList;
	}

	@Override
	public void onEnter( int prevState, Object data )
	{
		super.onEnter( prevState, data );

		// The "(3)" suffix marks this step within the progress texts built from the downloader
		// key.
		getStartupSequence().updateProgress(getString("loc_initializing_downloader") + "(3)");

		GameListUseCases.getGameListFetchingFunc(_componentGameList, false)
				.onResolved(new Callback<Object>()
				{
					@Override
					public void handle(Object o)
					{
						callSuccessful();
					}
				}).onRejected(new AsyncRejectedHandler()
				{
					@Override
					public void rejected(Object reason, String html)
					{
						// The reason must be an Integer; any other type throws ClassCastException
						// inside this handler, and null throws NullPointerException when unboxed.
						callFailed((Integer) reason, html);
					}
				}).start();
	}
}
