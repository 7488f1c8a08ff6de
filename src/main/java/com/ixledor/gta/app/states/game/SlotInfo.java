/*
 * Plain data holder for one launched game: its Game model, version strings, start URL, launch
 * parameters and an extra launch parameter, plus fields describing how the session ended. All
 * fields are public and mutable, and each getter just returns its field.
 */
package com.ixledor.gta.app.states.game;

import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;

import java.util.Hashtable;

public class SlotInfo  {

	public Game game;
	
	public String slotServerVersion;
	public String slotClientVersion;
	public String slotSDKVersion;
	public String slotBuildVersion;
	public String gameStartURL;
	public Hashtable<String, String> gameParameters;

	public IGameLaunchDependencies.GameLaunchExtraParameter extraParameter;
	
	/**
	 * Only the version strings and URL are set here; game, gameParameters and extraParameter keep
	 * the default null until assigned from outside.
	 */
	public SlotInfo() {
		slotServerVersion = null;
		slotClientVersion = null;
		slotSDKVersion    = null;
		slotBuildVersion = null;
		gameStartURL      = null;
	}
	public String getSlotServerVersion() {
		return slotServerVersion;
	}

	public String getSlotClientVersion() {
    	return slotClientVersion;
    }
    
	public String getSlotSDKVersion() {
		return slotSDKVersion;
	}
	
	public String getSlotBuildVersion() {
		return slotBuildVersion;
	}
	
	public String getGameStartURL() {
		return gameStartURL;
	}
	public IGameLaunchDependencies.GameLaunchExtraParameter getExtraParameter() { return extraParameter;}
	
	public Game getGame() { return game; }
	
	// information for ending the slot
	public int kickReason = -1;
	/**
	 * Set when the session ends; until then these keep their initial values.
	 */
	public boolean wasError = false;
	public String exitMessage = null;
	/**
	 * Boxed so that null can mean exiting has not started yet.
	 */
	public Long dtExitingStarted = null;
}
