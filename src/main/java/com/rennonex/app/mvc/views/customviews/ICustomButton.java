package com.rennonex.app.mvc.views.customviews;

/**
 * Interface implemented by all custom button components.
 */
public interface ICustomButton extends ICustomLabel
{
	/**
	 * Register a click handler function with the custom button.
	 * 
	 * @param handler The handler to be invoked when the button is clicked
	 */
	void setOnClickHandler(ICustomButtonClickHandler handler);
}
