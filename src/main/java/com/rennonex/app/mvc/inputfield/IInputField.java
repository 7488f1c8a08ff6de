package com.rennonex.app.mvc.inputfield;

import com.rennonex.app.mvc.label.ILabel;

/**
 * View interface that serves as a base for controls that can provide text input from the user.
 */
public interface IInputField extends ILabel {
	/**
	 * Retrieve the current text value of the input field.
	 * 
	 * @param tag A tag associated with the input field.
	 * @return The current text value of the input field.
	 */
	String getText(int tag);

	/**
	 * Register a callback which will be called whenever the input field's value has been changed by the user.
	 * 
	 * @param listener the IOnInputFieldValueChangedListener instance to register.
	 */
	void addOnChangeListener(IOnInputFieldValueChangedListener listener);

	/**
	 * Unregister an event listener instance that has previously been registered by calling
	 * addOnChangeListener().
	 * 
	 * @param listener the IOnInputFieldValueChangedListener instance to unregister.
	 */
	void removeOnChangeListener(IOnInputFieldValueChangedListener listener);

	/**
	 * Register a callback which will be called when the user has finished editing the input field.
	 * 
	 * @param listener the IOnInputFieldDoneListener instance to register.
	 */
	void addOnInputFieldDoneListener(IOnInputFieldDoneListener listener);
	
	/**
	 * Register a callback which will be called when the user enters a key to this input field.
	 * 
	 * @param listener the IOnKeyListener instance to register.
	 */
	void addOnKeyListener(IOnKeyListener listener);
	
	/**
	 * Unregister an event listener instance that has previously been registered by calling 
	 * addOnKeyListener().
	 * 
	 * @param listener the IOnKeyListener instance to unregister.
	 */
	void removeOnKeyListener(IOnKeyListener listener);
	
}
