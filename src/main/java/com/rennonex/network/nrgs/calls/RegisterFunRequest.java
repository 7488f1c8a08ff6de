/*
 * Builds a v1 "registerFun" POST request from the sign-up form fields, given as alternating
 * name/value pairs. It also sets the session token in the X-nrgs-token header and, when an
 * invitation token is given, a Cookie header.
 */
package com.rennonex.network.nrgs.calls;

/**
 * Registers user as fun player.
 *
 */
public class RegisterFunRequest extends BasicPostRequest {

    public RegisterFunRequest(String nickname, String password,
                              String repeatPassword, String email,
                              String dateOfBirth, String securityQuestion, String securityAnswer,
                              String captcha, boolean termsAccept, boolean receiveEmail, String confirmEmailPageUrl,
                              String sessionToken, String invitationToken) {
        // The pairs are listed in a different order from the constructor arguments, so each name
        // must stay directly before its own value. The two flags go into the array as boxed
        // Booleans.
        super("registerFun", "v1",
                new Object[]{
                        "dateOfBirth", dateOfBirth,
                        "securityQuestion", securityQuestion,
                        "securityAnswer", securityAnswer,
                        "nickname", nickname,
                        "email", email,
                        "password", password,
                        "repeatPassword", repeatPassword,
                        "captcha", captcha,
                        "termsAccept", termsAccept,
                        "receiveEmail", receiveEmail,
                        "confirmEmailPageUrl", confirmEmailPageUrl});
        setHeaderProperty("X-nrgs-token", sessionToken);
        // With a null invitation token no Cookie header is set at all; it is never sent as an
        // empty value.
        if (invitationToken != null) {
            setHeaderProperty("Cookie", "X-gt-invitation=" + invitationToken);
        }
    }
}
