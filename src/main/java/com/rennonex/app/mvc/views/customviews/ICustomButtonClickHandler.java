package com.rennonex.app.mvc.views.customviews;

/**
 * Callback interface for receiving click and long press events from a ICustomButton.
 */
public interface ICustomButtonClickHandler
{
	/**
	 * Called when the button has been clicked (short press)
	 * @param targetView the ICustomButton view that has been clicked
	 * @param targetElementId the element id of the view, if applicable (otherwise 0)
	 */
	void onClick(Object targetView, int targetElementId);

	/**
	 * Called when the button has been clicked with a long press
	 * @param targetView the ICustomButton view that has been clicked
	 * @param targetElementId the element id of the view, if applicable (otherwise 0)
	 */
	void onLongPress(Object targetView, int targetElementId);
}
