/*
 * GETs v1 languages, or a single language when a code is given, appending the code as a path
 * segment.
 */
package com.rennonex.network.nrgs.calls;

public class LanguagesRequest extends BasicGetRequest
{
	public LanguagesRequest(String languageCode)
	{
		super("languages", "v1");
		
		if(null != languageCode) {
			setUrlString(String.format("%s/%s", getUrlString(), languageCode));
		}
	}
}
