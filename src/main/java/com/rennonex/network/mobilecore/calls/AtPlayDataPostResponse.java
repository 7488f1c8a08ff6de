/*
 * Holds the reply to a combined AtPlayData request. Only the static builder can create it, because
 * the constructor is private. Parsing is handed to AtPlayResponse, and the player's userId and the
 * per-call inner responses are copied from it.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.AtPlayResponse;

import java.util.Hashtable;

/**
 * This class holds the response of the multiple
 * AtPlayData call operation.
 */
public class AtPlayDataPostResponse extends BasicResponse {
   @SuppressWarnings({ "rawtypes" })
   public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {

      @Override
      public IResponse buildResponse(Hashtable response, Hashtable responseHeaders, int responseCode) {
         return new AtPlayDataPostResponse(response, responseHeaders, responseCode);
      }
   };

   public Integer userId;
   public Hashtable<AtPlayDataCall, IResponse> innerResponses;
   
   /**
    * Constructor for handling the response from the multiple AtPlayData
    * request.
    */
   @SuppressWarnings("rawtypes")
   private AtPlayDataPostResponse(Hashtable response, Hashtable responseHeaders, int responseCode) {
      super(response, responseHeaders, responseCode);
      // The whole raw body goes to AtPlayResponse, which splits it into results keyed by
      // AtPlayDataCall; this class keeps only the two fields it exposes.
      AtPlayResponse atPlayResponse = new AtPlayResponse(response);
      userId = atPlayResponse.userId;
      innerResponses = atPlayResponse.innerResponses;
   }
}
