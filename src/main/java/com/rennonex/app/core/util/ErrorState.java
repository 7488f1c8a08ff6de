/*
 * Carries a status code, NO_ERROR by default, and an optional message fixed at construction;
 * update changes only the code, and isOk is true only while it equals NO_ERROR.
 */
package com.rennonex.app.core.util;

public class ErrorState {
	public static final int NO_ERROR = 0;
	public static final int COMMON_ERROR = 1;

	private int _code;
	private String _message;

	public ErrorState() {
		_code = NO_ERROR;
	}

	public ErrorState(int aCode) {
		_code = aCode;
	}

	public ErrorState(int aCode, String aMessage) {
		_code = aCode;
		_message = aMessage;
	}

	public int getCode() {
		return _code;
	}

	public String getMessage() {
		return _message;
	}

	public void update(int aCode) {
		_code = aCode;
	}

	public boolean isOk() {
		return _code == NO_ERROR;
	}
}
