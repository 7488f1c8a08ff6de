/*
 * Builds a v1 GET request for recommendedGames, with the token sent in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class RecommendedGamesRequest extends BasicGetRequest{

	public RecommendedGamesRequest(String token) {
		super("recommendedGames", "v1");
		setHeaderProperty("X-nrgs-token", token);
	}
}
