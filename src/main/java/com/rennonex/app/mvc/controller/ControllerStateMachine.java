/*
 * Keeps ControllerStates keyed by int id and tracks one current state. changeState calls onLeave
 * on the old state and onEnter on the new one with the old id. update, pause and resume go only to
 * the current state. sendMessage gives a message first to the current state and then to each
 * registered handler, and sendMessageDelayed replays it later through the context's scheduler.
 */
package com.rennonex.app.mvc.controller;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.IMessageDispatcher;
import com.rennonex.app.mvc.states.IMessageHandler;

import java.util.Hashtable;
import java.util.Vector;

public class ControllerStateMachine<T extends IMvcContext> implements IMessageDispatcher
{
	/**
	 * Keys are the decimal string of the id, so id 7 is stored as "7". Adding another state under
	 * the same id replaces the earlier entry.
	 */
	Hashtable _states;
	
	/**
	 * Holds IMessageHandler instances. addMessageHandler skips handlers already present, so each
	 * handler is called once per message.
	 */
	Vector _messageHandlers;
	
	private ControllerState _currentState;

	private final T _context;

	public ControllerStateMachine(T context)
    {
        _states = new Hashtable();
        _messageHandlers = new Vector();
        _context=context;
    }

    public void addState(final int id, final ControllerState state)
    {
		state.addToStateMachine(this, id);
        _states.put("" + id, state);
    }
    
    public ControllerState getState(final int id)
    {
        return (ControllerState) _states.get("" + id);
    }
    
    public void reset()
	{
		// Clears the current state without calling onLeave, so the next changeState passes -1 as
		// the previous id.
		_currentState=null;
	}
    
    /**
      * Change current state
      *
      * If no state maps to the desired State, an exception
      * is thrown (NullPointerException) and the currently
      * active state does not change.
      *
      * @param id - index of state
      * @param data - data passed to the entered state
      */

    public void changeState(final int id, Object data)
    {
        // The lookup fails before onLeave runs, so an unknown id leaves the current state
        // untouched.
        final ControllerState newState = getState(id);
        if (newState == null)
            throw new NullPointerException("State not found!");
        
        // Changing to the id that is already current still runs onLeave and then onEnter on that
        // same state.
        if (_currentState != null)
        {
        	_currentState.onLeave(id);
        }

        // find last state id
        int prevStateId = _currentState != null ? _currentState.getId() : -1;
        
        _currentState = newState;
        if (_currentState != null)
        {
	        _currentState.onEnter(prevStateId, data);
        }
    }

    public void update()
    {
    	if (_currentState != null)
    	{
    		_currentState.update();
    	}
    }

	public void sendMessage(final Message msg)
	{
		// current state first
		if (_currentState!=null)
		{
			_currentState.handleMessage(msg);
		}
		
		// all message handlers:
		Object[] handlers = _messageHandlers.toArray();
		int len = handlers.length;
		for (int n=0; n<len; n++)
		{
			IMessageHandler handler = (IMessageHandler) handlers[n];
			if (handler != null)
			{
				handler.handleMessage(msg);
			}
		}
	}
	
	public T getContext()
	{
		return _context;
	}
	
	public ICancelable sendMessageDelayed(final Message msg, long delay)
	{
		// When the scheduler fires, the wrapper routes the message back into sendMessage. It
		// therefore reaches whichever state is current at delivery time, not at the time of the
		// call.
		return SchedulerHelper.sendMessageDelayed(_context.getScheduler(), new IMessageHandler()
		{
			@Override
			public void handleMessage(final Message message)
			{
				sendMessage(message);
			}
		}, msg, delay);
	}

	public void addMessageHandler(final IMessageHandler handler)
	{
		if (!_messageHandlers.contains(handler))
		{
			_messageHandlers.add(handler);
		}
	}

	public void removeMessageHandler(final IMessageHandler handler)
	{
		_messageHandlers.remove(handler);
	}
	
	public ControllerState getCurrentState()
	{
		return _currentState;
	}

	public void onControllerPause() {
		if(_currentState!=null) {
			_currentState.onControllerPause();
		}
	}

	public void onControllerResume(int nextControllerId) {
		if(_currentState!=null) {
			_currentState.onControllerResume(nextControllerId);
		}
	}

	public boolean isDone()
	{
		// Always false, so this machine never reports itself finished.
		return false;
	}
}
