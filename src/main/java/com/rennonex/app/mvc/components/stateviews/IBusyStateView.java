package com.rennonex.app.mvc.components.stateviews;

/**
 * This interface provides the possibility to modify the busy state of the StateView / GameState from the engineering side.
 * It is no must have that one StateView will modify the GUI whenever the busy state changes
 * 
 *
 */
public interface IBusyStateView 
{
	/**
	 * Will be called when isBusy changed
	 * @param busy busy
	 */
	public void setBusy(boolean busy);
	
}
