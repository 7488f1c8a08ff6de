package com.rennonex.app.core.type;

/**
 * Validates enum-like int values read from a TypedHashtable.
 */
public interface EnumLikeValueValidator {

	/** Returns true, if the given value is a valid enum-like value. */
	boolean isValidValue(int enumValue);

}
