/*
 * Builds a token-authenticated v1 GET for payout accounts, optionally filtered by payment type.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.PaymentIdentifier;

public class AccountPayoutRequest extends BasicGetRequest  {

    public AccountPayoutRequest(final PaymentIdentifier paymentType, final String authToken) {
        super("accounts/payout", "v1");
        if (paymentType != null) {
            // Appends ?paymentTypeId=<type> to the base URL; a null type sends no filter.
            setUrlString(String.format("%s?%s=%s", getUrlString(), "paymentTypeId", paymentType.toString()));
        }
        setHeaderProperty("X-nrgs-token", authToken);
    }
}
