package com.rennonex.app.mvc.stateviews;

import android.app.Activity;
import android.view.Menu;

import com.rennonex.app.mvc.message.MessageStateBack;
import com.rennonex.app.mvc.message.MessageStateOptions;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.StateMachine;

/**
 * An Activity serves as base class for activities that want to use the IView and IStateView interfaces.
 */
public abstract class ActivityStateViewBase extends Activity
{
	protected abstract StateMachine getStateMachine();

	/**
	 * Connects the view of the current state to this activity, if it is a {@link StateViewActivityBridge}. Falls back
	 * to {@link #getStateMachine()} when null is passed.
	 * 
	 * @param mgr
	 */
	protected void setupForStateMachine( StateMachine mgr )
	{
		StateMachine stateMachine = ( mgr != null )? mgr : getStateMachine();
		// Assumes getCurrentState is non-null whenever a state machine exists.
		IStateView stateView = ( stateMachine != null )? stateMachine.getCurrentState().getStateView() : null;
		if ( stateView instanceof StateViewActivityBridge )
		{
			( ( StateViewActivityBridge ) stateView ).onCreate( this );
		}
	}

	@Override
	public void onBackPressed()
	{
		// super is not called, so the default back handling does not finish the activity. Back
		// navigation goes only through the state machine.
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				StateMachine stateMachine = getStateMachine();
				if ( stateMachine != null )
				{
					stateMachine.sendMessage( MessageStateBack.obtain() );
				}
			}
		} );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Returning true lets the activity show a menu.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		// forward the options request to the current state
		StateMachine stateMachine = getStateMachine();
		if ( stateMachine != null )
		{
			stateMachine.getCurrentState().handleMessage( MessageStateOptions.obtain() );
		}
		// Returning false hides the platform menu. The options request is handled by the current
		// state instead.
		return false;
	}
}
