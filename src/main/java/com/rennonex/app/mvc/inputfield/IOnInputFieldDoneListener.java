package com.rennonex.app.mvc.inputfield;

/**
 * Callback interface for handling "done" events of input fields.
 */
public interface IOnInputFieldDoneListener {
	/**
	 * Callback method that will be called when the user has finished editing the text value of an
	 * input field.
	 * 
	 * @param tag the tag of the input field.  
	 */
	boolean onInputFieldDone(int tag);
}
