/*
 * Response for removing a favourite game. Status parsing is left to BasicJsonResponse, and a
 * static builder lets the network layer create it from body, headers and HTTP code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class FavouriteGamesDeleteResponse extends BasicJsonResponse {
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
      return new FavouriteGamesDeleteResponse(body, headers, responseCode);
    }
  };

  public FavouriteGamesDeleteResponse(Hashtable body, Hashtable headers, int responseCode) {
    super(body, headers, responseCode);
  }

}
