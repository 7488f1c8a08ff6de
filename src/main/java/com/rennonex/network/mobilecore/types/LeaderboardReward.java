/*
 * Data holder for one reward line; amount is a nullable Double.
 */
package com.rennonex.network.mobilecore.types;

public class LeaderboardReward {
    public String rewardType;
    public String rewardPackage;
    public Double amount;
    public String description;
}
