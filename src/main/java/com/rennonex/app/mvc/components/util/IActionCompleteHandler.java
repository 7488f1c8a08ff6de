package com.rennonex.app.mvc.components.util;

/**
 * Interface for a handler that will be informed about the completion of an action.
 */
public interface IActionCompleteHandler
{
	/**
	 * Takes no arguments, so unlike IComponentActionHandler it reports neither the action nor a
	 * result.
	 */
	void onActionComplete();
}
