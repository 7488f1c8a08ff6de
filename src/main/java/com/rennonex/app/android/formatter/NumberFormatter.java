package com.rennonex.app.android.formatter;

import com.rennonex.app.android.info.LocaleWrapper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {
	
	private static Locale sDefaultLocale = null;
		
	private static final Character GROUP_SYMBOL = Character.valueOf((char) 8202);
	private static final String GROUP_SYMBOL_STRING = "\u200A"; 

	
	public static void setNumberLocale(Locale inNumberLocale) {
		sDefaultLocale = inNumberLocale;
	}
	
	public static Locale getDefaultLocale() {
		return sDefaultLocale;
	}
	
	public static String formatLong(long inNumber) {
		return getFormat().format(inNumber);
	}
	
	public static String formatFloat(float inNumber) { 
		return getFormat().format(inNumber);
	}
	
	public static String formatFloat(float inNumber, int inMinimumFractionDigits) {
			NumberFormat numberFormat = getFormat();
			numberFormat.setMinimumFractionDigits(inMinimumFractionDigits);
			return numberFormat.format(inNumber);
	}
	
	public static NumberFormat getFormat() {
			NumberFormat numberFormat = new DecimalFormat();	
			
			Locale numLocale = sDefaultLocale;
			
			// Null means no override, so passing null to setNumberLocale brings this fallback
			// back.
			if (numLocale == null) {
				numLocale = LocaleWrapper.getDefault();
			} 
			
			DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(numLocale);	    
			formatSymbols.setGroupingSeparator(GROUP_SYMBOL);		
			((DecimalFormat)numberFormat).setDecimalFormatSymbols(formatSymbols);
			
			return numberFormat;
	}

}
