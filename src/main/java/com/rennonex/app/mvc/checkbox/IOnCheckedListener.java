/*
 * Callback run when the checked flag for an id changes.
 */
package com.rennonex.app.mvc.checkbox;

public interface IOnCheckedListener {
	void onChecked(int id, boolean checked);
}
