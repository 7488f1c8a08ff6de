/*
 * Data holder for one ChallengeV2 milestone, with typed milestone and reward codes, progress count
 * against a target, minimum bet rules, the rewards granted and eligible game ids.
 */
package com.rennonex.network.mobilecore.types;

import java.util.List;

public class MilestoneModelV2 {
    public int id;
    public int challengeId;
    public int ordinal;
    public MilestoneType milestoneTypeCode;
    public int milestoneTypeScalingId;
    public RewardType rewardTypeCode;
    public int nrgsId;
    public long count;
    public long target;
    public long minBet;
    public int minimumBetMultiplier;
    public MilestoneRewardsV3 rewards;
    public List<Integer> nrgsIds;
    public String boosterPackageName;
    public List<Integer> abTestingNrgsId;
}
