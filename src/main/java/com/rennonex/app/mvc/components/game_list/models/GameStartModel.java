/*
 * Holds the data used to launch a game: slot info, player id, per-game language mappings and extra
 * launch parameters, what triggered the launch, and a broken-session flag. Per-game data is kept
 * as whole Hashtables keyed by game id. The single-entry setters read the current table, put one
 * entry and commit the table back in a new transaction. Most getters pass a default to the base
 * get call: an empty table, Trigger.Undefined or false.
 */
package com.rennonex.app.mvc.components.game_list.models;

import com.ixledor.gta.app.states.game.SlotInfo;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies.GameLaunchExtraParameter;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Trigger;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Hashtable;

public class GameStartModel extends Model {

	public static final String MODEL_KEY = "GameStart";
	public static final String SLOT_INFO = "slotInfo";
	public static final String PLAYER_ID = "playerId";
	public static final String LANGUAGE_MAPPINGS = "languageMappings";
	public static final String EXTRA_PARAMETERS = "extraParameters";
	public static final String TRIGGERED_FROM = "triggeredFrom";
	public static final String BROKEN_SESSION = "brockenSession";

	public GameStartModel(IoHandler ioAccess) {
		super(MODEL_KEY, ioAccess);
		add(SLOT_INFO, SlotInfo.class);
		add(PLAYER_ID, String.class);
		add(LANGUAGE_MAPPINGS, Hashtable.class);
		add(EXTRA_PARAMETERS, Hashtable.class);
		add(TRIGGERED_FROM, Trigger.class);
		add(BROKEN_SESSION, Boolean.class);
	}
	
	public void setSlotInfo(SlotInfo slotInfo) {
		beginTransaction().set(SLOT_INFO, slotInfo).commit();
	}

	public SlotInfo getSlotInfo() {
		return get(SLOT_INFO, null);
	}

	public void setPlayerId(String playerId) {
		beginTransaction().set(PLAYER_ID, playerId).commit();
	}

	public String getPlayerId() {
		return get(PLAYER_ID, null);
	}
	
	/**
	 * Adds to the table without discarding other games' entries. For example, with {1: a} stored,
	 * setLanguageMapping(2, b) commits {1: a, 2: b}, and calling it again for id 1 replaces a.
	 */
	public void setLanguageMapping(int gameId, Hashtable<String, String> mapping) {
		Hashtable<Integer, Hashtable<String, String>> mappings = getLanguageMappings();
		mappings.put(gameId, mapping);
		setLanguageMappings(mappings);
	}
	
	public void setLanguageMappings(Hashtable<Integer, Hashtable<String, String>> mappings) {
		beginTransaction().set(LANGUAGE_MAPPINGS, mappings).commit();
	}
	
	@SuppressWarnings("unchecked")
	public Hashtable<Integer, Hashtable<String, String>> getLanguageMappings() {
		// A new empty table is allocated as the default on every call.
		return get(LANGUAGE_MAPPINGS, new Hashtable<Integer, Hashtable<String, String>>());
	}
	
	/**
	 * Returns null when no mapping has been stored for the id.
	 */
	public Hashtable<String, String> getLanguageMapping(int gameId) {
		return getLanguageMappings().get(gameId);
	}
	
	/**
	 * Follows the same read, put and commit sequence as setLanguageMapping, so an earlier
	 * parameter for the same game id is replaced.
	 */
	public void setExtraParameter(int gameId, GameLaunchExtraParameter mapping) {
		Hashtable<Integer, GameLaunchExtraParameter> parameters = getExtraParameters();
		parameters.put(gameId, mapping);
		setExtraParameters(parameters);
	}
	
	public void setExtraParameters(Hashtable<Integer, GameLaunchExtraParameter> parameters) {
		beginTransaction().set(EXTRA_PARAMETERS, parameters).commit();
	}
	
	@SuppressWarnings("unchecked")
	public Hashtable<Integer, GameLaunchExtraParameter> getExtraParameters() {
		return get(EXTRA_PARAMETERS, new Hashtable<Integer, GameLaunchExtraParameter>());
	}
	
	public GameLaunchExtraParameter getExtraParameter(int gameId) {
		return getExtraParameters().get(gameId);
	}
	
	public Trigger getTriggeredFrom() {
		return get(TRIGGERED_FROM, Trigger.Undefined);
	}
	
	public void setTriggeredFrom(Trigger trigger) {
		beginTransaction().set(TRIGGERED_FROM, trigger).commit();
	}
	
	/**
	 * The result is a boxed Boolean, but the default passed is false.
	 */
	public Boolean getBrokenSession() {
		return get(BROKEN_SESSION, false);
	}
	
	public void setBrokenSession(boolean isBrockenSession) {
		beginTransaction().set(BROKEN_SESSION, isBrockenSession).commit();
	}
}
