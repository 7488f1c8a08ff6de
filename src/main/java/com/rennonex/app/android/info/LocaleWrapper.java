package com.rennonex.app.android.info;

import java.util.Locale;

public class LocaleWrapper {

	/** The default country to be applied if all fails */
	public static final String DEFAULT_COUNRY = "de";
	
	/** The default language to be applied if all fails */
	public static final String DEFAULT_LANG = "en";
	
	/** Returns the locale that should be used by default, falling back to defaults for a missing locale, language or country */
	public static Locale getDefault() {
		Locale l = Locale.getDefault();
		
		if (l == null) {
			l = new Locale(DEFAULT_LANG, DEFAULT_COUNRY);
		}
		
		String lang = l.getLanguage();
		// An empty language discards the whole locale, country included, in favour of en/de.
		if ("".equals(lang)) {
			l = new Locale(DEFAULT_LANG, DEFAULT_COUNRY);	
		}
		
		String country = l.getCountry();
		if ("".equals(country)) {
			// The language is kept and the default country added, so a plain "fr" locale becomes
			// fr_DE.
			l = new Locale(lang, DEFAULT_COUNRY);	
		}
		
		return l;
	}
	
}
