package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.websocket.BasicJsonWebSocketMessage;

import java.util.Hashtable;

/**
 * A {@link BasicJsonWebSocketMessage} representing a notification for a 
 * level up bonus.
 */
public class LevelUpBonusWebSocketMessage extends BasicJsonWebSocketMessage
{
	/**
	 * Unique identifier for the level up bonus.
	 */
	public long claimableBonusId;

	/**
	 * Value of the bonus.
	 */
	public long bonusValue;

	/**
	 * Current level of the player, if sent.
	 */
	public Integer currentLevel;

	public LevelUpBonusWebSocketMessage(Hashtable data)
	{
		super(data);
		
		if (status.isOk()) {
			claimableBonusId = getLongIgnoreCase("claimableBonusId");
			bonusValue = getLongIgnoreCase("bonusValue");
			// currentLevel stays null when level is absent or null, so callers can tell that it
			// was not sent.
			if (!isNullIgnoreCase("level")) {
				currentLevel = getIntegerIgnoreCase("level", null);
			}
		}
	}
}
