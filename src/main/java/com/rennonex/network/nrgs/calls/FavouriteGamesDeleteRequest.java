/*
 * Builds a v1 DELETE on favouriteGames, adding the game id as a path segment and the session token
 * in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

public class FavouriteGamesDeleteRequest extends BasicDeleteRequest {
  public FavouriteGamesDeleteRequest(int gameId, String sessionToken) {
    super("favouriteGames", "v1");
    // A negative id adds no segment, leaving the bare collection URL.
    if (gameId >= 0) {
      setUrlString(String.format("%s/%s", getUrlString(), String.valueOf(gameId)));
    }
    setHeaderProperty("X-nrgs-token", sessionToken);
  }
}
