package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

/**
 * Race leaderborad is ended
 *
 */

public class LeaderboardEnded extends ActiveLeaderboardsChangedMessage {
    /** A leaderboard has ended */
    public LeaderboardEnded(Hashtable context) {
        // Parses the same single id into raceIds as ActiveLeaderboardsChangedMessage.
        super(context);
    }
}
