package com.rennonex.network.mobilecore.calls;

/**
 * Basic request class
 * 
 * This class defaults the request to HTTP 'GET' method.
 * 
 * The language for the request is included, and the {@link #excludesLanguage()}
 * method returns false.
 * 
 * 
 */
public class BasicGetRequest extends BasicRequest {

   /**
    * A null apiVersion or query counts as empty. For example, ("defaults/bonus", null, null)
    * yields "defaults/bonus".
    */
   protected BasicGetRequest(String method, String apiVersion, String query) {
      super(String.format("%s%s%s", //
            method, //
            apiVersion != null ? apiVersion : "", //
            query != null ? query : ""), //
            "GET");
   }
}
