package com.rennonex.app.mvc.views.customviews;

/**
 * Interface implemented by custom checkbox component(s).
 */
public interface ICustomCheckbox extends ICustomLabel
{
	/**
	 * Set the checked state of the checkbox.
	 * @param elementId The element's id
	 * @param checked True if check box shall be checked
	 * 
	 */
	void setChecked(int elementId, boolean checked);

	/**
	 * Check whether the checkbox is checked.
	 * @param elementId An appropriate and distinctive ID for the implementation.
	 * @return True if check box is checked
	 */
	boolean isChecked(int elementId);

	/**
	 * Register a callback to be invoked when the checked state of this checkbox
	 * changes.
	 * 
	 * @param listener the callback to call on checked state change
	 */
	void setOnCheckedListener(ICustomCheckboxOnCheckedListener listener);
}
