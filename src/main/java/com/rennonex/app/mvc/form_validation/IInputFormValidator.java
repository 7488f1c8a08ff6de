package com.rennonex.app.mvc.form_validation;

/**
 * Interface to bind inputs of the GUI to their corresponding validation by a
 * single Instance which is provided by the GUI Framework. Being assigned to a
 * registered input-field in {@link FormValidator} this class lets us remember
 * the validity of its GUI-input in a separate class.
 */
public interface IInputFormValidator
{
	/**
	 * This method represents the check for validity of your element, the
	 * FormValidator it is bound to might know the elementId you can use to fetch
	 * the current element from your gui: service and check for its given data.
	 * In MVC you might query its entered data and give it to the form-specific
	 * validation rules your product/ui-guide defines
	 * 
	 * @return whether the element/input-check was ok
	 */
	boolean isValid();

	/**
	 * Receive the error message for this input if an error occured
	 * while retrieving the form data provided by its input-sibling.
	 * 
	 * @return message to display
	 */
	String getErrorMessage();

	/**
	 * This is required by the clientcode and GUI of the project to decide
	 * whether a given inputForm is ready to notify its listeners about the
	 * given input. Consequently this should be false on start and ready for
	 * consumption once the input is filled.
	 * 
	 * @param isValid
	 *            The state that has been inserted by the client code
	 */
	void setValid(boolean isValid);

}
