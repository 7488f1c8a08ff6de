/*
 * Holds a single property: a table of configured games keyed by client key, where each value is
 * itself a table holding that client's entries.
 */
package com.rennonex.app.mvc.components.game_list.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Hashtable;

public class ConfiguredGamesModel extends Model {

	public final static String MODEL_KEY = "ConfiguredGames";

	public static final String GAMES = "games";

	public ConfiguredGamesModel(IoHandler ioAccess) {
		super(MODEL_KEY, ioAccess);
		add(GAMES, Hashtable.class);
	}

	public Hashtable<String, Hashtable> getConfiguredGames() {
		return (Hashtable<String, Hashtable>) get(GAMES);
	}

	/**
	 * Looks up the inner table for the given key and returns its "className" entry cast to String.
	 */
	public String getGameClient(String gameClientKey) {
		return (String) getConfiguredGames().get(gameClientKey).get("className");
	}
}
