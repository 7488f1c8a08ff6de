package com.ixledor.gta.app;

import com.ixledor.gta.app.models.Race;
import com.rennonex.network.mobilecore.types.GenericReward;

/**
 * Race rewards are received through GenericReward objects. Depending on the content, these
 * objects represent the following rewards per leaderboard:
 * <p>
 * Twist bonus: filled from the twistsAmount member.
 * <p>
 * Booster Package: filled from the booster members (duration, type and percentage).
 * <p>
 * Free Spins: filled from the freespinsAmount member.
 * <p>
 * VIP Points: filled from the vipPointsAmount member.
 */
public class RacesRewardNotification {

    public enum LeaderboardRewardType {
        BOOSTERPACKAGE,
        FREESPINS,
        VIPPOINTS,
        TWISTBONUS
    }

    public static class Reward {
        public final long amount;
        public final LeaderboardRewardType rewardType;
        public final String rewardPackage;
        public final String description;

        Reward(long amount, LeaderboardRewardType rewardType, String rewardPackage, String description) {
            this.amount = amount;
            this.rewardType = rewardType;
            this.rewardPackage = rewardPackage;
            this.description = description;
        }
    }

    /**
     * @param in - the reward data
     */
    public RacesRewardNotification(GenericReward in) {
        /**
         * Unique identifier for this reward notification.
         */
        this.id = in.id;

        // Without a payload, raceId and rank stay 0 and raceType and scoringSystem stay null.
        if (in.payload != null) {
            /**
             * Leaderboard payload
             */
            this.raceId = in.payload.raceId;
            this.rank = in.payload.raceRank;
            this.raceType = in.payload.leaderboardType != null ? Race.RaceType.getRaceTypeForBackendName(in.payload.leaderboardType) : null;
            // valueOf throws IllegalArgumentException when the code matches no EventType constant
            // name.
            this.scoringSystem = in.payload.scoringSystemCode != null ? Race.EventType.valueOf(in.payload.scoringSystemCode) : null;
        }

        /**
         * Twist bonus reward.
         */
        if (in.twistsAmount > 0) {
            // Each reward field stays null unless its amount is above zero. Several rewards can be
            // set at once.
            this.twistBonus = new Reward(in.twistsAmount, LeaderboardRewardType.TWISTBONUS, null, null);
        }

        /**
         * Booster reward.
         */
        if (in.boosterDurationMinutes > 0) {
            // Here amount is the duration in minutes, rewardPackage is the booster type, and
            // description is the booster percentage as text.
            this.boosterBonus = new Reward(in.boosterDurationMinutes, LeaderboardRewardType.BOOSTERPACKAGE, in.boosterType, String.valueOf(in.boosterPercentage));
        }

        /**
         * Free spins reward.
         */
        if (in.freespinsAmount > 0) {
            this.freeSpins = new Reward(in.freespinsAmount, LeaderboardRewardType.FREESPINS, null, null);
        }

        /**
         * VIP Points reward.
         */
        if (in.vipPointsAmount > 0) {
            this.vipPoints = new Reward(in.vipPointsAmount, LeaderboardRewardType.VIPPOINTS, null, null);
        }
    }

    public long id;

    /**
     * booster rewards
     */
    public Reward boosterBonus;

    /**
     * earned free spins
     */
    public Reward freeSpins;

    /**
     * earned vip points
     */
    public Reward vipPoints;

    /**
     * the twists earned
     */
    public Reward twistBonus;

    /**
     * final rank
     */
    public int rank;

    /**
     * related race id
     */
    public int raceId;

    /**
     * scoring system of the race
     */
    public Race.EventType scoringSystem;

    public Race.RaceType raceType;
}
