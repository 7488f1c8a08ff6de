/*
 * Ties a state view to its own Activity of a given class; the constructor rejects non-Activity
 * classes. onCreate, called once that activity exists, adopts it, activates the used views under
 * the content resource and then reports the in transition complete.
 */
package com.rennonex.app.mvc.stateviews;

import android.app.Activity;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public abstract class StateViewActivityBridge extends StateViewCommon
{
	protected final Class< ? > _activityClass;
	protected final int _contentResourceId;

	public StateViewActivityBridge( IActivityProvider provider, State state, boolean isPopUp, Class< ? > activityClass, int contentResourceId )
	{
		super( provider, state, isPopUp );

		if ( !Activity.class.isAssignableFrom( activityClass ) )
		{
			throw new IllegalArgumentException( "passed class must be an Activity subclass" );
		}

		_activityClass = activityClass;
		_contentResourceId = contentResourceId;
	}

	public void onCreate( Activity activity )
	{
		setActivity( activity );
		activateAndDispatchCallbackOfEnabledViews( activity.findViewById( _contentResourceId ) );

		// the in transition completes once the activity has been created
		setInTransitionComplete();
	}

	@Override
	public boolean hasInTransition( int transitionId )
	{
		// Always true, so the in transition stays open until onCreate reports it complete.
		return true;
	}

}
