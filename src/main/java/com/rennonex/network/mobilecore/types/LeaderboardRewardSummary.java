/*
 * A player's leaderboard result, with one LeaderboardReward slot for each of four reward kinds;
 * any slot may be null.
 */
package com.rennonex.network.mobilecore.types;

public class LeaderboardRewardSummary {
    public int playerID;
    public Integer leaderboardId;
    public String leaderboardType;
    public String scoringSystem;
    public int rank;

    public LeaderboardReward twistBonus;
    public LeaderboardReward freeSpins;
    public LeaderboardReward boosterBonus;
    public LeaderboardReward vipPoints;
}
