package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IInputFormValidator;

/**
 * A generic validator class that takes a boolean as the condition for valid/invalid state
 *
 */
public class ConditionValidator implements IInputFormValidator {

	private boolean _isValid;
	private int _tag;
	private String _errorMessage;

	/**
	 * This is a generic validator that simply uses the condition of the boolean parameter to decide if this validator is valid/invalid.
	 * It can be used in various scenarios.
	 * @param tag Any int associated with this validator. Tag can be used to identify a validator.
	 * @param isInitiallyValid the initial state of the validator
	 * @param errorMessage the error message that is displayed if the validator is invalid
	 */
	public ConditionValidator(int tag, boolean isInitiallyValid, String errorMessage) {
		_tag = tag;
		_errorMessage = errorMessage;
		// The initial state goes through setValid, so construction and later updates follow the
		// same path.
		setValid(isInitiallyValid);
	}

	@Override
	public boolean isValid() {
		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}

	/**
	 * This is the only validator whose result is stored: isValid returns whatever was last passed
	 * here or to the constructor.
	 */
	@Override
	public void setValid(boolean isValid) {
		_isValid = isValid;
	}
}
