/*
 * Reads purchase and deposit counts from the payment statistics body, on top of the base response
 * that validates multiple errors.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PaymentStatisticsResponse extends BasicJsonResponseWithMultiErrorValidation
{
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
  {
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
    {
      return new PaymentStatisticsResponse(content, headers, code);
    }
  };
  
  /**
   * Both counts stay null when absent or when the status is not ok, so null means unknown rather
   * than zero.
   */
  public Integer numberOfPurchases;
  public Integer numberOfDeposits;
  
  public PaymentStatisticsResponse(Hashtable content, Hashtable headers, int code)
  {
    super(content, headers, code);
    
    if (status.isOk())
    {
      numberOfPurchases = getIntegerIgnoreCase("numberOfPurchases", null);
      numberOfDeposits = getIntegerIgnoreCase("numberOfDeposits", null);
    }
  }
}
