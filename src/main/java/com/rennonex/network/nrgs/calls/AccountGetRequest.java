/*
 * Builds a token-authenticated v1 GET that fetches the stored bank account.
 */
package com.rennonex.network.nrgs.calls;

public class AccountGetRequest extends BasicGetRequest  {

    public AccountGetRequest(final String authToken) {
        super("accounts/bank/account", "v1");
        setHeaderProperty("X-nrgs-token", authToken);
    }
}
