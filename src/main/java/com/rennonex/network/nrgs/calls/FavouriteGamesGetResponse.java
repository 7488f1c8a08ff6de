/*
 * Parses the favourite games reply. When the base status is OK, it copies the favouriteGameIds
 * array into games as it stands, without checking element types. A missing key turns the status
 * into a deserialization error instead.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class FavouriteGamesGetResponse extends BasicJsonResponse {
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
      return new FavouriteGamesGetResponse(body, headers, responseCode);
    }
  };

  public Vector games;

  FavouriteGamesGetResponse(Hashtable body, Hashtable headers, int responseCode) {
    super(body, headers, responseCode);

    if (!status.isOk()) {
      return;
    }

    final String key_favouriteGames = "favouriteGameIds";
    // A missing or null favouriteGameIds key marks the reply as a deserialization error and leaves
    // games null.
    if (!isNullIgnoreCase(key_favouriteGames)) {
      this.games = getVectorIgnoreCase(key_favouriteGames);
    } else {
      status.update(DESERIALIZATION_ERROR);
    }
  }

}
