package com.rennonex.app.mvc.states;

/**
 * Listener that can veto a pending state change.
 *
 */

public interface IStateChangeListener {

	/**
	 * Asks the listener whether the pending state change should be avoided.
	 * @return true to avoid the state change.
	 * 
	 */
	boolean avoidStateChange();

}
