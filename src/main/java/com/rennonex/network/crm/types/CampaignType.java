/*
 * Lists campaign kinds, each carrying a wire name that toString returns in place of the constant
 * name, and fromString maps such a name back without regard to case.
 */
package com.rennonex.network.crm.types;

public enum CampaignType {
    DEPOSIT_BONUS("DepositBonus"), VOUCHER("Voucher"), INFO_MAIL("InfoMail"), COINPACK("CoinPack"), TIMED_COINPACK(
            "TimedCoinPack"), FIXED_CLAIMABLE_BONUS("FixedClaimableBonus"), LEVEL_SCALEABLE_CLAIMABLE_BONUS(
            "LevelScaleableClaimableBonus"), MAX_BET_CLAIMABLE_BONUS("MaxBetClaimableBonus"), FREE_SPINS("FreeSpins"), QUEST_FILTER(
            "QuestFilter");

    private final String _name;

    CampaignType(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * Null input, or a name matching no wire name, returns null rather than throwing. For example
     * "voucher" finds VOUCHER, but "TIMED_COINPACK" gives null because only "TimedCoinPack" is
     * compared.
     */
    public static CampaignType fromString(String type) {
        if (type != null) {
            for (CampaignType campaignType : CampaignType.values()) {
                if (type.equalsIgnoreCase(campaignType.toString())) {
                    return campaignType;
                }
            }
        }
        return null;
    }
}
