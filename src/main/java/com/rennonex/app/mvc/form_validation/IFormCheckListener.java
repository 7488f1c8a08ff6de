package com.rennonex.app.mvc.form_validation;

/**
 * Specific form state interface to listen to errors of single form elements.
 */
public interface IFormCheckListener extends IFormValidListener
{
	/**
	 * Called by the FormValidator in order to notify client-code that a
	 * specified gui item has an error message.
	 * 
	 * @param formId
	 *            The viewtag of gui item with the error
	 * @return Whether this the form error could have been successfully handled
	 */
	boolean setFormError(int formId, String errorMessage);

	/**
	 * Called by the FormValidator in order to notify client-code that a
	 * specified gui item does not have any errors anymore. In addition, in case
	 * all invalid inputs of a form are fixed, this is called but with the
	 * specific id '-1'
	 * 
	 * @param formId
	 *            The viewtag of the gui item for which the validator has not
	 *            error messages anymore or '-1' when no form errors exist
	 * @return Whether this could have been successfully handled
	 */
	boolean clearFormError(int formId);
}
