package com.rennonex.app.mvc.views.customviews;

/**
 * Interface to be implemented by all custom view components.
 */
public interface ICustomComponent
{
	/**
	 * Set the visibility of the component.
	 * @param elementId An appropriate and distinctive ID for the implementation.
	 * @param isVisible The new visibility state.
	 */
	void setVisible(int elementId, boolean isVisible);
}
