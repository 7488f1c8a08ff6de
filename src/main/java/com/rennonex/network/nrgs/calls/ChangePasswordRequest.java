/*
 * Sends the current and new passwords as a JSON PUT body to the authentication module; the null
 * version keeps the path as given.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class ChangePasswordRequest extends BasicPutRequest {
	
	public ChangePasswordRequest (final String currentPassword, final String newPassword, final String token) {
		super("v1/players/me/password", null, new Object[] {
			"currentPassword",
			currentPassword,
			"password",
			newPassword
		});
		setHeaderProperty("X-nrgs-token", token);
		setApiModule(ApiModule.authentication);
	}
	
};
