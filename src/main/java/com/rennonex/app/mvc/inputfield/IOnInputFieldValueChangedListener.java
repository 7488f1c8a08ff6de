package com.rennonex.app.mvc.inputfield;

/**
 * Callback interface for handling value changed events on an input field.
 */
public interface IOnInputFieldValueChangedListener {
	/**
	 * Callback that gets called when the value of an input field has been changed.
	 * 
	 * @param tag The tag of the input field.
	 * @param value The current value of the input field.
	 */
	void onValueChanged(int tag, String value);
}
