package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.form_validation.IInputFormValidator;

/**
 * A validator for a checkbox
 *
 */
public class CheckboxValueRequiredValidator implements IInputFormValidator {

	/**
	 * The checkbox state is read fresh in isValid, so the result always matches the current UI and
	 * nothing stored here is used to decide validity.
	 */
	private int _tag;
	private String _errorMessage;
	private boolean _isValid;
	private ICheckbox _checkbox;

	/**
	 * Initialize a checkbox validator that checks if the target checkbox is checked or not
	 * @param tag any tag that can be used to check if the checkbox is checked or not
	 * @param checkbox the checkbox itself
	 * @param errorMessage the error message that is displayed if the checkbox is not selected
	 */
	public CheckboxValueRequiredValidator(int tag, ICheckbox checkbox, String errorMessage) {
		_tag = tag;
		_checkbox = checkbox;
		_errorMessage = errorMessage;
	}

	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator
	}

	@Override
	public boolean isValid() {
		// The state is read on every call instead of being cached, which is why setValid has no
		// effect on this validator.
		_isValid = _checkbox.isChecked(_tag);
		return _isValid;
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}
}
