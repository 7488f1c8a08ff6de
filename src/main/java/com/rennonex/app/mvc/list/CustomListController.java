/*
 * Keeps one view and one child controller per list item, matched to a list widget.
 * updateListValues tears down the current children by replaying pause, leave and remove when this
 * controller is running or entered. It then builds new views through the factory and new
 * controllers through the abstract getController, and replays enter and resume so the new children
 * match the parent's lifecycle. Last, it hands the provider to the list. The _entered and _running
 * flags, set by the lifecycle overrides, decide which calls are replayed, and getView serves the
 * views by position.
 */
package com.rennonex.app.mvc.list;

import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.controller.IController;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateViewBase;

import java.util.List;
import java.util.Vector;

public abstract class CustomListController<C extends IMvcContext> extends Controller<C> implements IListViewProvider, IMessageHandler {

	/**
	 * Index i holds the view created for provider item i, the same position passed to the factory
	 * and to getController.
	 */
	private List<IView> _listViews = new Vector<IView>();
	/**
	 * Guards the view list, both lifecycle flags and the rebuild of children.
	 */
	private final Object syncObject = new Object();

	private boolean _entered;
	private boolean _running;
	private int _tag;
	private final IListViewFactory _listViewFactory;
	/**
	 * Applied to every created view through setIsUsed. The shorter constructors pass true.
	 */
	private final boolean _viewUsedStatus;

	public CustomListController(int tag, State state, IListViewFactory listViewFactory, boolean setViewUsedOnCreate) {
		super(state);

		_tag = tag;
		_listViewFactory = listViewFactory;
		_viewUsedStatus = setViewUsedOnCreate;
	}

	/**
	 * Takes the view factory from the state's context.
	 */
	public CustomListController(int tag, State state) {
		this(tag, state, state.getContext().getListViewFactory());
	}

	public CustomListController(int tag, State state, IListViewFactory listViewFactory) {
		this(tag, state, listViewFactory, true);
	}

	public IView getView(int position) {
		synchronized (syncObject) {
			// A negative or too large position returns null instead of throwing.
			return position >= 0 && position < _listViews.size() ? _listViews.get(position) : null;
		}
	}

	public void updateListValues(IList list, Object[] dataSource) {
		updateListValues(list, new ListValueProvider(dataSource));
	}

	public void updateListValues(IList list, IListValueProvider provider) {

		// The order pause, leave, remove takes the old children down in reverse of how they were
		// brought up, and only the steps this controller has itself passed through.
		callOnPauseIfNeeded(_running);
		callOnLeaveIfNeeded(_entered);
		callOnRemoveIfNeeded(_entered);

		synchronized (syncObject) {

			// Old children and views are dropped before new ones are added, so list position i
			// always matches provider index i.
			removeSubcontrollers();
			_listViews.clear();

			int objectCount = provider.getObjectCount();
			for (int i = 0; i < objectCount; i++) {
				Object object = provider.get(i);
				State state = getState();
				IView view = _listViewFactory.createListView(state, _tag, i);
				view.setIsUsed(_viewUsedStatus);

				// With no state, the view is created but not registered as disposable with the
				// state view.
				if (state != null) {
					IStateView stateView = state.getStateView();
					if (stateView instanceof StateViewBase) {
						((StateViewBase) stateView).setViewDisposable(view);
					}
				}

				ViewController<C> viewController = getController(view, object, i);

				_listViews.add(view);

				addController(viewController);
			}
		}

		// The new children receive enter and then resume, each with -1 and null, only if this
		// controller is currently entered or running.
		callOnEnterIfNeeded(_entered);
		callOnResumeIfNeeded(_running);

		// The widget is updated last, after every view already has its controller.
		list.updateListValues(_tag, provider);
	}

	protected void callOnEnterIfNeeded(boolean calledBefore) {
		if (calledBefore) {
			for (IController childController : getControllers()) {
				if (childController != null) {
					childController.onEnter(-1, null);
				}
			}
		}
	}

	protected void callOnLeaveIfNeeded(boolean calledBefore) {
		if (calledBefore) {
			for (IController childController : getControllers()) {
				if (childController != null) {
					childController.onLeave(-1);
				}
			}
		}
	}

	protected void callOnRemoveIfNeeded(boolean calledBefore) {
		if (calledBefore) {
			for (IController childController : getControllers()) {
				if (childController != null) {
					childController.onRemove(-1);
				}
			}
		}
	}

	protected void callOnResumeIfNeeded(boolean calledBefore) {
		if (calledBefore) {
			for (IController childController : getControllers()) {
				if (childController != null) {
					childController.onResume(-1, null);
				}
			}
		}
	}

	protected void callOnPauseIfNeeded(boolean calledBefore) {
		if (calledBefore) {
			for (IController childController : getControllers()) {
				if (childController != null) {
					childController.onPause(-1);
				}
			}
		}
	}

	public abstract ViewController<C> getController(IView view, Object object, int position);

	@Override
	public void onEnter(int returnedFromChild, Object returnData) {
		super.onEnter(returnedFromChild, returnData);

		synchronized (syncObject) {
			_entered = true;
		}
	}

	@Override
	public void onResume(int returnedFromChild, Object returnData) {
		super.onResume(returnedFromChild, returnData);

		synchronized (syncObject) {
			_running = true;
		}
	}

	@Override
	public void onPause(int requestingChild) {
		super.onPause(requestingChild);

		synchronized (syncObject) {
			_running = false;
		}
	}

	@Override
	public void onLeave(int requestingChild) {
		super.onLeave(requestingChild);

		synchronized (syncObject) {
			_entered = false;
		}
	}

	@Override
	public void onRemove(int requestingChild) {

		// Bindings of all views are cleared and the list emptied before the base removal runs.
		synchronized (syncObject) {
			for (IView view : _listViews) {
				if (view != null) {
					view.clearViewDataBinding();
				}
			}
			_listViews.clear();
		}

		super.onRemove(requestingChild);
	}

	@Override
	public void handleMessage(Message message) {
		// Held under the lock so a concurrent rebuild cannot replace the children while a message
		// is being forwarded.
		synchronized (syncObject) {
			for (IController controller : getControllers()) {
				if (controller instanceof IMessageHandler) {
					((IMessageHandler) controller).handleMessage(message);
				}
			}
		}
	}
}
