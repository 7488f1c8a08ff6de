package com.rennonex.app.core.util;

/**
 * Interface for objects which are cancelable.
 */
public interface ICancelable {
	/**
	 * Asks the object to stop its work; what stops depends on the implementation.
	 */
	public void cancel();
}
