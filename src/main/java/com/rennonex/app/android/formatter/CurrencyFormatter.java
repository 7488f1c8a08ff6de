package com.rennonex.app.android.formatter;

import com.rennonex.app.android.info.LocaleWrapper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatter {

	private final static String GROUP_SYMBOL = "\u200A"; 
	
	/**
	 * Format a currency according to the locale
	 * @param amount 		the amount of money in cents
	 * @return String 		the formatted currency String
	 */
	public static String formatIntCents(float amount) {
		// get the grouping symbol
		String number = new DecimalFormat("#,#").format(10);
		// "#,#" groups every single digit, so 10 formats as "1", separator, "0"; index 1 holds the
		// grouping separator of the default format locale.
		String currencyGroupingSymbol = number.substring(1, 2);		

		Locale locale = LocaleWrapper.getDefault();
		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);

		String currencyText = currencyFormatter.format(amount / 100f);

		// That separator becomes a hair space (U+200A), the same one NumberFormatter uses.
		currencyText = currencyText.replace(currencyGroupingSymbol, GROUP_SYMBOL);

		return currencyText;
	}
	
	/** Similar to formatIntCents but with float input */
	public static String formatFloat(float credits) {
		// The int cast truncates toward zero and drops fractions of a cent: 12.345 becomes 1234
		// cents.
		return CurrencyFormatter.formatIntCents((int) (credits * 100f));
	}
}
