package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Request the list of player games packages.
 */
public class PlayerGamesPackagesRequest extends BasicGetRequest {

	private static final String METHOD_PLAYER_GAMES_PACKAGES = "player/games/%s/packages";

	/**
	 * Create an instance of the request.
	 * @param gameId required game id to get player games packages for.
	 * @param currencyCode optional currency code.
	 */
	public PlayerGamesPackagesRequest(int gameId, String currencyCode) {
		// For example, gameId 42 gives the path "player/games/42/packages".
		super(String.format(METHOD_PLAYER_GAMES_PACKAGES, String.valueOf(gameId)), null);
		// The currency code is optional. When it is null, the URL carries no currencyCode
		// parameter.
		if (currencyCode != null) {
			addUrlParam("currencyCode", currencyCode);
		}
		setApiModule(ApiModule.freespins);
		setLanguageCodeExclusion(true);
		setApplicationIdExclusion(true);
	}

}
