package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

/**
 * Race leaderborad is started
 *
 */

public class LeaderboardStarted extends ActiveLeaderboardsChangedMessage {
    /** A leaderboard has started */
    public LeaderboardStarted(Hashtable context) {
        // Parses the same single id into raceIds as ActiveLeaderboardsChangedMessage.
        super(context);
    }
}
