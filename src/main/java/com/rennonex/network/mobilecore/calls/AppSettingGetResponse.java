package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * This response represents the application setting values.
 *
 */
public class AppSettingGetResponse extends BasicResponse {
   /** Builder for application setting responses */
   @SuppressWarnings("rawtypes")
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
      @Override
      public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode) {
         return new AppSettingGetResponse(response, responseHeaders, responseCode);
      }
   };
   /**
    * Stays null unless the status is ok.
    */
   public String value;

   /**
    * Constructor.
    * @param object Response object
    * @param responseHeaders Response headers
    * @param responseCode Response code
    **/
   public AppSettingGetResponse(final Hashtable<?, ?> object, final Hashtable<?, ?> responseHeaders, final int responseCode) {
      super(object, responseHeaders, responseCode);
      setContext(object);
      if (status.isOk()) {
         // The whole setting value is read from the "__content__" key, not from a named field.
         value = getString("__content__");
      }
   }
}
