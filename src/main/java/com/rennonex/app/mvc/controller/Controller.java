/*
 * Forms a tree of controllers tied to a State, each holding sub-controllers and lifecycle
 * observers. Each lifecycle event goes first to a snapshot of the sub-controllers and then to the
 * observers under the observer lock. onLeave first runs the auto-cleanup scope, cancelling what
 * was registered through addCancelable. onRemove ends the controller: it drops the observers, the
 * state reference and the sub-controllers. The context is held only weakly.
 */
package com.rennonex.app.mvc.controller;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.scope.AutoCleanupScopeImpl;
import com.rennonex.app.scope.IAutoCleanupScope;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Controller<C extends IMvcContext> implements IController, IControllerLifeCycleObservable, IAutoCleanupScope
{
	//////////////////////////
	// Members
	//////////////////////////

	// Reference to parent state
	protected State _state;

	// Sub controllers
	private final List<IController> _subControllers;

	// Register for observing controller life cycle
	private final Set<ControllerLifeCycleObserver> _lifeCycleObserver;
	// don't make static or it leaks everything!!
	private final WeakReference<C> _context;
	/**
	 * Cancelables added here are cleaned up at every onLeave. All access is synchronized on this
	 * object.
	 */
	private final AutoCleanupScopeImpl _autoCleanupScopeImpl;

	//////////////////////////
	// Methods
	//////////////////////////

	/**
	 * [ctor] Creates the controller.
	 * @param state Reference to parent state
	 */
	public Controller(final State<C> state)
	{
		// A null state leaves the context reference null, so getContext then returns null.
		_context = state != null ? new WeakReference<C>(state.getContext()) : null;
		_state = state;

		// Create sub controllers
		_subControllers = new Vector<IController>();
		_lifeCycleObserver = new HashSet<ControllerLifeCycleObserver>();
		_autoCleanupScopeImpl = new AutoCleanupScopeImpl();
	}

	protected State getState()
	{
		return _state;
	}

	@Override
	public void initController()
	{
		// Implementation may optionally override this method
	}

	@Override
	public void onPause(int nextControllerId)
	{
		// Propagates pause event to all sub controllers
		List<IController> subControllers = getSubControllersSnapshot();
		for (int i = 0, len = subControllers.size(); i < len; ++i)
		{
			subControllers.get(i).onPause(nextControllerId);
		}

		// Inform observers
		synchronized (_lifeCycleObserver)
		{
			// The observer set is iterated directly, so a callback must not add or remove
			// observers on this controller. HashSet gives no defined calling order.
			for (ControllerLifeCycleObserver observer : _lifeCycleObserver)
			{
				if (observer != null)
				{
					observer.onPause(nextControllerId);
				}
			}
		}
	}

	@Override
	public void onRemove(int nextStateId)
	{
		// Propagates remove event to all sub controllers
		List<IController> subControllers = getSubControllersSnapshot();
		int len = subControllers.size();
		for (int i = 0; i < len; ++i)
		{
			subControllers.get(i).onRemove(nextStateId);
		}

		// Inform observers
		synchronized (_lifeCycleObserver)
		{
			for (ControllerLifeCycleObserver observer : _lifeCycleObserver)
			{
				if (observer != null)
				{
					observer.onRemove(nextStateId);
				}
			}
			// Observers are cleared after notification, so each one gets onRemove at most once and
			// no later events.
			_lifeCycleObserver.clear();
		}

		// Clear references
		_state = null;
		// After this, getState returns null, and getControllers shows an empty list.
		removeSubcontrollers();
	}

	List<IController> getSubControllersSnapshot()
	{
		synchronized (_subControllers)
		{
			// Copying under the list's lock gives callers a stable list that later additions and
			// removals do not touch.
			return new ArrayList<>(_subControllers);
		}
	}

	@Override
	public void onResume(int prevControllerId, Object data)
	{
		// Propagates resume event to all sub controllers
		List<IController> subControllers = getSubControllersSnapshot();
		for (int i = 0, len = subControllers.size(); i < len; ++i)
		{
			subControllers.get(i).onResume(prevControllerId, data);
		}

		// Inform observers
		synchronized (_lifeCycleObserver)
		{
			for (ControllerLifeCycleObserver observer : _lifeCycleObserver)
			{
				if (observer != null)
				{
					observer.onResume(prevControllerId, data);
				}
			}
		}
	}

	@Override
	public void onEnter(int prevControllerId, Object data)
	{
		// Propagates enter event to all sub controllers
		List<IController> subControllers = getSubControllersSnapshot();
		for (int i = 0, len = subControllers.size(); i < len; ++i)
		{
			subControllers.get(i).onEnter(prevControllerId, data);
		}

		// Inform observers
		synchronized (_lifeCycleObserver)
		{
			for (ControllerLifeCycleObserver observer : _lifeCycleObserver)
			{
				if (observer != null)
				{
					observer.onEnter(prevControllerId, data);
				}
			}
		}
	}
	
	@Override
	public void onLeave(int nextControllerId)
	{
		//cleanup auto cleanup
		synchronized (_autoCleanupScopeImpl)
		{
			// This controller's cancelables are cancelled before its sub-controllers receive
			// onLeave.
			_autoCleanupScopeImpl.cleanup();
		}

		// Propagates leave event to all sub controllers
		List<IController> subControllers = getSubControllersSnapshot();
		for (int i = 0, len = subControllers.size(); i < len; ++i)
		{
			subControllers.get(i).onLeave(nextControllerId);
		}

		// Inform observers
		synchronized (_lifeCycleObserver)
		{
			for (ControllerLifeCycleObserver observer : _lifeCycleObserver)
			{
				if (observer != null)
				{
					observer.onLeave(nextControllerId);
				}
			}
		}
	}
	
	@Override
	public void addController(final IController controller)
	{
		// The child is initialised before it is added, outside the lock, so lifecycle propagation
		// only ever reaches initialised children.
		controller.initController();
		
		synchronized (_subControllers)
		{
			_subControllers.add(controller);
		}
	}

	public List<IController> getControllers()
	{
		synchronized (_subControllers)
		{
			// Returns a read-only view of the live list, not a copy. Later changes show through
			// it, and iterating it later is not covered by this lock.
			return Collections.unmodifiableList(_subControllers);
		}
	}

	public void removeSubcontrollers()
	{
		synchronized (_subControllers)
		{
			_subControllers.clear();
		}
	}

	@Override
	public List<IController> getControllersAndSubControllers()
	{
		final ArrayList<IController> controllers = new ArrayList<>();
		getControllersAndSubControllersImpl(controllers);
		return controllers;
	}

	/**
	 * Adds all direct children first and then recurses into each, holding each level's lock. With
	 * children A and B, where A has A1, the list becomes A, B, A1. Every sub-controller must be a
	 * Controller because of the cast.
	 */
	private void getControllersAndSubControllersImpl(final List<IController> listToFill)
	{
		synchronized (_subControllers)
		{
			listToFill.addAll(_subControllers);

			Iterator<IController> it = _subControllers.iterator();
			while (it.hasNext())
			{
				final Controller<?> controller = (Controller<?>) it.next();
				controller.getControllersAndSubControllersImpl(listToFill);
			}
		}
	}

	/**
	 * Returns the context.
	 * @return Context
	 */
	protected C getContext()
	{
		// Null when no state was given or the context has been garbage collected.
		return _context != null ? _context.get() : null;
	}

	protected String getString(String id)
	{
		// Needs a reachable context; a null context fails with NullPointerException.
		return getContext().getResources().getString(id);
	}

	@Override
	public void addControllerLifecycleObserver(ControllerLifeCycleObserver observer)
	{
		synchronized (_lifeCycleObserver)
		{
			// Being a HashSet, a second add of an equal observer keeps a single entry, so that
			// observer is notified once per event.
			_lifeCycleObserver.add(observer);
		}
	}

	@Override
	public void removeControllerLifecycleObserver(ControllerLifeCycleObserver observer)
	{
		synchronized (_lifeCycleObserver)
		{
			_lifeCycleObserver.remove(observer);
		}
	}

	@Override
	public void addCancelable(ICancelable cancelable)
	{
		synchronized (_autoCleanupScopeImpl)
		{
			_autoCleanupScopeImpl.addCancelable(cancelable);
		}
	}
}
