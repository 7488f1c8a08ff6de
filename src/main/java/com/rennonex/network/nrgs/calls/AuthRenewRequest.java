/*
 * Builds an authentication-module POST to renew, with no body and no token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class AuthRenewRequest extends BasicPostRequest {

    public AuthRenewRequest() {
        super("renew", "v1");
        setApiModule(ApiModule.authentication);
    }
}
