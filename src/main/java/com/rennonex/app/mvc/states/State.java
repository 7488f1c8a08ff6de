package com.rennonex.app.mvc.states;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Mvc;
import com.rennonex.app.mvc.controller.ControllerLifeCycleObserver;
import com.rennonex.app.mvc.controller.IController;
import com.rennonex.app.mvc.controller.IControllerLifeCycleObservable;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.app.types.Pair;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for states.
 * <p>
 * A state holds a main {@link ViewController}, its {@link IStateView} and is driven by a {@link StateMachine}
 * through the lifecycle methods, which are forwarded to the state machine's event handler and the main controller.
 * 
 * @param <C> Specifies the type of context for this state.
 */

public class State<C extends IMvcContext> implements IMessageHandler, IControllerLifeCycleObservable, IAutoCleanupScope {
	
	/**
	 * The view id of an optional view that is embedded into this state instead of being added as an overlay.
	 */
	
	public static final int STATE_EMBEDDED_VIEW = -1;
	
	private int _id;
	private int _category;
	private ViewController<C> _mainController;
	private boolean _modal;
	private IStateView _stateview;
	private C _context;
	private boolean _canProcessInput;
	private StateMachine _stateMachine;
	private Object _transitionParams;
	
	/**
	 * This member variable stores the previous state id. It will be updated in the method setTransitionParams(int previousState, Object params).
	 */
	
	private int _previousStateId = -1;

	/**
	 * Stores the number of used views that have not yet finished their creation after entering this state.
	 * It is used to detect when all views are ready.
	 */
	
	private final AtomicInteger _numViewsToInit;
	/**
	 * True when the view creation will not play an in transition. In that case nothing else
	 * completes the transition, so it is triggered once all views are ready.
	 */
	private boolean _triggerOnInTransitionCompleteOnPostCreateView;
	
	/**
	 * Initialize state with a given id and category.
	 * 
	 * @param stateId The id of this state.
	 * @param category The category of this state.
	 * @param context The context of this state.
	 */
	
	public State(int stateId, int category, C context) {
		_id = stateId;
		_category = category;
		_context = context;
		_mainController = new ViewController<C>(this);
		// The counter also serves as the lock for counting views and reacting to their completion.
		_numViewsToInit = new AtomicInteger(0);
	}

	/**
	 * Called by the StateMachine when added to the StateMachine stack.
	 * @param stateMachine The state machine this state is added to.
	 */
	
	public final void initWithStateMachine(StateMachine stateMachine) {
		_stateMachine = stateMachine;
		init();
	}
	
	/**
	 * Called when a StateMachine adds a new state to its stack.
	 * By default it creates the StateView for this state and initializes the main controller
	 * with the embedded view, if there is one.
	 */
	
	protected void init() {
		// The factory must return a state view here, because getView is called on it without a
		// null check.
		createStateView();
		IView embeddedView = _stateview.getView(STATE_EMBEDDED_VIEW, null);
		if (embeddedView != null) {
			initController(embeddedView);
		}
	}

	/**
	 * Creates the StateView for this state, if not yet created.
	 */

	public void createStateView() {
		// The view is created only once. onRemove clears it, so a state entered again after
		// removal gets a new view.
		if (_stateview == null) {
			_stateview = getContext().getStateViewFactory().createStateView(this);
		}
	}

	/**
	 * Called with the embedded view of this state. Can be overridden to 
	 * reference views or attach observers. By default it initializes the main Controller.
	 * @param view initial View
	 * @see ViewController
	 * @see IView
	 */

	protected void initController(IView view) {
		_mainController.initController(view);
	}

	/**
	 * Returns the main Controller of the state.
	 * @return the main Controller for this state.
	 */

	public ViewController<C> getController() {
		return _mainController;
	}
	
	public ViewController<?> getController(int controllerId) {
		return _mainController.getController(controllerId);
	}

	/**
	 * Sets a new controller as the main controller for the state.
	 * @param controller The main controller for the state.
	 */
	
