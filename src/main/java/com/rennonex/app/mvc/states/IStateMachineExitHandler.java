package com.rennonex.app.mvc.states;

/**
 * An implementation of this interface can be passed to a {@link StateMachine} to influence and/or be notified of the state machine
 * finally reaching the root state.
 * 
 */

public interface IStateMachineExitHandler {

    /**
     * Is called, when the pop of the root state will be triggered.
     *
     * @param rootStateId the identifier of the root state (which is to be the last leaving the stack)
     * @return true if the pop of the root state should be executed
     */

    boolean shouldPopRootState(int rootStateId);

    /**
     * Is called, when the last state is removed from the stack.
     *
     * @param rootStateId the id of the last state which is now removed
     */
    void onLastStateRemoved(int rootStateId);

}
