/*
 * Enum of the two platform identifiers, android and ios.
 */
package com.rennonex.app.util;

public enum OS {
	android, ios
};
