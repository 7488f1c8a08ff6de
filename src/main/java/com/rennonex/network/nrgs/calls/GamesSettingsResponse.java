/*
 * Reads the minimum and maximum bet from a game settings body.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class GamesSettingsResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
			return new GamesSettingsResponse(body, headers, responseCode);
		}
	};

	/**
	 * Both stay null when the status is not ok or the key is missing, so callers must check before
	 * unboxing.
	 */
	public Integer minBet;
	public Integer maxBet;

	/**
	 * Private, so instances come only from builder.
	 */
	private GamesSettingsResponse(Hashtable body, Hashtable headers, int responseCode) {
		super(body, headers, responseCode);

		if (status.isOk()) {
			minBet = getIntegerIgnoreCase("minBet", null);
			maxBet = getIntegerIgnoreCase("maxBet", null);
		}
	}
}
