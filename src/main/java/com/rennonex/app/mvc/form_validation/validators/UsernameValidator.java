package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IFormRegexFormats;
import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.app.mvc.inputfield.IInputField;

/**
 * Simple username validator class
 * 
 */
public class UsernameValidator implements IInputFormValidator {
	
	/**
	 * 
	 * @param tag any int associated with this validator. Tag can be used to identify a validator
	 * @param inputField the iInputField implementation that provides us the input
	 * @param formRegexFormats the regex format interface implementation used for the username validation
	 * @param errorMessageLength the error message that is displayed if the given username is invalid based on the length
	 * @param errorMessageCharacter the error message that is displayed if the given username is invalid based on the invalid characters
	 */
	
	private int _tag;
	private String _errorMessageLength;
	private String _errorMessageCharacter;
	private boolean _isValid;
	private IInputField _inputField;
	private IFormRegexFormats _formRegexFormats;
	
	public UsernameValidator(int tag, IInputField inputField, IFormRegexFormats formRegexFormats, String errorMessageLength, String errorMessageCharacter) {
		_tag = tag;
		_inputField = inputField;
		_errorMessageLength = errorMessageLength;
		_errorMessageCharacter = errorMessageCharacter;
		_formRegexFormats = formRegexFormats;
	}

	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator		
	}

	@Override
	public boolean isValid() {
		_isValid = _formRegexFormats.isValidUsername(_inputField.getText(_tag));
		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		
		// The text is re-read here, so the message reflects the current input, not the text from
		// the last isValid call.
		String username = _inputField.getText(_tag);
		// The cause is chosen from length alone. A failing name of 3 to 13 characters is blamed on
		// its characters, while null or any other length is blamed on its length. These bounds are
		// hard-coded here, separate from isValidUsername.
		if (username != null && (username.length() >= 3 && username.length() <= 13))
			return _errorMessageCharacter;
		else
			return _errorMessageLength;
	}

}
