/*
 * Asks the social module for one game's settings, with the game id in the path and the token as a
 * header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

import java.util.Locale;

public class GamesSettingsRequest extends BasicGetRequest {

	public GamesSettingsRequest(int gameId, String token) {
		// Locale.US keeps the id in ASCII digits whatever the device locale.
		super(String.format(Locale.US, "games/%d/settings", gameId), null);
		setHeaderProperty("X-nrgs-token", token);
		setApiModule(ApiModule.social);
	}

}
