package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.app.mvc.inputfield.IInputField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generic Regex validator class
 * 
 */
public class RegexValidator implements IInputFormValidator {

	/**
	 *
	 * @param tag
	 *            any int associated with that validator. Tag can be used to identify a validator
	 * @param inputField
	 *            the iInputField implementation that provides us the inputs
	 * @param regexToBeChecked
	 *            the regex that got be used in this validation
	 * @param errorMessage
	 *            the error message which is displayed if the provided input is invalid
	 */

	private int _tag;
	private String _errorMessage;
	private Pattern _regex;
	private boolean _isValid;
	private IInputField _inputField;

	public RegexValidator(int tag, IInputField inputField, String regexToBeChecked, String errorMessage) {
		_tag = tag;
		_inputField = inputField;
		_errorMessage = errorMessage;
		// The pattern is compiled once here, so an invalid pattern throws PatternSyntaxException
		// at construction. Matching ignores case.
		_regex = Pattern.compile(regexToBeChecked, Pattern.CASE_INSENSITIVE);
	}

	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator
	}

	@Override
	public boolean isValid() {
		String inputValue = _inputField.getText(_tag);
		// Missing text fails outright instead of reaching the matcher.
		if (inputValue == null) {
			_isValid = false;
		} else {
			Matcher matcher = _regex.matcher(inputValue);
			// matches() requires the whole input to fit the pattern. For example, "\\d+" rejects
			// "12a".
			_isValid = matcher.matches();
		}
		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}

}
