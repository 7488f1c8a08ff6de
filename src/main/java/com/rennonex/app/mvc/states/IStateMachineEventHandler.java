package com.rennonex.app.mvc.states;

/**
 * Event handler for the StateMachine to be informed of all state transitions.
 *
 * @see StateMachine
 *
 */

public interface IStateMachineEventHandler {

    /**
     * Will be called if a new state of the StateMachine is entered.
     *
     * @param name the name of the entered State
     * @param id the id of the entered State
     * @param params optional parameters passed to the new State, provided by the previous State
     * @param previousStateId the id of the {@link State} where the state machine transitions from
     */

	void onEnter(String name, int id, Object params, int previousStateId);

    /**
     * Will be called when an entered state is left.
     *
     * @param name the name of the State
     * @param id the id of the State
     * @param nextStateId the id of the next State
     */

	void onLeave(String name, int id, int nextStateId);

    /**
     * Will be called when a state is paused because a new state is entered.
     *
     * @param name the name of the paused State
     * @param id the id of the paused State
     * @param nextStateId the id of the next State
     */

    void onPause(String name, int id, int nextStateId);

    /**
     * Will be called when the top of the stack is dismissed and the next element of the stack is displayed.
     *
     * @param name the name of the new top State
     * @param id the id of the new top State
     * @param params optional parameters of the State
     * @param previousStateId the id of the previous State
     */

	void onResume(String name, int id, Object params, int previousStateId);

    /**
     * Will be called when a state is removed from the stack.
     *
     * @param name the name of the State
     * @param id the id of the State
     * @param nextStateId the next top state id
     */

    void onRemove(String name, int id, int nextStateId);

}
