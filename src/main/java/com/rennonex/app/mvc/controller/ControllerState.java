/*
 * Base for one state of a ControllerStateMachine. The machine links itself and an id through
 * addToStateMachine, then calls onEnter and onLeave on transitions, update on ticks, handleMessage
 * for dispatched messages, and the pause and resume hooks. The default hooks only log or do
 * nothing, and subclasses override them.
 */
package com.rennonex.app.mvc.controller;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.IMessageHandler;

public class ControllerState<T extends IMvcContext> implements IMessageHandler
{
	public ControllerState(T context)
	{
		_context = context;
	}

	/////////////////////////////
	// Members
	/////////////////////////////

	// Reference to the parent state machine
	private ControllerStateMachine _stateMachine;
	
	// Id (in the state machine) of this state
	private int _id;
	private final T _context;

	/////////////////////////////
	// Methods
	/////////////////////////////

	public void onEnter(final int prevStateId, Object data)
	{
		Logger.log("[CSTATE] enter " + this.getClass().getName());
	}
	
	public void onLeave(final int nextStateId)
	{
	}

	public void onControllerPause() {
		Logger.log("[CSTATE] pause " + this.getClass().getName());
	}

	public void onControllerResume(int prevStateId) {
		Logger.log("[CSTATE] resume " + this.getClass().getName());
	}
	
	public void update()
	{
	}
	
	public int getId()
	{
		return _id;
	}
	
	public void handleMessage(final Message message)
	{
	}

    /**
     * Called by ControllerStateMachine.addState. Before that, getId returns 0 and getStateMachine
     * returns null.
     */
    public void addToStateMachine(final ControllerStateMachine stateMachine, int id) 
    {
    	_stateMachine = stateMachine;
	    _id = id;
    }
    
    public ControllerStateMachine getStateMachine()
    {
    	return _stateMachine;
    }
    
	protected T getContext()
    {
	    return _context;
    }
	
	protected String getString(String id)
	{
		// The context is held strongly here and is never null-checked, so a null context fails
		// with NullPointerException.
		return _context.getResources().getString(id);
	}
}
