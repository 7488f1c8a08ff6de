package com.rennonex.app.mvc.controller;

/**
 * This class can be used as callback mechanism for the controllers lifecycle.
 */
public abstract class ControllerLifeCycleObserver
{
	/**
	 * Every callback is a no-op, so subclasses override only the events they need.
	 */
	public void onPause(int nextControllerId)
	{
		// Callback for observers
	}

	/**
	 * Controller calls this after its auto cleanup and after its sub controllers received onLeave.
	 */
	public void onLeave(int nextControllerId)
	{

	}

	/**
	 * Gets called when parent controller is removed.
	 * @param nextControllerId Id of next controller
	 */
	public void onRemove(int nextControllerId)
	{
		// Callback for observers
	}

	public void onResume(int prevControllerId, Object data)
	{
		// Callback for observers
	}
	
	public void onEnter(int prevControllerId, Object data)
	{
		// Callback for observers
	}
}
