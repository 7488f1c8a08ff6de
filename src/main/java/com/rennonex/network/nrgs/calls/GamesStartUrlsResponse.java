/*
 * Turns a start-urls body into a list of games that hold only an id and a start url. Each entry of
 * games goes through a private getGame that points the lookup context at the entry and restores it
 * afterwards. Unlike GamesIdResponse.getGame, an entry that cannot be read never changes the
 * status and is simply skipped.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Game;

import java.util.Hashtable;
import java.util.Vector;

public class GamesStartUrlsResponse extends BasicJsonResponseWithMultiErrorValidation {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
			return new GamesStartUrlsResponse(body, headers, responseCode);
		}
	};

	/**
	 * Stays null unless at least one entry is a table with a non-null id.
	 */
	public Vector<Game> games;

	private GamesStartUrlsResponse(Hashtable hashtable, Hashtable headers, int responseCode) {
		super(hashtable, headers, responseCode);

		if (status.isOk()) {
			if (!isNullIgnoreCase("games")) {
				Vector<Object> gameVector = (Vector<Object>) getVectorIgnoreCase("games", null);
				if (gameVector != null) {
					for (Object info : gameVector) {
						Game game = getGame(info);
						if (game != null && status.isOk()) {
							if (games == null) {
								games = new Vector<Game>();
							}

							games.add(game);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads only id and url. Returns null for an entry that is not a table or has no id.
	 */
	private Game getGame(Object obj) {
		Game game = null;
		if (status.isOk() && obj instanceof Hashtable) {
			// put this as the context for keys to be valid in this scope
			Hashtable backupContext = getContext();
			setContext((Hashtable) obj);

			if (!isNullIgnoreCase("id")) {
				game = new Game();
				game.gameId = getIntIgnoreCase("id");
				game.startUrl = getStringIgnoreCase("url", null);
			}
			// set back to original context
			setContext(backupContext);
		}

		return game;
	}
}
