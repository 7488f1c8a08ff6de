package com.rennonex.app.core.util;

public class Convert {

	/**
	 * 0 for null or text that is no integer.
	 */
	public static int stringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * 0 for null or text that is no number.
	 */
	public static double stringToDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	public static String charToString(char c) {
		return String.valueOf(c);
	}

	/**
	 * Rounds to a whole number and groups its digits by thousands: 1234567.5 with "." gives
	 * "1.234.568".
	 */
	public static String doubleToStringRounded(double value, String thousandDelimiter) {
		long rounded = Math.round(value);
		String digits = Long.toString(Math.abs(rounded));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0 && thousandDelimiter != null) {
				sb.append(thousandDelimiter);
			}
			sb.append(digits.charAt(i));
		}
		return (rounded < 0 ? "-" : "") + sb;
	}
}
