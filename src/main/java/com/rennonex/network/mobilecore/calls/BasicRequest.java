package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.Request;

/**
 * The BasicRequest class is an implementation of an
 * {@link Request} which can be issued to communicate with the mobile core
 * server.
 * 
 *
 */
public class BasicRequest extends Request {
   /**
    * False unless a subclass calls setExcludeLanguage(true).
    */
   private boolean _excludeLanguage;

   protected BasicRequest(String method) {
      super(method);
   }

   protected BasicRequest(String url, String method) {
      super(url, method);
   }
   
   protected BasicRequest(String url, String method, String body) {
      super(url, method, body);
   }

   /**
    * Returns whether the language of the phone 
    * shall be excluded from the request or not.
    * @return true if the language shall be excluded from the request, false otherwise.
    */
   public boolean excludesLanguage(){
      return _excludeLanguage;
   }

   /**
    * Utility to create the URL query parameter string from a key-value list
    * 
    * @param querySpec
    *           Key/Value pairs. Must be even.
    * @return the query
    */
   public static String getParamsString(Object... querySpec) {
      StringBuilder sb = new StringBuilder();
      if (querySpec != null) {
         sb.append("?");
         for (int i = 0; i < querySpec.length; i += 2) {
            final Object key = querySpec[i];
            if (key != null && querySpec[i + 1] != null) {
               sb.append(key.toString()).append("=").append(querySpec[i + 1].toString()).append("&");
            }
         }
      }
      // drops the trailing '&', or the '?' if no pair was added
      return sb.substring(0, sb.length() - 1);
   }
   
   protected void setExcludeLanguage(boolean excludeLanguage) {
      _excludeLanguage = excludeLanguage;
   }
}
