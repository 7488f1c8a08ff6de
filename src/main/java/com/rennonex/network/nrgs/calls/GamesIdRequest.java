/*
 * Builds a v1 GET for a single game by appending the numeric id to the games path, for example
 * games/42. No token header is set.
 */
package com.rennonex.network.nrgs.calls;

public class GamesIdRequest extends BasicGetRequest {

    public GamesIdRequest(int gameId) {
        super("games", "v1");
        setUrlString(String.format("%s/%s", getUrlString(), gameId));
    }
}
