/*
 * Turns a settings response into one name-to-value table. When the status is ok, each Hashtable
 * entry of the "settings" vector, and then of the "conditionalSettings" vector, is read for its
 * Name and Value and stored in settings. The static builder is how a caller creates this response
 * from the parsed body, headers and response code.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This response represents the application setting values.
 * 
 *
 */
public class AppSettingsGetResponse extends BasicResponse {
   /** Builder for application settings responses */
   @SuppressWarnings("rawtypes")
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
      @Override
      public IResponse buildResponse(final Hashtable response, final Hashtable responseHeaders, final int responseCode) {
         return new AppSettingsGetResponse(response, responseHeaders, responseCode);
      }
   };
   public Hashtable<String, Object> settings;

   /**
    * Constructor.
    * @param object Response object
    * @param responseHeaders Response headers
    * @param responseCode Response code
    **/
   @SuppressWarnings("rawtypes")
   public AppSettingsGetResponse(final Hashtable object, final Hashtable responseHeaders, final int responseCode) {
      super(object, responseHeaders, responseCode);
      setContext(object);
      // settings is never null: after a failed status, or when both vectors are absent, it stays
      // empty.
      settings = new Hashtable<String, Object>();
      if (status.isOk()) {
         Vector<Object> sets = getVector("settings");
         
         if (sets != null) {
            for (Object setting : sets) {
               if (setting instanceof Hashtable) {
                  @SuppressWarnings("unchecked")
                  Hashtable<String, Object> temp = (Hashtable<String, Object>) setting;
                  // Hashtable.put rejects null, so an entry without a Name or a Value throws
                  // NullPointerException.
                  String key = (String) temp.get("Name");
                  Object value = temp.get("Value");
                  settings.put(key, value);
               }
            }
         }
         
         // Conditional entries are stored after the plain ones, so they win on a shared name; for
         // example, settings a=1 and conditionalSettings a=2 leave a mapped to 2.
         Vector<Object> conditionalSets = getVector("conditionalSettings");
         
         if (conditionalSets != null) {
            for (Object setting : conditionalSets) {
               if (setting instanceof Hashtable) {
                  @SuppressWarnings("unchecked")
                  Hashtable<String, Object> temp = (Hashtable<String, Object>) setting;
                  String key = (String) temp.get("Name");
                  Object value = temp.get("Value");
                  settings.put(key, value);
               }
            }
         }
      }
   }
}
