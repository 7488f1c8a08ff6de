/*
 * Turns a parsed JSON reply into a BankAccount. The static builder hands content, headers and
 * response code to the constructor. The base class sets status first, and only then are five
 * string fields read case-insensitively. On a failed status bankAccount stays null and the status
 * is updated with DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BankAccount;

import java.util.Hashtable;

public class AccountGetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AccountGetResponse(_content, _headers, responseCode);
        }
    };

    public BankAccount bankAccount;

    public AccountGetResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
        super(_content, _headers, _responseCode);
        if (status.isOk()) {
            bankAccount = new BankAccount();
            // Each key is matched ignoring case, and a missing key yields null instead of failing
            // the parse.
            bankAccount.accountHolder = getStringIgnoreCase("accountHolder", null);
            bankAccount.accountNumber = getStringIgnoreCase("accountNumber", null);
            bankAccount.bankCode = getStringIgnoreCase("bankCode", null);
            bankAccount.bankName = getStringIgnoreCase("bankName", null);
            bankAccount.bankCountry = getStringIgnoreCase("bankCountry", null);
        } else {
            // Every non-ok status from the base class, HTTP failures included, is passed through
            // status.update with DESERIALIZATION_ERROR.
            status.update(DESERIALIZATION_ERROR);
        }
    }
}
