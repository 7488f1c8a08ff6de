package com.rennonex.app.mvc.form_validation;

/**
 * The listener to use whenever the clientcode utilizing
 * {@link FormValidator#addFormValidListener(IFormValidListener)} is
 * interested in the formValidation-states by the manual checks.
 */
public interface IFormValidListener
{

	/**
	 * Called by the FormValidator after a check to notify client-code whether
	 * all registered inputs are valid.
	 * 
	 * @param isValid
	 *            Whether all inputs of the form have fulfilled all checks
	 * @return Whether this could have been successfully handled
	 */
	boolean onValidForm(boolean isValid);
}
