/*
 * Builds a token-authenticated v1 POST that stores bank account details from five fields.
 */
package com.rennonex.network.nrgs.calls;

public class AccountSetRequest extends BasicPostRequest  {

    public AccountSetRequest(String accountHolder, String accountNumber, String bankCode, String bankName, String bankCountry, String authToken) {
        // The array alternates key and value, so each field name comes right before its argument.
        super("accounts/bank/account", "v1", null, new Object[]{
            "accountHolder", accountHolder,
            "accountNumber", accountNumber,
            "bankCode", bankCode,
            "bankName", bankName,
            "bankCountry", bankCountry});
        setHeaderProperty("X-nrgs-token", authToken);
    }
}
