/*
 * Builds the V2 "Translations" GET request filtered by language short code, with the language
 * header excluded.
 */
package com.rennonex.network.mobilecore.calls;

public class TranslationsV2GetRequest extends BasicGetRequest {

	public TranslationsV2GetRequest(String version, String languageShortCode) {
		super("Translations", "V2", getParamsString("v", version, "$filter", languageShortCode));
		this.setExcludeLanguage(true);
	}
}
