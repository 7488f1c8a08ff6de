/*
 * Adds a weakly held Activity to the base state view and switches the cached views that are marked
 * used on or off against a given root. Activation calls activate(parent) on each used ViewBase;
 * the dispatching variant also fires the root's global-layout callbacks. Deactivation first stops
 * every IAnimationPlayer under the root, then deactivates used ViewBase views, then drops
 * disposable subtrees from the cache.
 */
package com.rennonex.app.mvc.stateviews;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rennonex.app.android.view.HierarchyWalk;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateViewBase;
import com.rennonex.app.mvc.views.ViewBase;

import java.lang.ref.WeakReference;
import java.util.Collection;

public abstract class StateViewCommon extends StateViewBase
{
	private WeakReference< Activity > _activityRef;
	
	public StateViewCommon( IActivityProvider provider, State state, boolean isPopUp )
	{
		super( state, isPopUp );
		
		// The activity is captured at construction and can be replaced by setActivity; getActivity
		// returns null once it has been collected.
		_activityRef = new WeakReference< Activity >( provider.getActivity() );
	}

	protected final void activateEnabledViews( View parent )
	{
		activateEnabledViews( parent, false );
	}

	protected final void activateAndDispatchCallbackOfEnabledViews( View parent )
	{
		activateEnabledViews( parent, true );
	}

	private void activateEnabledViews( View parent, boolean dispatchLayout )
	{

		Collection< IView > views = _views.values();
		for ( IView iView : views )
		{
			if ( iView.isUsed() )
			{
				if ( iView instanceof ViewBase )
				{
					ViewBase v = ( ViewBase ) iView;
					v.activate( parent );
					if ( dispatchLayout )
					{
						// Dispatched once after each activated ViewBase, not once for the whole
						// loop.
						ViewTreeObserver observer = parent.getViewTreeObserver();
						if ( observer != null )
						{
							observer.dispatchOnGlobalLayout();
						}
					}
				}
			}
		}
	}

	protected final void deactivateEnabledViews( View parent )
	{
		stopAllAnimations( parent );

		Collection< IView > views = _views.values();
		for ( IView iView : views )
		{
			if ( iView.isUsed() )
			{
				if ( iView instanceof ViewBase )
				{
					ViewBase v = ( ViewBase ) iView;
					v.deactivate();
				}
			}
		}

		// Runs after deactivation, so disposable views are still deactivated before their entries
		// leave the cache.
		removeDisposableViews();
	}

	private void stopAllAnimations( View parent )
	{
		HierarchyWalk.walk( parent, new HierarchyWalk.Callback()
		{

			@Override
			public boolean process( View walker )
			{
				if ( walker instanceof IAnimationPlayer )
				{
					IAnimationPlayer animationPlayer = ( IAnimationPlayer ) walker;
					animationPlayer.stop();
				}
				return true;
			}

		} );
	}

	protected final Activity getActivity()
	{
		return _activityRef != null ? _activityRef.get() : null;
	}

	protected final void setActivity( Activity activity )
	{
		_activityRef = new WeakReference< Activity >( activity );
	}
}
