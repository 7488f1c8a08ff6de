/*
 * Builds a GET request for one package of one game in the freespins module, with the language code
 * and application id left out.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class PlayerGamesPackagesPackageRequest extends BasicGetRequest {

	private static final String METHOD_PLAYER_GAMES_PACKAGES_PACKAGE = "player/games/%s/packages/%s";

	public PlayerGamesPackagesPackageRequest(int gameId, long packageId) {
		// For example, game 7 and package 42 give player/games/7/packages/42.
		super(String.format(METHOD_PLAYER_GAMES_PACKAGES_PACKAGE, String.valueOf(gameId), String.valueOf(packageId)), null);
		setApiModule(ApiModule.freespins);
		setLanguageCodeExclusion(true);
		setApplicationIdExclusion(true);
	}

}
