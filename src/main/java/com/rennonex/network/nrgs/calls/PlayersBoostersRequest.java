/*
 * Builds a GET request for players/boosters in the boosters module. The given token is sent in the
 * X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class PlayersBoostersRequest extends BasicGetRequest {

	public PlayersBoostersRequest(String token) {
		super("players/boosters", null);
		setHeaderProperty("X-nrgs-token", token);
		setApiModule(ApiModule.boosters);
	}

}