	public void setController(ViewController<C> controller) {
		_mainController = controller;
	}

	/**
	 * Get the id of the state entered into the constructor.
	 * @return the id of the State.
	 */
	
	public int getId() {
		return _id;
	}

	/**
	 * Returns the current StateMachine
	 * @return the current StateMachine
	 */
	
	public StateMachine getStateMachine() {
		return _stateMachine;
	}
	
	/**
	 * Returns the StateView for this State
	 * @return the StateView or null
	 */
	
	public IStateView getStateView() {
		return _stateview;
	}

	protected void addController(IController controller) {
		_mainController.addController(controller);
	}

	public List<IController> getControllers() {
		return _mainController != null ? _mainController.getControllers() : null;
	}

	public int getCategory() {
		return _category;
	}

	/**
	 * Will be called from the StateMachine to create the views of this state.
	 * @param previousStateId The id of the previous state.
	 * @param transitionEnabled True to perform a transition.
	 * @param params Will be passed to the activated state view.
	 */

	public void createView(final int previousStateId, final boolean transitionEnabled, Object params) {
		final IStateView stateview = getStateView();
		// Views are counted before activate, so a view that finishes during activate decrements a
		// count that is already set.
		setupViewsToBeCreated(stateview);
		
		boolean ibAnimation = stateview != null && stateview.hasInTransition(previousStateId);
		_triggerOnInTransitionCompleteOnPostCreateView = !transitionEnabled && !ibAnimation;
		
		if(stateview != null) {
			stateview.activate(previousStateId, params, transitionEnabled);
		}
	}
	
	void setupViewsToBeCreated(IStateView stateview) {
		// The count is reset on every createView. Only views that exist and report isUsed are
		// counted.
		synchronized (_numViewsToInit) {
			_numViewsToInit.set(0);
			
			if (stateview == null) {
				return;
			}
			
			for (Pair<Integer, IView> view : stateview.getViewIds()) {
				IView usedView = stateview.getView(view.first, view.second);
				if (usedView != null && usedView.isUsed()) {
					_numViewsToInit.incrementAndGet();
				}
			}
		}
	}

	/**
	 * Triggered by a view after the view finished the registration and initialization.
	 */
	
	public final void onPostCreateView(final int id) {
		synchronized (_numViewsToInit) {
			// The all-ready step runs only when a decrement reaches exactly 0. With no used views
			// it is never reached from here. Extra calls push the count below 0 without firing
			// again. It relies on setTransitionParams having stored the previous id and params
			// before the views finish.
			if (_numViewsToInit.decrementAndGet() == 0) {
				// The order is fixed: post-create, then resume, then in-transition completion.
				// Input is enabled only in the last step.
				onPostCreateView(getPreviousStateid(), getTransitionParams());
				onResume(getPreviousStateid(), getTransitionParams());

				if (_triggerOnInTransitionCompleteOnPostCreateView) {
					IStateView stateView = getStateView();
					if (stateView != null) {
						stateView.triggerOnInTransitionComplete();
					}
				}
			}

		}
	}
	
	/**
	 * Will be called when all views are ready.
	 * @param previousState The id of the previous state.
	 * @param params The transition parameters.
	 * @see #onPostCreateView(int)
	 * @see #getTransitionParams()
	 */
	
	public void onPostCreateView(int previousState, Object params) {
		if (Mvc.LOG.trace) {
			Debug.log("[State] onPostCreateView - currentState: " + toString() + " previousStateId: " + previousState);
		}
		
		_mainController.onPostCreateView(previousState, params);
	}

	/**
	 * Will be called when the in transition of the state view completed.
	 * Enables input processing for this state.
	 * @param previousState
	 * @param params
	 */
	public void onInTransitionComplete(int previousState, Object params) {
		
		if (Mvc.LOG.trace) {
			Debug.log("[State] onInTransitionComplete - currentState: " + toString() + " previousStateId: " + previousState);
		}
		// Input stays off until the in transition completes. endState turns it off again for a
		// state that is not on top.
		setCanProcessInput(true);
		
		if (_mainController != null) {
			_mainController.onInTransitionComplete(previousState, params);
		}
	}
	
