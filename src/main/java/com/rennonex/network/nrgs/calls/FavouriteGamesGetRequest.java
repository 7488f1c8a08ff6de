/*
 * Builds a v1 GET for the user's favourite games, authenticated by the session token header.
 */
package com.rennonex.network.nrgs.calls;

public class FavouriteGamesGetRequest extends BasicGetRequest {
    public FavouriteGamesGetRequest(String sessionToken) {
        super("favouriteGames", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
    }
}
