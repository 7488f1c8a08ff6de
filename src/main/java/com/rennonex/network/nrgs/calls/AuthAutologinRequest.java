/*
 * Builds an authentication-module POST that logs in with an auto-login token in the body.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class AuthAutologinRequest extends BasicPostRequest  {

    public AuthAutologinRequest(String autoLoginToken) {
        super("autologin", "v1", new Object[]{
            "autoLoginToken", autoLoginToken});
        setApiModule(ApiModule.authentication);
    }
}
