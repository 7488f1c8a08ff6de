/*
 * Reads a ranked list of game ids from the response's rankedGameIds array, keeping the server's
 * order. Outside code creates it through the static builder.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class RecommendedGamesResponse extends BasicJsonResponse {
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new RecommendedGamesResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public Vector<Integer> rankedGameIds;
	
	private RecommendedGamesResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {
		super(responseBody, responseHeaders, requestStatus);
		if (status.isOk()) {
			Vector rankedGameIdsVector = getVectorIgnoreCase("rankedGameIds", null);
			// A missing or empty array leaves rankedGameIds null. Entries that are not numbers are
			// skipped, and numbers are truncated to int, so 12.0 becomes 12.
			if (rankedGameIdsVector != null && rankedGameIdsVector.size() > 0) {
				rankedGameIds = new Vector<Integer>();
				for (Object rankedGameId : rankedGameIdsVector) {
					if (rankedGameId instanceof Number) {
						rankedGameIds.add(((Number) rankedGameId).intValue());
					}
				}
			}
		}
	}
}
