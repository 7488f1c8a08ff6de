/*
 * Wraps the server's list of security questions and exposes it as the questions table. The static
 * builder creates instances from parsed data, headers and status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Returns possible security questions.
 * 
 *
 */
public class SecurityQuestionsResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {

		public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
			return new SecurityQuestionsResponse(data, headers, HTTPStatusCode);
		}
    };

    public Hashtable questions;
	
	public SecurityQuestionsResponse(Hashtable data,
			Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);
			
		// questions stays null when the securityQuestions entry is reported as null. Otherwise it
		// is read as a Hashtable, with null as the default.
		if (!isNullIgnoreCase("securityQuestions")) {
			questions = getHashtableIgnoreCase("securityQuestions", null);
		}
		
	}
}
