/*
 * Declares a label that holds a checked flag per id and notifies registered listeners.
 */
package com.rennonex.app.mvc.checkbox;

import com.rennonex.app.mvc.label.ILabel;

public interface ICheckbox extends ILabel {
	void setChecked(int id, boolean checked);

	boolean isChecked(int id);

	void addOnCheckboxListener(IOnCheckedListener onCheckedListener);

	void removeOnCheckboxListener(IOnCheckedListener onCheckedListener);
}
