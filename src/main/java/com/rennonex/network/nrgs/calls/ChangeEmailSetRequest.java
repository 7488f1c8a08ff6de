/*
 * Posts the new email and the confirmation page URL as a JSON body, with the token header.
 */
package com.rennonex.network.nrgs.calls;

public class ChangeEmailSetRequest extends BasicPostRequest {
	
	public ChangeEmailSetRequest (final String newEmail, final String confirmUrl, final String token) {
		super("changeEmail", "v1", new Object[] {
			"email",
			newEmail,
			"confirmEmailPageUrl",
			confirmUrl
		});
		setHeaderProperty("X-nrgs-token", token);
	}
	
};
