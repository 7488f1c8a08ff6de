/*
 * Checks that a date typed into a tagged input field lies at least a set number of years in the
 * past. isValid reads the field text, parses it with the SimpleDateFormat pattern given at
 * construction, and compares it with the current time moved back by minAge years. Text that cannot
 * be parsed counts as invalid. setValid does nothing, so every isValid call reads the field again
 * and recomputes the result.
 */
package com.rennonex.app.mvc.form_validation.validators;

import com.rennonex.app.mvc.form_validation.IInputFormValidator;
import com.rennonex.app.mvc.inputfield.IInputField;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Simple validator class helping to validate birthdates and check if the provided birthdate fulfills the minimum age requirement.
 * 
 */
public class MinAgeValidator implements IInputFormValidator {

	private int tag;
	private IInputField inputField;
	private String _errorMessage;
	private String dateFormat;
	private int minAge;
	private boolean _isValid;

	public MinAgeValidator(int tag, IInputField inputField, int minAge, String dateFormat, String errorMessage) {
		this.tag = tag;
		this.inputField = inputField;
		this.minAge = minAge;
		_errorMessage = errorMessage;
		this.dateFormat = dateFormat;
	}

	@Override
	public boolean isValid() {
		_isValid = minAgeValidation(inputField.getText(tag), minAge, dateFormat);

		return _isValid;
	}

	/**
	 * Any exception from parsing, including a null text, is caught and turned into an invalid
	 * result instead of being thrown to the form.
	 */
	private boolean minAgeValidation(String dateTextField, int minAgeYears, String dateFormat) {
		DateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		try {
			Date date = dateFormatter.parse(dateTextField);
			return minAgeValidation(date, minAgeYears);
		} catch (Exception e) {
			return false;
		}
	}

	private boolean minAgeValidation(Date date, int minAgeYears) {
		Date curDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(curDate);
		// For minAge 18, the boundary is the current instant moved back 18 years, including the
		// current time of day. A birthdate parsed to midnight of that same calendar day is
		// therefore earlier than the boundary and passes.
		cal.add(Calendar.YEAR, -minAgeYears);
		Date minDate = cal.getTime();

		// The boundary is inclusive, but equals only matches when the milliseconds are identical.
		return (date.before(minDate) || date.equals(minDate));
	}

	@Override
	public String getErrorMessage() {
		return _errorMessage;
	}

	@Override
	public void setValid(boolean isValid) {
		// not needed for this validator
	}
}
