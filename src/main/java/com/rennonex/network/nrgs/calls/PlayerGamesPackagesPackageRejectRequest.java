/*
 * Builds a PUT request that rejects one offered package in the freespins module, with the language
 * code and application id left out.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class PlayerGamesPackagesPackageRejectRequest extends BasicPutRequest {

	private static final String METHOD_PLAYER_GAMES_PACKAGES_PACKAGE_REJECT = "player/games/%s/packages/%s/reject";

	public PlayerGamesPackagesPackageRejectRequest(int gameId, long packageId) {
		// For example, game 7 and package 42 give player/games/7/packages/42/reject.
		super(String.format(METHOD_PLAYER_GAMES_PACKAGES_PACKAGE_REJECT, String.valueOf(gameId), String.valueOf(packageId)), null);
		setApiModule(ApiModule.freespins);
		setLanguageCodeExclusion(true);
		setApplicationIdExclusion(true);
	}

}
