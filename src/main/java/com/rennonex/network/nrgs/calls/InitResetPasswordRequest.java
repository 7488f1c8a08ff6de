/*
 * Starts a password reset by POSTing a nickname or email to the authentication module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class InitResetPasswordRequest extends BasicPostRequest {

	public InitResetPasswordRequest(String nicknameOrEmail) {
		// The version is part of the path, so the separate version argument is null.
		super("v3/players/initiateResetPassword", null,
				new Object[] { "nicknameOrEmail", nicknameOrEmail });
		setApiModule(ApiModule.authentication);
	}

}
