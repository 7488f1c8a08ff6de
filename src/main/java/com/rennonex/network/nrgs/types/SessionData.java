package com.rennonex.network.nrgs.types;

/**
 * Session data holding the access, auto-login and refresh tokens.
 */
public class SessionData {
    /**
     * All three tokens are independent and stay null unless set.
     */
    public String accessToken;
    public String autoLoginToken;
    public String refreshToken;
}
