/*
 * Builds a v2 POST to validateExternalShopPurchase in the payments module. The body is passed as
 * alternating name and value pairs, with the payment type sent as its string form or null.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

/**
 * Validate an external shop request (iap)
 */
public class ValidateExternalShopRequest extends BasicPostRequest {

  public ValidateExternalShopRequest(PaymentIdentifier paymentType, String receipt, String receiptCheck, Long depositId, Integer customerActionId, String token) {
    super("validateExternalShopPurchase", "v2", new Object[]{
        "paymentType", (paymentType != null ? paymentType.toString() : null),
        "receipt", receipt,
        "receiptCheck", receiptCheck,
        "depositId", depositId,
        "CustomerActionId", customerActionId});

    // The caller's token travels in the X-nrgs-token header.
    setHeaderProperty("X-nrgs-token", token);
    setApiModule(ApiModule.payments);
  }
}