	/**
	 * Will be called every time this State enters the StateMachine.
	 * @param previousState
	 * @param params
	 */
	
	public void onEnter(int previousState, Object params) {
		
		if (Mvc.LOG.trace) {
			Debug.log("[State] onEnter - currentState: " + toString() + " previousStateId: " + previousState);
		}

		// In every lifecycle method the state machine's event handler is told before the main
		// controller.
		if (_stateMachine != null && _stateMachine.getEventHandler() != null) {
			_stateMachine.getEventHandler().onEnter(getClass().getSimpleName(), getId(), params, previousState);
		}
		//dispatch.
		_mainController.onEnter(previousState, params);
	}

	void setCanProcessInput(boolean canProcess) {
		if (Mvc.LOG.trace) {
			Debug.log("[State] setCanProcessInput - currentState: " + toString() + " process: " + canProcess);
		}
		
		_canProcessInput = canProcess;
	}

	/**
	 * Will be called every time when the top of the stack is dismissed
	 * and this State is displayed again, and after all views of this State were created.
	 * @param previousState
	 * @param params
	 */

	public void onResume(int previousState, Object params) {
		
		if (Mvc.LOG.trace) {
			Debug.log("[State] onResume - currentState: " + toString() + " previousStateId: " + previousState);
		}

		if (_stateMachine != null && _stateMachine.getEventHandler() != null) {
			_stateMachine.getEventHandler().onResume(getClass().getSimpleName(), getId(), params, previousState);
		}

		//dispatch.
		_mainController.onResume(previousState, params);
	}

	/**
	 * Will be called when this State is left.
	 * @param nextState
	 */
	
	public void onLeave(int nextState) {
		
		if (Mvc.LOG.trace) {
			Debug.log("[State] onLeave - currentState: " + toString() + " nextStateId: " + nextState);		
		}
		
		if (_stateMachine != null && _stateMachine.getEventHandler() != null) {
			_stateMachine.getEventHandler().onLeave(getClass().getSimpleName(), getId(), nextState);
		}

		//dispatch.
		_mainController.onLeave(nextState);
	}

	/**
	 * Will be called when the State is removed from the StateMachine, used for cleanup purposes
	 * like cleaning up controllers.
	 * @param nextState
	 */
	
	public void onRemove(int nextState) {
		
		if (Mvc.LOG.trace) {
			Debug.log("[State] onRemove - currentState: " + toString() + " nextStateId: " + nextState);		
		}

		if (_stateMachine != null && _stateMachine.getEventHandler() != null) {
			_stateMachine.getEventHandler().onRemove(getClass().getSimpleName(), getId(), nextState);
		}

		//dispatch.
		_mainController.onRemove(nextState);
		
		// Clears the per-entry data. createStateView builds a new view the next time the state is
		// entered.
		_transitionParams = null;
		_stateview = null;
		
	}

	/**
	 * Ask State if the state is the top of the StateMachine or its in the background.
	 * @return true if State is the current state.
	 */
	
	public boolean isCurrent() {
		if (getStateMachine() == null) {
			return false;
		}

		State topState = getStateMachine().getCurrentState();
		if (topState == null) {
			return false;
		}

		// States are compared by id, not by identity, so any state sharing the top state's id also
		// counts as current.
		return topState.getId() == getId();
	}

	/**
	 * Ask State if the State is current and is allowed to process user inputs.
	 * @see State#isCurrent()
	 * @return true if the State is current and allowed to process user input.
	 */
	
	public boolean canHandleInput() {
		return isCurrent() && _canProcessInput;
	}

	/**
	 * Will be called when this State is paused.
	 * @param nextState
	 */

