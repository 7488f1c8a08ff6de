/*
 * Parses a list of games. After the parent has read any top-level Game, each entry of games goes
 * through the inherited getGame. Entries without an id are skipped, and parsing stops at the first
 * entry that makes the status not ok.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Game;

import java.util.Hashtable;
import java.util.Vector;

public class GamesResponse extends GamesIdResponse {

	public static final ResponseBuilder	builder	= new ResponseBuilder<Hashtable>() {
																								@Override
																								public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
																									return new GamesResponse(body, headers, responseCode);
																								}
																							};

	/**
	 * Empty but not null when the games key exists but no entry yields a game.
	 */
	public Vector<Game>	games;

	public GamesResponse(Hashtable hashtable, Hashtable headers, int responseCode) {
		super(hashtable, headers, responseCode);

		if (status.isOk()) {
			if (!isNullIgnoreCase("games")) {
				games = new Vector<Game>();
				Vector<Object> gamesVector = getVectorIgnoreCase("games", new Vector<Object>());
				// The loop halts as soon as getGame updates status, for example on an entry that
				// is not a table.
				for (int i = 0; i < gamesVector.size() && status.isOk(); i++) {
					Game game = getGame(gamesVector.get(i));
					if (game != null && status.isOk()) {
						games.add(game);
					}
				}
			} else {
				// A null games key counts as a deserialization error here, unlike in the parent.
				status.update(DESERIALIZATION_ERROR);
			}
		}
	}

}
