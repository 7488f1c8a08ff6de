/*
 * Builds a Game from a JSON body parsed into Hashtables. The constructor reads the top-level Game
 * object and passes it to getGame, which reads id, name, href, brand id, build id, tags and client
 * builds. getGame and getGameClientBuild point the inherited lookup context at the nested table so
 * the case-insensitive getters resolve keys inside it, then restore the previous context.
 * GamesResponse reuses getGame for each entry of a list.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Game;
import com.rennonex.network.nrgs.types.GameClientBuild;
import com.rennonex.network.nrgs.types.GameClientDeviceType;
import com.rennonex.network.nrgs.types.GameClientTech;

import java.util.Hashtable;
import java.util.Vector;

public class GamesIdResponse extends BasicJsonResponse {

	/**
	 * Factory the networking layer calls to turn a parsed body, headers and HTTP code into this
	 * response type.
	 */
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
			return new GamesIdResponse(body, headers, responseCode);
		}
	};

	/**
	 * Stays null when the status is not ok, the Game key is null, or the nested object has no id.
	 */
	public Game game;

	public GamesIdResponse(Hashtable hashtable, Hashtable headers, int responseCode) {
		super(hashtable, headers, responseCode);

		if (status.isOk()) {
			if (!isNullIgnoreCase("Game")) {
				Object gameObj = getHashtableIgnoreCase("Game");
				game = getGame(gameObj);
			}
		}
	}

	/**
	 * Returns null and leaves status alone when the object has no id. A non-table object, or a
	 * status that is already not ok, updates status with DESERIALIZATION_ERROR. Protected so
	 * subclasses parse list entries the same way.
	 */
	protected Game getGame(Object obj) {
		Game game = null;
		if (status.isOk() && obj instanceof Hashtable) {
			// put this as the context for keys to be valid in this scope
			Hashtable backupContext = getContext();
			// The context must be restored afterwards, because callers such as GamesResponse go on
			// reading from the outer table.
			setContext((Hashtable) obj);
			if (!isNullIgnoreCase("id")) {
				game = new Game();
				game.gameId = getIntIgnoreCase("id");
				game.name = getStringIgnoreCase("name", null);
				game.uri = getStringIgnoreCase("href", null);
				game.brandId = getStringIgnoreCase("brandid", null);
				game.buildId = getStringIgnoreCase("clientBuildId", null);

				if (!isNullIgnoreCase("tags")) {
					Vector<String> tagsVector = getVectorIgnoreCase("tags", null);
					if (tagsVector != null) {
						// tags stays null unless at least one String entry is found; entries of
						// other types are dropped.
						for (Object tag : tagsVector) {
							if (tag instanceof String) {
								if (game.tags == null) {
									game.tags = new Vector<String>();
								}
	
								game.tags.add((String) tag);
							}
						}
					}
				}
				
				if (!isNullIgnoreCase("clientBuilds")) {
					Vector<Object> gameClientBuilds = getVectorIgnoreCase("clientBuilds", new Vector<Object>());
					if (gameClientBuilds != null) {
						for (Object tag : gameClientBuilds) {
							GameClientBuild clientBuild = getGameClientBuild(tag);
							
							// An entry that is not a table yields null and is skipped without
							// touching status, unlike in getGame.
							if (clientBuild != null && status.isOk()) {
								if (game.builds == null) {
									game.builds = new Vector<GameClientBuild>();
								}
	
								game.builds.add(clientBuild);
							}
						}
					}
				}

			}
			// set back to original context
			setContext(backupContext);
		} else {
			status.update(DESERIALIZATION_ERROR);
		}

		return game;
	}

	/**
	 * Reads the type and tech of one client build. A key that is missing is passed to fromString
	 * as null.
	 */
	private GameClientBuild getGameClientBuild(Object obj) {
		GameClientBuild gameClientBuild = null;
		if (status.isOk() && obj instanceof Hashtable) {
			// put this as the context for keys to be valid in this scope
			Hashtable backupContext = getContext();
			setContext((Hashtable) obj);
			gameClientBuild = new GameClientBuild();
			gameClientBuild.type = GameClientDeviceType.fromString(getStringIgnoreCase("type", null));
			gameClientBuild.tech = GameClientTech.fromString(getStringIgnoreCase("tech", null));
			
			 // set back to original context
            setContext(backupContext);
		}

		return gameClientBuild;
	}

}
