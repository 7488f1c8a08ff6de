/*
 * Builds a reward record from a server response table through the static createFromResponse
 * factory. Scalar fields are read with case-insensitive keys and fall back to 0 or null when
 * absent. The free-spins game list keeps only its numeric entries. An optional nested table
 * becomes a Payload holding the challenge or race details behind the reward.
 */
package com.rennonex.network.mobilecore.types;

import com.rennonex.app.core.type.TypedHashtable;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class GenericReward {
    public long id;
    public int userId;
    public String rewardType;
    public long twistsAmount;
    public int freespinsAmount;
    public List<Integer> freespinsGames;
    public int vipPointsAmount;
    public int boosterDurationMinutes;
    public String boosterType;
    public int boosterPercentage;
    public String expirationDate;
    public Payload payload;

    private static final String RACE_RANK = "RaceRank";
    private static final String MILESTONE_INDEX = "MilestoneIndex";
    private static final String PAYLOAD = "Payload";

    /**
     * Key lookups ignore case, so "id" and "ID" both fill the id field; a missing key leaves the
     * supplied default.
     */
    public static GenericReward createFromResponse(TypedHashtable data) {
        GenericReward result = new GenericReward();
        result.userId = data.getIntIgnoreCase("userId", 0);
        result.id = data.getLongIgnoreCase("ID", 0);
        result.rewardType = data.getStringIgnoreCase("RewardType", null);
        result.twistsAmount = data.getLongIgnoreCase("TwistsAmount", 0);
        result.freespinsAmount = data.getIntIgnoreCase("FreeSpinsAmount", 0);
        Vector freeSpinsGames = data.getVectorIgnoreCase("FreeSpinsGames", null);
        // freespinsGames stays null when the key is absent, but becomes an empty list if no
        // element is numeric. Numbers are truncated with intValue, so [5, "x", 7.9] yields [5, 7].
        if (freeSpinsGames != null) {
            result.freespinsGames = new Vector<>();
            for (Object game : freeSpinsGames) {
                if (game instanceof Number) {
                    result.freespinsGames.add(((Number) game).intValue());
                }
            }
        }
        result.vipPointsAmount = data.getIntIgnoreCase("VipPointsAmount", 0);
        result.boosterDurationMinutes = data.getIntIgnoreCase("BoosterDurationMinutes", 0);
        result.boosterType = data.getStringIgnoreCase("BoosterType", null);
        result.boosterPercentage = data.getIntIgnoreCase("BoosterPercentage", 0);
        result.expirationDate = data.getStringIgnoreCase("ExpirationDate", null);

        // payload is created only when a nested table is present under the Payload key; otherwise
        // it stays null.
        Hashtable payloadTable = data.getHashtableIgnoreCase(PAYLOAD, null);
        if (payloadTable != null) {
            TypedHashtable tPayload = new TypedHashtable(payloadTable);
            result.payload = new Payload();
            result.payload.challengeId = tPayload.getIntIgnoreCase("challengeId", 0);
            // milestoneIndex is read as a nullable Integer, so a missing index stays
            // distinguishable from index 0, unlike the int fields beside it.
            result.payload.milestoneIndex = tPayload.getIntegerIgnoreCase(MILESTONE_INDEX, null);
            result.payload.raceId = tPayload.getIntIgnoreCase("raceId", 0);
            result.payload.raceRank = tPayload.getIntIgnoreCase(RACE_RANK, 0);
            result.payload.leaderboardType = tPayload.getStringIgnoreCase("LeaderBoardType", null);
            result.payload.scoringSystemCode = tPayload.getStringIgnoreCase("ScoringSystem", null);
        }
        return result;
    }

    public static class Payload {
        public int challengeId;
        public Integer milestoneIndex;
        public int raceId;
        public int raceRank;
        public String leaderboardType;
        public String scoringSystemCode;
    }
}
