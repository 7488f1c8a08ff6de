package com.rennonex.app.mvc.form_validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This validator counts on the check provided by client-code.
 * 
 * To enable validation on an input the FormValidator-Instance has to be
 * acknowledged by the GUI-Input via the
 * {@link FormValidator#addValidator(int, IInputFormValidator)} method, which
 * enables a check for its {@link IInputFormValidator#isValid()} method.
 * Afterwards you can call the {@link FormValidator#checkAll()} or
 * {@link FormValidator#checkElement(int)} methods to perform the validation.
 * The results of the checks can be retrieved from the returned errors but it
 * is best used by implementing one of the listeners {@link IFormValidListener}
 * & {@link IFormCheckListener}
 */
public class FormValidator implements IFormValidator
{

	/**
	 * Listeners notified about the validity of the whole form
	 */
	private HashSet<IFormValidListener> _formValidListeners = new HashSet<IFormValidListener>();

	/**
	 * Listeners notified about errors of single form elements and the validity
	 * of the whole form
	 */
	private HashSet<IFormCheckListener> _formCheckListeners = new HashSet<IFormCheckListener>();

	/**
	 * Error entries by viewtag
	 */
	private HashMap<Integer, ErrorEntry> _errors = new HashMap<Integer, ErrorEntry>();

	/**
	 * Registered checks by viewtag
	 */
	private HashMap<Integer, List<FormCheck>> _formChecks = new HashMap<Integer, List<FormCheck>>();

	/**
	 * Flag whether the container has ever been checked with the
	 * checkElement(id)/checkAll() methods. Used to check for the return values
	 * of {@link FormValidator#isValid(int)}
	 */
	private HashMap<Integer, Boolean> _hasBeenChecked = new HashMap<Integer, Boolean>();

	public FormValidator()
	{
	}

	public void addFormCheckListener(IFormCheckListener formCheckListener)
	{
		_formCheckListeners.add(formCheckListener);
	}

	public void removeFormCheckListener(IFormCheckListener formCheckListener)
	{
		_formCheckListeners.remove(formCheckListener);
	}

	public void addFormValidListener(IFormValidListener formValidListener)
	{
		_formValidListeners.add(formValidListener);
	}

	public void removeFormValidListener(IFormValidListener formValidListener)
	{
		_formValidListeners.remove(formValidListener);
	}

	@Override
	public void addValidator(int id, IInputFormValidator iInputFormValidator)
	{
		// Fetch the formCheck entries for the formId or create instance if one
		// is missing
		List<FormCheck> chainedChecks;
		// Several validators may share one id; they run in registration order on every check of
		// that id.
		if (_formChecks.containsKey(id))
		{
			chainedChecks = _formChecks.get(id);
		}
		else
		{
			chainedChecks = new ArrayList<FormCheck>();
		}

		// Add the current validator to it and update the checks map again
		chainedChecks.add(new FormCheck(id, iInputFormValidator, false));
		_formChecks.put(id, chainedChecks);
	}

	@Override
	public HashMap<Integer, ErrorEntry> checkAll()
	{
		// -1 means every group, so a validator registered under id -1 can't be checked on its own.
		return check(-1);
	}

	@Override
	public HashMap<Integer, ErrorEntry> checkElement(int formId)
	{
		return check(formId);
	}

	/**
	 * Retrieves all registered inputs of a form group and checks for the
	 * validity of them. The responsible {@link IInputFormValidator} instances
	 * are supposed to query the state of their equivalent input. Once this
	 * function has been called the {@link IFormCheckListener} instances are
	 * notified.
	 * 
	 * @param formId
	 *            Key of a group to check, or -1 to check all groups
	 */
	private HashMap<Integer, ErrorEntry> check(int formId)
	{
		// Fetch a formCheck or sequences of checks
		HashMap<Integer, List<FormCheck>> _toCheck;
		// A single known id is wrapped in a temporary map so the loop below stays the same. For an
		// unknown id the current errors are returned without notifying listeners or marking
		// anything as checked.
		if (formId != -1 && _formChecks.containsKey(formId))
		{
			_toCheck = new HashMap<Integer, List<FormCheck>>();
			_toCheck.put(formId, _formChecks.get(formId));
		}
		else if (formId == -1)
		{
			_toCheck = _formChecks;
		}
		else
		{
			// Unknown id: nothing to check
			return _errors;
		}

		// For each entry perform the registered checks
		ErrorEntry err;
		for (Map.Entry<Integer, List<FormCheck>> entry : _toCheck.entrySet())
		{
			Integer currentFormId = entry.getKey();
			List<FormCheck> chainedChecks = entry.getValue();

			// Set that this form has been validated
			this._hasBeenChecked.put(currentFormId, true);

			// The id is marked as checked before its checks run, so a failed id also counts as
			// checked in isValid().
			boolean errDetected = false;
			err = null;
			// Every check in a chain has viewtag equal to the group id, so err always refers to
			// the group's single entry. When several checks fail, the last failing validator's
			// message is kept.
			for (FormCheck formCheck : chainedChecks)
			{
				// Before checking the entry see if it is a recheck of a
				// corrected invalid field
				if (_errors.containsKey(formCheck.viewtag))
				{
					err = _errors.get(formCheck.viewtag);
				}
				else
				{
					err = null;
				}

				boolean isValid = formCheck.check();
				if (!isValid)
				{
					IInputFormValidator iInputFormValidator = formCheck.iInputFormValidator;

					// update/store
					if (err != null)
					{
						// An existing entry is reused; an earlier fix is undone because the field
						// is invalid again.
						err.message = iInputFormValidator.getErrorMessage();
						err.fixed = false;
					}
					else
						_errors.put(formCheck.viewtag, new ErrorEntry(iInputFormValidator
								.getErrorMessage()));
					errDetected = true;
				}
			}
			// The entry is only marked fixed when no check in the chain failed. triggerFormErrors
			// then sends clearFormError for it and removes it.
			if (!errDetected && err != null)
			{
				err.fixed = true;
			}
		}

		// notifies listeners on form check results
		triggerFormErrors(_errors);
		// Runs after pruning. It covers every registered check, including ones not run now, so
		// cached results from earlier checks or from setConditionValidity still count.
		isValidForm();
		return _errors;
	}

	/**
	 * Set the conditionValidity of the checks of a given viewtag.
	 * 
	 * @param viewtag
	 *            the viewtag identifying this field
	 * @param validity
	 *            the conditionValidity value this field should be set to
	 */
	@Override
	public void setConditionValidity(int viewtag, boolean validity)
	{
		// An unknown viewtag is ignored. The cached isValid is updated without calling isValid(),
		// and the next check of this viewtag overwrites it.
		if (_formChecks.containsKey(viewtag))
		{
			List<FormCheck> chainedChecks = _formChecks.get(viewtag);
			for (FormCheck formCheck : chainedChecks)
			{
				formCheck.setCheckValidity(validity);
			}
		}
	}

	@Override
	public void resetAll()
	{
		// Notify the clientcode that all stored errors have been reset
		for (int errorId : _errors.keySet())
		{
			for (IFormCheckListener listener : _formCheckListeners)
			{
				if (listener != null)
					listener.clearFormError(errorId);
			}
		}

		_errors.clear();
		_hasBeenChecked.clear();
	}

	@Override
	public void resetElement(int formElementId)
	{
		// clearFormError is only sent when an error was stored, but the checked flag is removed
		// either way.
		if (_errors.containsKey(formElementId))
		{
			for (IFormCheckListener formCheckListener : _formCheckListeners)
			{
				if (formCheckListener != null)
					formCheckListener.clearFormError(formElementId);
			}
		}

		_errors.remove(formElementId);
		_hasBeenChecked.remove(formElementId);
	}

	/**
	 * Helper private class to store the checks associated inputs with their
	 * corresponding {@link IInputFormValidator} implemented by the GUI.
	 */
	private static class FormCheck
	{
		int viewtag;
		IInputFormValidator iInputFormValidator;
		/**
		 * Latest result of check() or setCheckValidity(); isValidForm() reads it.
		 */
		public boolean isValid;

		FormCheck(int viewtag, IInputFormValidator iInputFormValidator, boolean fixed)
		{
			this.viewtag = viewtag;
			this.iInputFormValidator = iInputFormValidator;
			this.isValid = fixed;
		}

		/**
		 * Set the conditionValidity of this check
		 * 
		 * @param valid
		 *            The new conditionValidity
		 */
		void setCheckValidity(boolean valid)
		{
			iInputFormValidator.setValid(valid);
			isValid = valid;
		}

		/**
		 * Executes the check over the iInputFormValidator and updates the inner
		 * isValid state
		 * 
		 * @return isValid
		 */
		public boolean check()
		{
			isValid = iInputFormValidator.isValid();
			return isValid;
		}
	}

	/**
	 * Determines whether all registered checks are valid and notifies all
	 * listeners about the result.
	 * 
	 * @return whether the whole form is valid
	 */
	private boolean isValidForm()
	{
		// With no registered checks the form counts as valid.
		boolean isValid = true;
		for (List<FormCheck> chainedCheck : _formChecks.values())
		{
			for (FormCheck formCheck : chainedCheck)
			{
				isValid = isValid && formCheck.isValid;
			}
		}

		// Notify from/container form listeners
		for (IFormValidListener formValidListener : _formValidListeners)
		{
			if (formValidListener != null)
				formValidListener.onValidForm(isValid);
		}

		// Notify specific form listeners
		for (IFormCheckListener formCheckListener : _formCheckListeners)
		{
			if (formCheckListener != null)
				formCheckListener.onValidForm(isValid);
		}

		return isValid;
	}

	/**
	 * Helper to trigger the {@link IFormCheckListener#clearFormError(int)} for
	 * all check listeners
	 * 
	 * @param viewTag
	 */
	private void notifyClearFormError(int viewTag)
	{
		for (IFormCheckListener formCheckListener : _formCheckListeners)
		{
			// Trigger that this error has been fixed
			formCheckListener.clearFormError(viewTag);
		}
	}

	private void notifyFormError(int viewTag, String message)
	{
		for (IFormCheckListener formCheckListener : _formCheckListeners)
		{
			formCheckListener.setFormError(viewTag, message);
		}
	}

	/**
	 * Manages the triggers for listeners of {@link IFormCheckListener} for each
	 * entry.
	 * 
	 * @param currentFormErrors
	 */
	private void triggerFormErrors(HashMap<Integer, ErrorEntry> currentFormErrors)
	{
		// Avoid if no listeners are registered
		if (_formCheckListeners == null)
			return;

		ErrorEntry err;
		// An explicit iterator is needed to remove entries while iterating; calling Map.remove
		// inside a for-each would throw ConcurrentModificationException.
		Iterator<Map.Entry<Integer, ErrorEntry>> it = currentFormErrors.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<Integer, ErrorEntry> entrySet = it.next();

			// unwrap error structure
			int errorId = entrySet.getKey();
			err = entrySet.getValue();

			// Notify the listeners for this error
			if (err != null && err.isActive())
			{
				notifyFormError(errorId, err.message);
			}
			// Notify the listeners that this is now fixed
			else
			{
				notifyClearFormError(errorId);
				// remove the field from the list
				it.remove();
			}
		}

		// Trigger that all errors have been fixed
		if (currentFormErrors.isEmpty())
		{
			// -1 means no errors remain. It is sent after every check that leaves the error map
			// empty, including checks that never found an error.
			notifyClearFormError(-1);
		}
	}

	/**
	 * Returns false for an id that was never checked or was reset since. Returns true when it was
	 * checked and no error is stored. Fixed entries are removed during a check, so a stored entry
	 * normally has fixed == false.
	 */
	public boolean isValid(int id)
	{
		// If the given key does not exist in the hasBeenChecked flags table
		if (!_hasBeenChecked.containsKey(id))
		{
			return false;
		}

		// if the errors HashMap has not been initialized we have an error state
		if (_errors == null)
		{
			throw new NullPointerException("Error storage has not been initialized");
		}

		// if this id is present in the errors field it means an error occurred
		// in check
		else if (_errors.containsKey(id))
		{
			return _errors.get(id).fixed;
		}

		return true;
	}
}
