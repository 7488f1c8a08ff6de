/*
 * Parses a payout reply into a Vector of PaymentAccount objects. The constructor checks that
 * paymentAccounts is not null, then walks the array. For each element, getPaymentAccount points
 * the shared parsing context at that element before reading its id and display. Because setContext
 * replaces the context, any top-level key has to be read before the loop starts.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.PaymentAccount;

import java.util.Hashtable;
import java.util.Vector;

public class AccountPayoutResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AccountPayoutResponse(_content, _headers, responseCode);
        }
    };

    public Vector paymentAccounts;

    public AccountPayoutResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
        super(_content, _headers, _responseCode);
        if (status.isOk()) {
            paymentAccounts = new Vector();
            if (!isNullIgnoreCase("paymentAccounts")) {
                Vector accounts = getVectorIgnoreCase("paymentAccounts", new Vector());
                // The loop stops once status is no longer ok, so after a parse error only the
                // accounts read before it are kept.
                for (int i = 0; i < accounts.size() && status.isOk(); i++) {
                    PaymentAccount account = getPaymentAccount(accounts.get(i));
                    if (account != null && status.isOk()) {
                        paymentAccounts.add(account);
                    }
                }
            } else {
                // A null paymentAccounts entry counts as a deserialization error and leaves the
                // vector empty.
                status.update(DESERIALIZATION_ERROR);
            }
        }
    }

    private PaymentAccount getPaymentAccount(Object context) {
        // Elements that are not Hashtables are skipped by returning null rather than flagged as
        // errors.
        if (!status.isOk() || context == null || !(context instanceof Hashtable)) {
            return null;
        }
        this.setContext((Hashtable) context);
        final PaymentAccount account = new PaymentAccount();
        account.paymentAccountId = getStringIgnoreCase("id", null);
        account.display = getStringIgnoreCase("display", null);
        return account;
    }
}