	public void onPause(int nextState) {
		
		if (Mvc.LOG.trace) {
			Debug.log("[State] onPause - currentState: " + toString() + " nextStateId: " + nextState);				
		}
		
		if (_stateMachine != null && _stateMachine.getEventHandler() != null) {
			_stateMachine.getEventHandler().onPause(getClass().getSimpleName(), getId(), nextState);
		}

		//dispatch.
		_mainController.onPause(nextState);
	}
	/**
	 * If this is the bottommost state of the state machine.
	 * @return
	 * if the state is a root state.
	 */
	public boolean isRootState() {
		// Unlike isCurrent, this needs a state machine and a current state, and it has no null
		// checks.
		return _stateMachine.isStackEmpty() && _stateMachine.getCurrentState().getId() == getId();
	}
	
	/**
	 * Returns the context of the state.
	 * @return the state context.
	 */
	
	public C getContext() {
		return _context;
	}
	
	/**
	 * Sets the modal property of this state.
	 * @param modal
	 * if the state becomes a modal state.
	 */
	
	public void setModal(boolean modal) {
		_modal = modal;
	}
	
	/**
	 * Gets the modal property of the state.
	 * @return
	 * if the state is modal state.
	 */
	
	public boolean isModal() {
		return _modal;
	}
	
	protected void endState() {
		endState(null);
	}
	
	/**
	 * Ends this state on the main thread. If it is the current state it is popped,
	 * otherwise input is disabled and a pop is requested from the state machine.
	 * @param param Parameters passed to the pop.
	 */
	
	protected void endState(final Object param) {
		// endState may be called from any thread; the pop always happens on the main thread.
		getContext().getScheduler().runInMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Holding the state change lock keeps the isCurrent check and the pop or pop
				// request on the same top state.
				synchronized (getStateMachine().getStateChangeSyncObject()) {
					if(isCurrent()) {
						getStateMachine().popState(param);
					} else {
						// A state below the top loses input first, so it cannot react while its
						// pop request is pending.
						setCanProcessInput(false);
						getStateMachine().requestPop(State.this, param);			
					}
				}
			}
		});
	}

	@Override
	public String toString() {
		return "State [name=" + this.getClass().getSimpleName() + ", _id=" + _id + ", _category=" + _category + ", _modal=" + _modal + "]";
	}

	/**
	 * Returns a string from the context resources by a given name.
	 * @param name
	 * @return the localized string
	 */
	
	protected String getString(String name) {
		return getContext().getResources().getString(name);
	}

	/**
	 * Should be used with caution because if State was pushed in a stack
	 * the stack depends on the id for the distinctions between States.
	 */
	
	public void setId(int id) {
		_id = id;
	}

	@Override
	public void handleMessage(Message message) {
	}
	
	/**
	 * Sets the transition parameters and the previous state id. 
	 * @param previousState
	 * The id of the previous State.
	 * @param params
	 * The transition parameters. 
	 */
	
	public void setTransitionParams(int previousState, Object params) {
		_transitionParams = params;
		_previousStateId = previousState;
	}
	
	/**
	 * Gets the transition parameters.
	 * @return
	 * The transition parameters of this State.
	 */
	protected final Object getTransitionParams() {
		return _transitionParams;
	}
	
	/**
	 * Gets the previous state id
	 * @return
	 * The previous state id.
	 */
	protected final int getPreviousStateid() {
		return _previousStateId;
	}

	/**
	 * @return If the State is the top/"current" state
	 * @deprecated
	 */
	
	@Deprecated
	public boolean isCurrentState() {
		// Unlike isCurrent, this does not check for a missing state machine or current state.
		return getStateMachine().getCurrentState().getId() == getId();
	}

	@Override
	public void addControllerLifecycleObserver(ControllerLifeCycleObserver observer) {
		_mainController.addControllerLifecycleObserver(observer);
	}
	
	@Override
	public void removeControllerLifecycleObserver(ControllerLifeCycleObserver observer) {
		_mainController.removeControllerLifecycleObserver(observer);
	}
	
	@Override
	public void addCancelable(ICancelable cancelable) {
		_mainController.addCancelable(cancelable);
	}

}
