/*
 * Immutable snapshot of one player's leaderboard entry, filled in by the constructor from a
 * TypedHashtable. Every field is final and read once, with a default of 0 or null when the key is
 * missing, so a partly populated table still yields an object.
 */
package com.rennonex.network.mobilecore.types;

import com.rennonex.app.core.type.TypedHashtable;

public class LeaderBoardUserScore {

    public final int twistRewardMultiplier;
    public final int vipPoints;
    public final String boosterPackage;
    public final long boosterDurationInMinutes;
    public final String boosterType;
    public final long boosterPercentage;
    public final int freespins;
    public final int leaderboardId;
    public final String maskedNickname;
    public final long score;
    public final int playerId;
    public final int rank;
    public final int spinCounter;
    public final int winStreakCounter;
    public final int winningsBuffer;

    public LeaderBoardUserScore(TypedHashtable data) {
        // Unlike every other field here, this one is read with getInteger instead of an IgnoreCase
        // lookup.
        this.twistRewardMultiplier = data.getInteger("TwistRewardMultiplier", 0);
        // The Integer result is unboxed into an int field; the 0 default means a missing key gives
        // 0 rather than null.
        this.vipPoints = data.getIntegerIgnoreCase("VipPoints", 0);
        this.boosterPackage = data.getStringIgnoreCase("BoosterPackage", null);
        this.boosterDurationInMinutes = data.getLongIgnoreCase("BoosterDurationMinutes", 0);
        this.boosterType = data.getStringIgnoreCase("BoosterType", null);
        this.boosterPercentage = data.getLongIgnoreCase("BoosterPercentage", 0);
        this.freespins = data.getIntegerIgnoreCase("FreeSpins", 0);
        this.leaderboardId = data.getIntegerIgnoreCase("LeaderBoardID", 0);
        this.maskedNickname = data.getStringIgnoreCase("MaskedNickname", null);
        this.score = data.getLongIgnoreCase("Score", 0);
        this.playerId = data.getIntegerIgnoreCase("PlayerId", 0);
        this.rank = data.getIntegerIgnoreCase("Rank", 0);
        this.spinCounter = data.getIntegerIgnoreCase("SpinCounter", 0);
        this.winStreakCounter = data.getIntegerIgnoreCase("WinStreakCounter", 0);
        this.winningsBuffer = data.getIntegerIgnoreCase("WinningsBuffer", 0);
    }
}
