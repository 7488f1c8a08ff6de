package com.rennonex.network.nrgs.calls;

public class AnonymousRegisterRequest extends BasicPostRequest  {

    public AnonymousRegisterRequest(String countryCode, String invitationCode) {
        // No X-nrgs-token header is set, and countryCode is the only parameter.
        super("anonymous/register", "v1", new Object[]{
            "countryCode", countryCode});
        // if invitation code is set we write it into the cookie
        if (invitationCode != null) {
            setHeaderProperty("Cookie", "X-gt-invitation=" + invitationCode);
        }
    }
}
