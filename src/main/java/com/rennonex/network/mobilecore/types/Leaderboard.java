/*
 * Data holder for one leaderboard. It holds the schedule as both relative times and time strings,
 * entry rules such as minimum bet, level and VIP status, and the scoring system. It also holds the
 * current player's score with the players ranked just ahead and behind, the top ranks and the
 * scoring settings.
 */
package com.rennonex.network.mobilecore.types;

import java.util.List;

public class Leaderboard {
    public int id;
    public String name;
    public String textKeyTemplate;
    public List<Integer> nrgsIds;
    public long timeToStart;
    public long timeToEnd;
    public String startTime;
    public String endTime;
    public ApplicationType channel;
    public String contentSet;
    public int minimumBet;
    public double minimumBetMultiplier;
    public int minimumLevel;
    public String minimumVipStatus;
    public String scoringSystemCode;
    public int winnersCount;
    public LeaderBoardUserScore playerScore;
    public LeaderBoardUpdate aheadBehind;

    /**
     * Top ranked scores.
     */
    public List<LeaderBoardUserScore> topRanks;

    /**
     * List of scoring system settings.
     */
    public List<ScoringSystemSetting> scoringSystemSettings;
    public String leaderboardTypeCode;

    public String rewardSetCode;

    /**
     * Name, description and value strings for one scoring system setting.
     */
    public static class ScoringSystemSetting {
        public String name;
        public String description;
        public String value;
    }
}
