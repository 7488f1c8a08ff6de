/*
 * Builds a GET request for v1 playerLevels, with currencyCode appended to the URL as a query
 * parameter.
 */
package com.rennonex.network.nrgs.calls;

public class PlayerLevelsRequest extends BasicGetRequest {

	public PlayerLevelsRequest(String currencyCode) {
		super("playerLevels", "v1");
		setUrlString(String.format("%s?%s=%s", getUrlString(), "currencyCode", currencyCode));
	}

}
