/*
 * Formats money amounts through Utils and parses the first number found in a price text, using
 * separators from the subclass. Parsing matches digits joined by dots, commas or whitespace,
 * strips spaces and thousand separators, turns the decimal symbol into a dot and parses a Double.
 * It gives null when no number is found or the result cannot be parsed.
 */
package com.rennonex.app.util;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats and parses money strings based on the decimal symbol and
 * thousand separator provided by the subclass.
 */
public abstract class CurrencyHelper {
    public abstract String getThousandSeparator();

    public abstract String getDecimalSymbol();

    /**
     * Matches a run of digits with optional groups of dots, commas or whitespace followed by more
     * digits, so "EUR 1.234,56" yields "1.234,56".
     */
    private final static Pattern patternPrice = Pattern.compile("(\\d+([\\.,\\s]+\\d+)*)");

    public String formatMoneyString(long v) {
        return formatMoneyString(v, false);
    }

    public String formatMoneyString(long v, boolean applyFallbackRules) {
        return Utils.formatMoneyString(v, applyFallbackRules, false, "", getDecimalSymbol(), getThousandSeparator());
    }

    public Double extractNumericalValue(String priceValue) {
        final Matcher matcher = patternPrice.matcher(priceValue);
        if (matcher.find()) {
            String numericPart = matcher.group();
            // Removing spaces first lets whitespace act as a digit grouping in any locale.
            numericPart = numericPart.replace(" ", "");
            Double doubleValue = null;
            String thousandSeparator = getThousandSeparator();
            String decimalSymbol = getDecimalSymbol();
            // format and try to parse
            if (decimalSymbol.equals(thousandSeparator) && numericPart.contains(decimalSymbol)) {
                // thousand and decimal separators are the same,
                // only the last one is kept as the decimal symbol
                int removalIndex = numericPart.lastIndexOf(decimalSymbol);
                // With comma for both symbols, "1,234,56" splits at index 5 into "1,234" and
                // ",56", becomes "1 234,56", then "1234.56". A single comma, as in "1,234", is
                // therefore read as 1.234.
                String integerPart = numericPart.substring(0, removalIndex);
                String decimalPart = numericPart.substring(removalIndex);
                integerPart = integerPart.replace(decimalSymbol, " ");
                numericPart = integerPart + decimalPart;


                thousandSeparator = " ";
            }

            // With thousand "," and decimal ".", "1,234.5" becomes "1234.5"; without the branch
            // above, equal symbols would remove the decimal too.
            numericPart = numericPart.replace(thousandSeparator, "");
            numericPart = numericPart.replace(decimalSymbol, ".");

            // Text that still fails, such as "1.234.567" when the decimal symbol is a dot, is
            // logged and returns null.
            try {
                doubleValue = Double.parseDouble(numericPart);
            } catch (NumberFormatException e) {
                Logger.log("[CurrencyHelper] - could not extract double value from " + numericPart);
                e.printStackTrace();
            }

            return doubleValue;
        }
        return null;
    }
}
