/*
 * Parses a languages reply that holds either a languages list or a single language object, and
 * fills languages or languageInfo to match. Each entry goes through getLanguage, which makes the
 * entry the parsing context and reads href, code and name, with each defaulting to an empty
 * string. A reply with neither key, or an entry that is not a table, sets a deserialization error.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Language;

import java.util.Hashtable;
import java.util.Vector;

public class LanguagesResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LanguagesResponse(data, headers, status);
		}
	};

	/**
	 * Holds Language objects in a raw Vector, and stays null unless the reply had a non-null
	 * languages value.
	 */
	public Vector languages;
	public Language languageInfo;
	
	public LanguagesResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
		
		if(this.status.isOk()) {
			// When both keys are present, the list wins and language is ignored.
			if(!isNullIgnoreCase("languages")) {
				languages = new Vector();
				Vector languagesList = getVectorIgnoreCase("languages", new Vector());
				for(int i = 0; i < languagesList.size() && this.status.isOk(); ++i) {
					Language item = getLanguage(languagesList.get(i));
					if(null != item && this.status.isOk()) {
						languages.add(item);
					}
				}
			}
			else if(!isNullIgnoreCase("language")) {
				languageInfo = getLanguage(getHashtableIgnoreCase("language", null));
			}
			else {
				this.status.update(DESERIALIZATION_ERROR);
			}
		}
	}
	
	private Language getLanguage(Object data) {
		Language languageData = null;

		if(this.status.isOk() && data != null && data instanceof Hashtable) {
			setContext((Hashtable<String, Object>) data);
			languageData = new Language();
			languageData.uri = getStringIgnoreCase("href", "");
			languageData.code = getStringIgnoreCase("code", "");
			languageData.name = getStringIgnoreCase("name", "");
		}
		else {
			this.status.update(DESERIALIZATION_ERROR);
		}

		return languageData;
	}
}
