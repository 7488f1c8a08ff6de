/*
 * Groups V2 translation records into a table keyed by language short code, each holding a
 * key-to-text table. Each record in the top-level "Value" list becomes the context in turn, and
 * its three fields are read from it.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class TranslationsV2GetResponse extends BasicResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
			{
				@Override
				public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode)
					{
					    return new TranslationsV2GetResponse(content, headers, responseCode);	
					}
			};
	public Hashtable<String, Hashtable<String, String>> translations;

	private TranslationsV2GetResponse(Hashtable content, Hashtable headers, int statusCode) {
		super(content, headers, statusCode);
		
		// Created before the status check, so it is empty, not null, on failure.
		translations = new Hashtable<String, Hashtable<String,String>>();
		
		if (status.isOk()) {
			
			final Vector values = this.getVectorIgnoreCase("Value", null);
			if(values != null) {
				for(Object obj : values) {
					if(obj instanceof Hashtable) {
						setContext((Hashtable) obj);
						
						final String shortCode = getStringIgnoreCase("Language_ShortCode", null);
						final String key = getStringIgnoreCase("Key", null);
						final String value = getStringIgnoreCase("Value", null);
						// A record missing any of the three fields is dropped, because Hashtable
						// cannot store null keys or values.
						if(shortCode == null || key == null || value == null) {
							continue;
						}
						
						// The inner table is created on the first record for each short code.
						if(!this.translations.containsKey(shortCode)) {
							this.translations.put(shortCode, new Hashtable<String,String>());
						}
						
						// For example, records (en, Hi, Hello) and (en, Bye, Ciao) give
						// {en={Hi=Hello, Bye=Ciao}}; a later duplicate key overwrites the earlier
						// text.
						this.translations.get(shortCode).put(key, value);
					}
				}
			}
	    }
	}
}
