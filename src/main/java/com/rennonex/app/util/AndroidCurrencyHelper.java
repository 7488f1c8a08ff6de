/*
 * Supplies a fixed comma thousand separator and the default locale's decimal symbol.
 */
package com.rennonex.app.util;

import java.text.DecimalFormatSymbols;

public class AndroidCurrencyHelper extends CurrencyHelper {
    public String getThousandSeparator() {
        return ",";
    }

    public String getDecimalSymbol() {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        // In a locale whose decimal symbol is also a comma, both symbols match, which triggers
        // CurrencyHelper's shared-separator branch.
        char sep = otherSymbols.getDecimalSeparator();
        return String.valueOf(sep);
    }
}
