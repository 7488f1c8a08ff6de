/*
 * Response for adding a favourite game. It relies on BasicJsonResponseWithMultiErrorValidation for
 * status and error handling and adds no fields of its own.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class FavouriteGamesSetResponse extends BasicJsonResponseWithMultiErrorValidation {
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
      return new FavouriteGamesSetResponse(body, headers, responseCode);
    }
  };

  public FavouriteGamesSetResponse(Hashtable body, Hashtable headers, int responseCode) {
    super(body, headers, responseCode);
  }
}
