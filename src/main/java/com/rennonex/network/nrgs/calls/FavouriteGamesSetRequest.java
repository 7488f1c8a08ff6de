/*
 * Builds a v1 PUT on favouriteGames whose parameters pair the gameId key with the id as text, plus
 * the session token header.
 */
package com.rennonex.network.nrgs.calls;

public class FavouriteGamesSetRequest extends BasicPutRequest {
    public FavouriteGamesSetRequest(int gameId, String sessionToken) {
        super("favouriteGames", "v1", new Object[]{ "gameId", String.valueOf(gameId) });
        setHeaderProperty("X-nrgs-token", sessionToken);
    }
}
