/*
 * Callback for a single character typed into a tagged field.
 */
package com.rennonex.app.mvc.inputfield;

public interface IOnKeyListener {
	void onKeyTyped(int tag, char c);
}
