package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Response for the GetBonusPreview call
 * 
 *
 */
public class BonusPreviewGetResponse extends BasicResponse {
   /** Builder for bonus preview responses */
   @SuppressWarnings("rawtypes")
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
      @Override
      public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode) {
         return new BonusPreviewGetResponse(response, responseHeaders, responseCode);
      }
   };
   public double amount;

   /**
    * Constructor.
    * @param object Response object
    * @param responseHeaders Response headers
    * @param responseCode Response code
    **/
   public BonusPreviewGetResponse(final Hashtable<?, ?> object, final Hashtable responseHeaders, final int responseCode) {
      super(object, responseHeaders, responseCode);
      setContext(object);
      // Stays 0 when the status is not ok, so 0 cannot tell an error apart from a zero preview.
      amount = 0;
      if (status.isOk()) {
         // Read from the "Amount" key.
         amount = getDouble(AMOUNT);
      }
   }

   private static final String AMOUNT = "Amount";
}
