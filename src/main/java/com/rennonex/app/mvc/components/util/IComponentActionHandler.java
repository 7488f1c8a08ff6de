package com.rennonex.app.mvc.components.util;

import com.rennonex.app.mvc.Tag;

/**
 * Completion handler for component actions.
 */
public interface IComponentActionHandler
{
	/// Id for user action abortions.
	public static final int ABORT_USER = Tag.getNext();
	
	/**
	 * Called if an action completed successfully.
	 * @param action Completed action
	 */
	public void onActionComplete(int action, Object result);
	
	/**
	 * Called if an action aborted.
	 * @param action Aborted action
	 * @param reason Reason for the abortion
	 */
	public void onActionAborted(int action, int reason);
	
	/**
	 * Called in the case of an error while doing the action.
	 * @param action Failed action
	 * @param errorId Failed component action error id
	 * @param data Error data
	 */
	public void onActionFailed(int action, int errorId, String data);
}
