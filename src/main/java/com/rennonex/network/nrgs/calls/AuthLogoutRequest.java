/*
 * Builds an authentication-module POST with no body that logs out the session named by the token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class AuthLogoutRequest extends BasicPostRequest  {

    public AuthLogoutRequest(final String authToken) {
        super("logout", "v1");
		setHeaderProperty("X-nrgs-token", authToken);
        setApiModule(ApiModule.authentication);
	}
}
