/*
 * Validates a value supplied on demand by a Provider against a fixed reference string, passing
 * when the value equals the reference or, with equals false, when it differs from it. A null value
 * counts as an empty string, and each isValid call recomputes and stores the result, so it always
 * reflects the current value.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.controllers;

import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.functional.Provider;

import java.util.regex.Pattern;

public class TextEqualsValidator implements IInputFormValidator {

	private int _tag;
	private Provider<String> _inputField;
	private boolean _isValid;
	private String _errorMessage;
	private final String _reference;
	private final boolean _equals;
	private Pattern _regex;

	public TextEqualsValidator(int tag, Provider<String> inputField, String reference, boolean equals, String errorMessage) {
		_tag = tag;
		_inputField = inputField;
		_errorMessage = errorMessage;
		_reference = reference;
		_equals = equals;
	}

	@Override
	public void setValid(boolean value) {

	}

	@Override
	public boolean isValid() {
		String provide = _inputField.provide();
		if(provide == null){
			provide = "";
		}
		if (_equals) {
			_isValid = provide.equals(_reference);
		} else {
			_isValid = !provide.equals(_reference);
		}
		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}
}
