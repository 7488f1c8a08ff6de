package com.rennonex.app.mvc.states;

/**
 * Interface for factories that can create states.
 * 
 */

public interface IStateFactory{

	/**
	 * Create a new state of a given type.
	 * @param stateId The type of state to create.
	 * @return The created state or null if no state of given type can be created.
	 */
	
	State createState(int stateId);
	
}
