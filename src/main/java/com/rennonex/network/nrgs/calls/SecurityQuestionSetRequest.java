/*
 * Posts a security-question tag and its answer to personalSettings/securityQuestion, with the
 * session token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

/**
 * Sets security question and security answer.
 *
 */
public class SecurityQuestionSetRequest extends BasicPostRequest {
	public SecurityQuestionSetRequest(String securityQuestionTag, String securityAnswer, String sessionToken) {
		super("personalSettings/securityQuestion", "v1",
				new Object[]{
					"securityQuestionTag", securityQuestionTag,
					"securityAnswer", securityAnswer
				});
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
