package com.rennonex.app.mvc.form_validation;

import java.util.HashMap;

/**
 * The Interface of the FormValidator allows to check single elements as well as
 * all registered inputs
 */
public interface IFormValidator
{
	/**
	 * Can be called from external class for the {@link IInputFormValidator}
	 * which is associated to the viewtag as the first parameter
	 * 
	 * @param viewTag
	 *            The viewtag on which to apply the new condition validity state
	 * @param newState
	 *            The new condition to set
	 */
	void setConditionValidity(int viewTag, boolean newState);

	/**
	 * Populated by the clientcode this validator fetches all checks and
	 * validates them
	 * 
	 * @return the current errors
	 */
	HashMap<Integer, ErrorEntry> checkAll();

	/**
	 * Clears all stored errors and checked flags and sends clearFormError for each stored id;
	 * registered validators stay.
	 */
	void resetAll();

	/**
	 * Triggers the validity-check for a gui-element targeted by the formId. if
	 * no check could be made for this formId nothing happens. If errors occured
	 * for the formElement it is reflected in the _errors entry exactly after
	 * this check
	 * 
	 * @param formId
	 *            id of the {@link IInputField}
	 * @return the current errors
	 */
	HashMap<Integer, ErrorEntry> checkElement(int formId);

	/**
	 * Clears the error and checked flag of one id; clearFormError is only sent when an error was
	 * stored.
	 */
	void resetElement(int formId);

	/**
	 * Adds a new {@link IInputFormValidator} to the validator map for the
	 * given formId.
	 * 
	 * @param formId
	 *            viewTag that is associated to an event from the gui
	 * @param iInputFormValidator
	 *            input validator implemented and returned by the 'keyboard'
	 */
	void addValidator(int formId, IInputFormValidator iInputFormValidator);

}
