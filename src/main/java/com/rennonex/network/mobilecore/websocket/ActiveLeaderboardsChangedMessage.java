/*
 * Parses a leaderboard-change message into a list of race ids. The started and ended leaderboard
 * messages extend this class and reuse its parsing unchanged.
 */
package com.rennonex.network.mobilecore.websocket;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Changes of the active leaderboards
 *
 */

public class ActiveLeaderboardsChangedMessage extends GenericMessage {
	
	public List<Integer> raceIds = new ArrayList<Integer>();

	/** The changes of the active leaderboards. */
    public ActiveLeaderboardsChangedMessage(Hashtable context) {
        super(context);
        if(_payload != null) {
        	// A bare numeric message is wrapped by GenericMessage under "__content__", so the list
        	// holds at most one id.
        	Double leaderboardId = _payload.getDoubleIgnoreCase("__content__", null);
			if(leaderboardId != null) {
				raceIds.add(leaderboardId.intValue());
			}
        }
    }
}
