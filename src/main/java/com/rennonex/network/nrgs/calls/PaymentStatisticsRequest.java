/*
 * Builds a GET request for payment statistics with the token header, and marks it for the payments
 * API module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class PaymentStatisticsRequest extends BasicGetRequest
{
  public PaymentStatisticsRequest(String xNrgsToken)
  {
    super("paymentStatistics", "v1");
    
    setHeaderProperty("X-nrgs-token", xNrgsToken);
    setApiModule(ApiModule.payments);
  }
}
