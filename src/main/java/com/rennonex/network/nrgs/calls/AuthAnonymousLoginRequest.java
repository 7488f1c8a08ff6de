/*
 * Builds an authentication-module POST that logs in an anonymous player by device identifier.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class AuthAnonymousLoginRequest extends BasicPostRequest {

    public AuthAnonymousLoginRequest(String deviceUniqueIdentifier) {
        super("anonymouslogin", "v1", new Object[]{
                "deviceUniqueIdentifier", deviceUniqueIdentifier});
        setApiModule(ApiModule.authentication);
    }
}
