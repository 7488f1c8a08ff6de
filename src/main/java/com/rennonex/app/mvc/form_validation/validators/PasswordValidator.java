package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IFormRegexFormats;
import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.app.mvc.inputfield.IInputField;

/**
 * Simple validator class that helps to validate passwords
 * 
 */
public class PasswordValidator implements IInputFormValidator {

	/**
	 * All fields are final, so this validator is fixed to one field and one rule set after
	 * construction.
	 */
	private final int _tag;
	private final String _errorMessage;
	private final IInputField _inputField;
	private final IFormRegexFormats _formRegexFormats;

	/**
	 * @param tag
	 *            any int associated with this validator. Tag can be used to identify a validator
	 * @param inputField
	 *            the iInputField implementation that provides us the input
	 * @param formRegexFormats
	 *            the regex format interface implementation used for the password validation
	 * @param errorMessage
	 *            the error message that is displayed if the provided password is invalid
	 */
	public PasswordValidator(int tag, IInputField inputField, IFormRegexFormats formRegexFormats, String errorMessage) {
		_tag = tag;
		_inputField = inputField;
		_errorMessage = errorMessage;
		_formRegexFormats = formRegexFormats;
	}

	/**
	 * Nothing is stored, so there is nothing to set here.
	 */
	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator
	}

	@Override
	public boolean isValid() {
		// No result is kept. Each call re-reads the text and asks isValidPassword.
		return _formRegexFormats.isValidPassword(_inputField.getText(_tag));
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}
}
