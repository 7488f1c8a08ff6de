package com.rennonex.app.mvc.views.customviews;

/**
 * Interface for responding to changes in the checked state of a custom checkbox.
 */
public interface ICustomCheckboxOnCheckedListener
{
	/**
	 * Called when the checked state of a custom checkbox has changed.
	 * @param targetView The checkbox view whose state has changed
	 * @param targetElementId The elementId of the respective checkbox
	 * @param isChecked  The new checked state of the checkbox
	 */
	public void onChecked(Object targetView, int targetElementId, boolean isChecked);
}
