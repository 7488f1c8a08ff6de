package com.rennonex.app.mvc.states;

/**
 * Implemented by all elements that hold a reference to a {@link State} object.
 */

public interface IStateProvider {

	/**
	 * Returns the State this element refers to.
	 */
	public State getState();

}
