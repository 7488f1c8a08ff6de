/*
 * Sends a PUT to personalSettings/securityQuestion with the account password alongside the new
 * question tag and answer. The session token goes in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

/**
 * Updates the security question and security answer.
 *
 */
public class SecurityQuestionUpdateRequest extends BasicPutRequest {
	public SecurityQuestionUpdateRequest(String password, String securityQuestionTag, String securityAnswer, String sessionToken) {
		super("personalSettings/securityQuestion", "v1",
				new Object[]{
					"password", password,
					"securityQuestionTag", securityQuestionTag,
					"securityAnswer", securityAnswer
				});
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
