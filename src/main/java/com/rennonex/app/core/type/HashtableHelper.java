package com.rennonex.app.core.type;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HashtableHelper {

	public static final String UNKNOWN = "unknown";

	/**
	 * Helper function to easily create a Hashtable from an array of key/value pairs.
	 * @param initKeysAndValues  the init keys and values
	 * @return the easily constructed Hashtable
	 */
	public static Hashtable newHT(Object... initKeysAndValues) {
		// Always returns a new Hashtable, which is empty when the array is null.
		return extendHT(new Hashtable(), initKeysAndValues);
	}

	/**
	 * Helper function to easily add all members of an array of key/value pairs to a Hashtable.
	 * Does the same as newHT except for this importantly: it doesn't create a new HT,
	 * some existing one is used instead.
	 * Will ignore key-value pairs that have a null value or key.
	 *
	 * @param context          the existing Hashtable
	 * @param initKeysAndValues  the init keys and values
	 * @return original Hashtable - enables us to use this function for in-place variable construction
	 */
	public static Hashtable extendHT(Hashtable context, Object[] initKeysAndValues) {
		if (context == null || initKeysAndValues == null) {
			return context;
		}

		for (int i = 0; i < initKeysAndValues.length; i += 2) {
			// A trailing unpaired element is ignored: {"a", 1, "b"} yields only a=1. A repeated
			// key keeps its last value.
			if (i < initKeysAndValues.length - 1) {
				Object key = initKeysAndValues[i];
				Object value = initKeysAndValues[i + 1];
				if (key != null && value != null) {
					context.put(key, value);
				}
			}
		}

		return context;
	}


	/**
	 * Helper function to parse a HashTable to an additional transformation layer of it.
	 * Creates a Hashtable from the given map that unpacks single-element lists.
	 * Null keys get a random "unknown" key, null values and empty lists become "unknown".
	 *
	 * @param contextEx  the existing Hashtable
	 * @return transformed Hashtable
	 */
	public static Hashtable extractHT(Map contextEx) {
		// Stays null, not empty, when contextEx is null or holds only a null key with a null
		// value, so callers must handle a null result.
		Hashtable context = null;
		Random rg = null;

		if (contextEx != null) {
			for (Object keyObj : contextEx.keySet()) {
				Object valObj = contextEx.get(keyObj);

				if (keyObj == null && valObj == null) {
					continue;
				}
				if (context == null) {
					context = new Hashtable();
				}

				Object key = keyObj;
				String val = UNKNOWN;
				Object result = null;

				if (keyObj == null) {
					if (rg == null) {
						rg = new Random();
					}
					// A Map holds at most one null key, so one random name per call is enough. The
					// suffix may be negative, for example "unknown-42".
					key = UNKNOWN + rg.nextInt();
				}
				if (valObj == null) {
					result = val;
				}
				// unpack list if possible
				else if (valObj instanceof List) {
					if (((List) valObj).isEmpty()) {
						result = val;
					} else if (((List) valObj).size() == 1) {
						// A one-element list is replaced by its element. Lists of two or more are
						// kept as they are.
						result = ((List) valObj).get(0) != null ? ((List) valObj).get(0) : val;
					} else {
						result = valObj;
					}
				} else {
					result = valObj;
				}

				context.put(key, result);
			}
		}

		return context;
	}
}
