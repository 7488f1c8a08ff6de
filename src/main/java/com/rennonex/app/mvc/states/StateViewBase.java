/*
 * Holds a state view's weakly referenced state, state machine and scheduler, caches the views it
 * creates, and runs layout work on the main thread. activate stores the previous state id and
 * params and schedules initLayout; deactivate schedules removeLayout and, when asked, removeViews.
 * triggerOnInTransitionComplete later passes the stored id and params back to the state. getView
 * builds missing views through the state's view factory and registers them with setView.
 * getUsedViews and removeDisposableViews prune the cache by following each key's parent view.
 */
package com.rennonex.app.mvc.states;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.IScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base implementation of the {@link IStateView} interface. It does not show any visible layout; creating and removing
 * the layout is left to the derived class via {@link #initLayout(int, boolean)} and {@link #removeLayout()}.
 */
public abstract class StateViewBase implements IStateView
{
	private WeakReference< State > _state;
	private int _previousStateId;
	private Object _params;
	private final WeakReference< StateMachine > _stateMachine;
	private final WeakReference< IScheduler > _scheduler;
	protected boolean _activated;
	protected boolean _popup;
	/**
	 * Keys pair a view id with the parent layout passed to getView, so one id under two layouts
	 * gives two entries; insertion order is kept for every later walk over the cache.
	 */
	protected Map< Pair< Integer, IView >, IView > _views = new LinkedHashMap< Pair< Integer, IView >, IView >();
	protected final Set< IView > _disposableViews = new HashSet< IView >();

	public StateViewBase( State state, boolean isPopUp )
	{
		setState( state );
		// With a null state both references stay null, so getStateMachine returns null and
		// runInMainThread drops all scheduled work.
		_stateMachine = ( state != null )? new WeakReference< StateMachine >( state.getStateMachine() ) : null;
		_scheduler = ( state != null )? new WeakReference< IScheduler >( state.getContext().getScheduler() ) : null;
		_popup = isPopUp;
	}

	@Override
	public IView getView( int id, IView layout )
	{
		Pair< Integer, IView > p = new Pair< Integer, IView >( id, layout );
		// On a miss the view is built only while the state is still reachable; otherwise null is
		// returned and nothing is cached.
		if ( !_views.containsKey( p ) )
		{
			State ns = getState();
			if ( ns != null )
			{
				IView ret = ns.getContext().getViewFactory().createView( ns, id, layout );
				// The hook runs before setView, so it sees the view before its id is assigned and
				// before it is marked used.
				onViewConstructed( id, ret );
				setView( p, ret );
				return ret;
			}
		}
		else
		{
			return _views.get( p );
		}

		return null;
	}

	public void setView( Pair< Integer, IView > p, IView view )
	{
		// A null view is ignored, so when the factory returns null the cache stays unchanged and
		// the next getView call tries again.
		if ( view != null )
		{
			view.setId( p.first );
			_views.put( p, view );
			view.setIsUsed( true );
		}
	}

	protected boolean isViewEnabledForInit( Map.Entry< IView, Boolean > item )
	{
		// Only an explicit TRUE value enables a view; a null entry or a null value gives false.
		return item != null && item.getValue() != null && item.getValue();
	}

	@Override
	public Set< Pair< Integer, IView > > getViewIds()
	{
		// This is the map's live key set, so removing through it also removes the cached view.
		return _views.keySet();
	}

	@Override
	public void activate( final int previousStateId, Object params, final boolean initHidden )
	{
		// The flag and params change at once on the calling thread, while the layout is built
		// later; without a scheduler the layout is never built, yet the view still reports itself
		// activated.
		_activated = true;
		_params = params;
		_previousStateId = previousStateId;
		runInMainThread( new Runnable()
		{
			@Override
			public void run()
			{
				initLayout( previousStateId, initHidden );
			}
		} );
	}

	@Override
	public void deactivate( final boolean removeViews )
	{
		_activated = false;
		runInMainThread( new Runnable()
		{
			@Override
			public void run()
			{
				removeLayout();
				if ( removeViews )
				{
					removeViews();
				}
			}
		} );
	}

	protected void setState( State state )
	{
		this._state = new WeakReference< State >( state );
	}

	@Override
	public State getState()
	{
		return _state.get();
	}

	@Override
	public boolean isPopUp()
	{
		return _popup;
	}

	@Override
	public boolean isActivated()
	{
		return _activated;
	}

	protected void declareDeactivated()
	{
		_activated = false;
	}

	protected StateMachine getStateMachine()
	{
		return ( _stateMachine != null )? _stateMachine.get() : null;
	}

	public void setInTransitionComplete()
	{
		triggerOnInTransitionComplete();
	}

	protected void setOutTransitionComplete( int oid, boolean success )
	{
		getStateMachine().transitionOutComplete( oid, success );
	}

	protected Object getParams()
	{
		return _params;
	}

	protected int getPreviousStateId()
	{
		return _previousStateId;
	}

	@Override
	public final void triggerOnInTransitionComplete()
	{
		// the state might have gone already
		final State state = getState();
		if ( state == null )
		{
			return;
		}

		// Copied into finals so the runnable uses the values from the time of the trigger, even if
		// activate changes them before it runs.
		final int transitionId = _previousStateId;
		final Object params = _params;
		runInMainThread( new Runnable()
		{
			@Override
			public void run()
			{
				state.onInTransitionComplete( transitionId, params );
			}
		} );
	}

	/**
	 * Schedules the given Runnable on the main thread, if a scheduler is still available.
	 * 
	 * @param runnable
	 */
	private void runInMainThread( Runnable runnable )
	{
		// the scheduler might be gone already
		IScheduler scheduler = ( _scheduler != null && _scheduler.get() != null )? _scheduler.get() : null;
		// If the scheduler is absent or already collected, the runnable is dropped rather than run
		// on the current thread.
		if ( scheduler == null )
		{
			return;
		}
		scheduler.runInMainThread( runnable );
	}

	@Override
	public String toString()
	{
		// the referenced state might be collected already
		State state = ( _state != null )? _state.get() : null;
		String stateAsString = ( state != null )? state.toString() : "null";
		return getClass().getSimpleName() + " [_state=" + stateAsString
				+ "," + " _previousStateId=" + _previousStateId
				+ ", _params=" + _params
				+ "]";
	}

	public void setViewDisposable( IView view )
	{
		_disposableViews.add( view );
	}

	protected Collection< IView > getUsedViews()
	{
		// Works on a copy, so _views itself is not changed.
		Map< Pair< Integer, IView >, IView > views = new LinkedHashMap< Pair< Integer, IView >, IView >( _views );
		// remove unused ones
		Iterator< IView > iterator = views.values().iterator();
		while ( iterator.hasNext() )
		{
			IView v = iterator.next();
			if ( !v.isUsed() )
			{
				iterator.remove();
			}
		}

		// remove entries whose parent view is no longer among the remaining views, until nothing changes
		boolean wasAbleToRemove;
		// Keys with a null parent are roots and are kept. For A under a root, B under A and C
		// under B, with A unused: A is dropped first, then B's entry because A is no longer a
		// value, then C's, with passes repeating until one removes nothing.
		do
		{
			wasAbleToRemove = false;
			Iterator< Pair< Integer, IView >> iterator2 = views.keySet().iterator();
			while ( iterator2.hasNext() )
			{
				Pair< Integer, IView > key = iterator2.next();
				if ( key != null && key.second != null )
				{
					if ( !views.values().contains( key.second ) )
					{
						iterator2.remove();
						wasAbleToRemove = true;
					}
				}
			}
		}
		while ( wasAbleToRemove );

		return new ArrayList< IView >( views.values() );
	}

	protected void removeDisposableViews()
	{
		// Removes every entry whose parent is a disposable view, then repeats with the views just
		// removed as the new parents, until a round removes nothing. For D disposable with child E
		// and grandchild F, E goes in the first round and F in the second. D's own entry stays
		// unless its parent is removed too.
		Set< IView > clearViews = new HashSet< IView >( _disposableViews );
		while ( true )
		{
			Set< IView > added = new HashSet< IView >();
			Iterator< Pair< Integer, IView > > iterator = _views.keySet().iterator();
			while ( iterator.hasNext() )
			{
				Pair< Integer, IView > key = iterator.next();
				if ( key != null && clearViews.contains( key.second ) )
				{
					added.add( _views.get( key ) );
					iterator.remove();
				}
			}

			if ( !added.isEmpty() )
			{
				clearViews = added;
			}
			else
			{
				break;
			}
		}

		_disposableViews.clear();
	}

	protected void removeViews()
	{
		for ( IView iView : _views.values() )
		{
			// Each view's data binding is cleared before the cache is emptied.
			iView.clearViewDataBinding();
		}

		_views.clear();
	}

	/**
	 * Empty implementation
	 */
	@Override
	public void performInTransition( int transitionId )
	{
	}

	/**
	 * Empty implementation
	 */
	@Override
	public void performOutTransition( int transitionId, int noOfTimes, boolean forward )
	{
	}

	/**
	 * No in transition by default.
	 */
	@Override
	public boolean hasInTransition( int transitionId )
	{
		return false;
	}

	/**
	 * Empty hook, called by getView for each newly created view before it is registered.
	 */
	protected void onViewConstructed( int viewId, IView view )
	{
	}

	/**
	 * No out transition by default.
	 */
	@Override
	public boolean hasOutTransition( int transitionId )
	{
		return false;
	}

	@Override
	public boolean outTransitionShouldDelayNextState( int transitionId )
	{
		return false;
	}

	/**
	 * Creates the layout of the state view. When initHidden is set, the layout is created but not shown.
	 * 
	 * @param previousStateId
	 * @param initHidden
	 */
	abstract protected void initLayout( int previousStateId, boolean initHidden );

	abstract protected void removeLayout();
}
