/*
 * Registers and unregisters ControllerLifeCycleObserver callbacks for a controller's lifecycle
 * events.
 */
package com.rennonex.app.mvc.controller;

public interface IControllerLifeCycleObservable
{
	void addControllerLifecycleObserver(ControllerLifeCycleObserver observer);

	void removeControllerLifecycleObserver(ControllerLifeCycleObserver observer);
}
