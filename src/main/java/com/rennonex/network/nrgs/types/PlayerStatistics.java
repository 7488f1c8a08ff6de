/*
 * Holds the player's segment text and flags about play and spending. The flags are Boolean
 * objects, so any of them may be null. toString prints only two of them.
 */
package com.rennonex.network.nrgs.types;

/**
 * Statistics about the player, including the player's segment.
 */
public class PlayerStatistics {

    public String playerSegment;

    public Boolean isFunPlayer;
    public Boolean isPayingPlayerWithRevenue;
    public Boolean isPayingPlayerWithNoRevenue;
    public Boolean isBonusPlayer;
    public Boolean isVirtualGoodsPlayer;
    public Boolean isVgcLifeTime;
    public Boolean isVgcHighRoller;
    public Boolean isVgcActive;

    @Override
    public String toString() {
        return "PlayerStatistics - fun: " + isFunPlayer + " bonus: " + isBonusPlayer;
    }
}
