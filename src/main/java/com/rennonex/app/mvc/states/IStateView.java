package com.rennonex.app.mvc.states;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.types.Pair;

import java.util.Set;

/**
 * Interface describing the views required as part of any state.
 * 
 */

public interface IStateView {
	
	/**
	 * Called when this state is activated.
	 * @param previousStateId The id of the previous state.
	 * @param params Transition parameters passed when this state is pushed on a StateMachine.
	 * @param performTransition - call animated transitions if set to true, if false use default/static state layout
	 */
	
	void activate(int previousStateId, Object params, boolean performTransition);
	
	/**
	 * Will be called before the deactivation of the state. 
	 */
	
	void deactivate(boolean performTransition);

	/**
     * Performs the out transition of this state.
     *
	 * @param nextStateId the state-id of the {@link State} that will be pushed (if any).
	 * @param previousStateId the state-id of the previous {@link State}.
	 * @param performTransition Whether to perform a transition or not.
	 * @see #hasOutTransition(int)
	 * @see #outTransitionShouldDelayNextState(int)
	 */
	
	void performOutTransition(int nextStateId, int previousStateId, boolean performTransition);
	
	/**
	 * Performs the in transition of this state.
	 * @param previousStateId the state that was seen before activating this one.
	 */
	void performInTransition(int previousStateId);

	/**
	 * Triggers the notification that the in transition of this state completed.
	 */
	
	void triggerOnInTransitionComplete();

	/**
	 * Should return true if the current view performs an in-transition when entered.
	 * @param previousState the state that was seen before activating this one. 
	 * @return true if there is an in transition to play, false if not.
	 */
	
	boolean hasInTransition(int previousState);
	
	/**
	 * Should return true if the current view performs an out-transition when another state is entered (pushed on top).
	 * @param nextState the state that will be pushed on top of this one. 
	 * @return true if there is an out transition to play, false if not.
	 */
	
	boolean hasOutTransition(int nextState);
	
	/**
	 * If hasOutTransition returns true this can be called to query whether the next state should be executed after the out transition played or previously.
	 * @return true if the next state should be executed after an out transition, false if not.
	 * @see #performOutTransition(int, int, boolean)
	 */
	
	boolean outTransitionShouldDelayNextState(int nextStateId);

	/**
	 * @return True if the views are activated otherwise false.
	 */

	boolean isActivated();
	
	/**
	 * Returns the currently set State.
	 * @return The currently set State or null.
	 */
	
	State getState();
	
	/**
	 * @return True if the state contains a popup element else false.
	 */
	
	boolean isPopUp();

    /**
     * Provides access to registered views, if any, as pairs of view id and view instance.
     *
     * @return Set of view ids paired with IView implementing view instance references.
     */
    Set<Pair<Integer, IView>> getViewIds();

    /**
     * Provides access to the view instance registered with the given id
     * @param viewId The view id to use.
     * @param defaultValue The view passed along with the id.
     * @return null if the view cannot be found, IView implementing view instance reference otherwise.
     */
    IView getView(int viewId, IView defaultValue);
	
}
