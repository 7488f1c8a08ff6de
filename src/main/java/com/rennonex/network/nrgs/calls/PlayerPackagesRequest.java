/*
 * Builds a GET request for all of the player's packages in the freespins module. The path has no
 * parameters, and the language code and application id are left out.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class PlayerPackagesRequest extends BasicGetRequest {

	private static final String METHOD_PLAYER_PACKAGES = "player/packages";

	public PlayerPackagesRequest() {
		super(METHOD_PLAYER_PACKAGES, null);
		setApiModule(ApiModule.freespins);
		setLanguageCodeExclusion(true);
		setApplicationIdExclusion(true);
	}

}
