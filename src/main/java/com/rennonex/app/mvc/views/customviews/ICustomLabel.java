package com.rennonex.app.mvc.views.customviews;

/**
 * Interface to be implemented by all view components that simply represent a text element.
 */
public interface ICustomLabel extends ICustomComponent
{
	/**
	 * Set the text contents of the label.
	 *
	 * @param elementId An appropriate and distinctive ID for the implementation.
	 * @param text The text to display.
	 */
	void setText(int elementId, String text);
}
