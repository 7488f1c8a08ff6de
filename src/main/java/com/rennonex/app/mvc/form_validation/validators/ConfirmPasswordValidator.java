package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IFormRegexFormats;
import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.app.mvc.inputfield.IInputField;

/**
 * Simple validator class that compares the input of a password and a confirm-password field
 * 
 */
public class ConfirmPasswordValidator implements IInputFormValidator {

	/**
	 * This is a simple validation class that compares the input of a password and a confirm-password field
	 * 
	 * @param passwordTag
	 *            the tag assigned to the password
	 * @param confirmPasswordTag
	 *            the tag assigned to the confirm-password field
	 * @param iInputField
	 *            the iInputField implementation that provides us the inputs
	 * @param formRegexFormats
	 *            the regex format interface implementation used for the validation
	 * @param errorMessagePasswordMatch
	 *            an error message if the provided password and confirm password do not match
	 */

	private int _passwordTag;
	private int _confirmPasswordTag;
	private String _errorMessage;
	private boolean _isValid;
	private IInputField _iInputField;
	private IFormRegexFormats _formRegexFormats;

	public ConfirmPasswordValidator(int passwordTag, int confirmPasswordTag, IInputField iInputField, IFormRegexFormats formRegexFormats, String errorMessagePasswordMatch) {
		_passwordTag = passwordTag;
		_confirmPasswordTag = confirmPasswordTag;
		_iInputField = iInputField;
		_errorMessage = errorMessagePasswordMatch;
		_formRegexFormats = formRegexFormats;
	}

	/**
	 * Validity is recomputed from both fields on every isValid call, so there is nothing to set
	 * from outside.
	 */
	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator
	}

	@Override
	public boolean isValid() {
		// Both texts are read on every call, so a change to either field shows up in the next
		// check.
		String password = _iInputField.getText(_passwordTag);
		String passwordConfirm = _iInputField.getText(_confirmPasswordTag);
		// The match rule lives in the IFormRegexFormats implementation. The arguments are passed
		// in password, then confirmation order, and that order should be kept.
		_isValid = _formRegexFormats.isValidConfirmPassword(password, passwordConfirm);

		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}

}
