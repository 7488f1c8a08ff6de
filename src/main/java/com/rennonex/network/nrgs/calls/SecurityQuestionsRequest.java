/*
 * Fetches the available security questions with a GET request, sending the session token header.
 */
package com.rennonex.network.nrgs.calls;

/**
 * Returns possible security questions.
 * 
 *
 */
public class SecurityQuestionsRequest extends BasicGetRequest {
	public SecurityQuestionsRequest(String sessionToken) {
		super("securityQuestions", "v1");
		setHeaderProperty("X-nrgs-token", sessionToken);
	}

}
