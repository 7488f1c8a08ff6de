package com.rennonex.app.mvc.form_validation;

/**
 * Error message of a form element and whether it has been fixed.
 */
public class ErrorEntry
{
	String message;
	boolean fixed;

	public ErrorEntry(String message)
	{
		this.message = message;
		this.fixed = false;
	}

	/**
	 * A null or empty message never counts as active, even when not fixed.
	 */
	public boolean isActive()
	{
		return message != null && message.length() > 0 && !fixed;
	}
}
