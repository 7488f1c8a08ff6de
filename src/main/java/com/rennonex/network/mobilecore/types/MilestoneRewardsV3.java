/*
 * Rewards granted for a milestone: twists, free spins, VIP points and a booster.
 */
package com.rennonex.network.mobilecore.types;

public class MilestoneRewardsV3 {
    public long twists;
    public int freeSpins;
    public int vipPoints;
    public long boosterDurationMinutes;
    public String boosterType;
    public int boosterPercentage;
}
