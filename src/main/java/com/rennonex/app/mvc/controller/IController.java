/*
 * Contract for controllers in a tree: setup, then enter, pause, resume, leave and remove events,
 * plus adding children and listing all descendants.
 */
package com.rennonex.app.mvc.controller;

import java.util.List;

public interface IController
{
	void initController();

	void onPause(int pauseId);

	void onEnter(int prevControllerId, Object data);

	void onResume(int prevControllerId, Object data);

	void onRemove(int nextStateId);

	List<IController> getControllersAndSubControllers();

	void addController(IController controller);
	
	void onLeave(int nextStateId);
}
