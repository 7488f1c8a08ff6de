package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.GameClientDeviceType;
import com.rennonex.network.nrgs.types.GameClientTech;

import java.util.List;

public class GamesStartUrlsRequest extends BasicGetRequest {

	public GamesStartUrlsRequest(List<Integer> gameIds, GameClientTech clientTech, GameClientDeviceType clientType) {
		super("games/starturls", "v1");

		String baseUrl = this.getUrlString();

		if ((gameIds != null) && !gameIds.isEmpty()) {
			StringBuilder urlBuilder = new StringBuilder(baseUrl);
			for (int i = 0; i < gameIds.size(); i++) {
				Integer gameId = gameIds.get(i);
				if (gameId != null) {
					// Every id repeats the same gameId key, giving gameId=1&gameId=2. Null ids are
					// skipped, and the separator is picked from the url built so far.
					urlBuilder.append(RequestHelper.getSeparator(urlBuilder.toString())).append("gameId").append("=").append(gameId);
				}
			}
			baseUrl = urlBuilder.toString();
		}

		if (clientTech != null) {
			// The separator is picked from the url built so far, because ids may or may not have
			// been appended before this point.
			baseUrl += RequestHelper.getSeparator(baseUrl) + "clientTech" + "=" + clientTech.toString();
		}

		if (clientType != null) {
			baseUrl += RequestHelper.getSeparator(baseUrl) + "clientType" + "=" + clientType.toString();
		}

		this.setUrlString(baseUrl);
	}

}
