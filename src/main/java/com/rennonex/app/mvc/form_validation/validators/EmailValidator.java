package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IFormRegexFormats;
import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.app.mvc.inputfield.IInputField;

/**
 * Simple email validator class
 * 
 */
public class EmailValidator implements IInputFormValidator {

	/**
	 * This is a simple validation class to check if a provided email is valid or not
	 * 
	 * @param tag
	 *            any int associated with this validator. Tag can be used to identify a validator.
	 * @param inputField
	 *            the iInputField implementation that provides us the input
	 * @param formRegexFormats
	 *            the regex format interface implementation used for the validation
	 * @param errorMessage
	 *            the error message that is displayed if the provided email is invalid
	 */

	private int _tag;
	private String _errorMessage;
	private boolean _isValid;
	private IInputField _inputField;
	private IFormRegexFormats _formRegexFormats;

	public EmailValidator(int tag, IInputField inputField, IFormRegexFormats formRegexFormats, String errorMessage) {
		_tag = tag;
		_inputField = inputField;
		_errorMessage = errorMessage;
		_formRegexFormats = formRegexFormats;
	}

	/**
	 * Validity is recomputed from the field each time, so there is nothing to set.
	 */
	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator
	}

	@Override
	public boolean isValid() {
		// The text is read and checked on every call. How empty or missing input is treated is
		// decided by isValidEmail, not here.
		_isValid = _formRegexFormats.isValidEmail(_inputField.getText(_tag));
		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}

}
