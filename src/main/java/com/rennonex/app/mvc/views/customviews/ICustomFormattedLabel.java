package com.rennonex.app.mvc.views.customviews;

/**
 * Interface implemented by views that represent a text in a specific format
 */
public interface ICustomFormattedLabel extends ICustomComponent
{
	/**
	 * Set the formatted text contents of the label.
	 * @param elementId An appropriate and distinctive ID for the implementation.
	 * @param formattedText The formatted text to display.
	 */
	void setFormattedText(int elementId, String formattedText);
}
