package com.rennonex.app.mvc.states;

/**
 * Interface for factories that can create the views of states.
 * 
 */

public interface IStateViewFactory {
	
	/**
	 * Create the state view for the given state.
	 * @param state The state to create the view for.
	 * @return The created state view or null if none can be created.
	 */
	
	IStateView createStateView(State state);
	
}
