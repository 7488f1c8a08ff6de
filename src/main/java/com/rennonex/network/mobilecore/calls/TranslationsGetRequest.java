/*
 * Builds the V1 "Translations" GET request from the version, the application ID and the language.
 */
package com.rennonex.network.mobilecore.calls;

public class TranslationsGetRequest extends BasicGetRequest {

	public TranslationsGetRequest(String version, String application, String language) {
		super("Translations", "V1", getParamsString("v", version, "ID", application, "lang", language));
	}
}
