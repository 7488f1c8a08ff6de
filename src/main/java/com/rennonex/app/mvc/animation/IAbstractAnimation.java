/*
 * Starts an animation under an int id with a Runnable action; stops it by id.
 */
package com.rennonex.app.mvc.animation;

public interface IAbstractAnimation {

	public void start(int id, Runnable action);

	public void stop(int id);
	
}
