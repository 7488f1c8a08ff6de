package com.rennonex.network.nrgs;

/**
 * A container for information that is needed for login calls to the nrgs server.
 */
public class LoginInfoProvider
{
    /**
     * Whether an auto login is requested.
     */
    public boolean autoLogin;

    /**
     * A description of the device.
     */
    public String deviceDescription;

    /**
     * Identifier string of the device.
     */
    public String deviceID;

    /**
     * An invitation token for the login.
     */
    public String invitationToken;

    /**
     * The nickname the current login is for.
     */
    public String nickname;

    /**
     * password for the login
     */
    public String password;
}
