/*
 * Builds an authentication-module POST to loginMobile carrying nickname, password and device
 * details.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class AuthLoginRequest extends BasicPostRequest  {

    public AuthLoginRequest(String nickname, String password, String deviceUniqueIdentifier, String deviceDescription, boolean autologin) {
        // The autologin flag is boxed with Boolean.valueOf so it fits in the Object array of
        // alternating keys and values.
        super("loginMobile", "v1", new Object[]{
            "nickname", nickname,
            "password", password,
            "deviceUniqueIdentifier", deviceUniqueIdentifier,
            "deviceDescription", deviceDescription,
            "autologin", Boolean.valueOf(autologin)});
            
        setApiModule(ApiModule.authentication);
	}
}
