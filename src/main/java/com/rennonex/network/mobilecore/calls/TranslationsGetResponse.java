/*
 * Reads a V1 translations reply, whose body is stored under "__content__" when it is not a JSON
 * object, into a single string.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class TranslationsGetResponse extends BasicResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
			{
				@Override
				public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode)
					{
					    return new TranslationsGetResponse(content, headers, responseCode);	
					}
			};
	public String translation;

	public TranslationsGetResponse(Hashtable content, Hashtable headers, int statusCode) {
		super(content, headers, statusCode);
		if (status.isOk()) {	        		      
			// Left null when the status is not ok.
			translation = this.getStringIgnoreCase("__content__");
	    }
	}
}
