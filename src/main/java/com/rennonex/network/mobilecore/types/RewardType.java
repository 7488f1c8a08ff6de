/*
 * Four reward kinds with a case-insensitive name lookup: "twist" yields TWIST, and unmatched or
 * null input yields null.
 */
package com.rennonex.network.mobilecore.types;

public enum RewardType {
    ABSOLUTE,
    USRLEVEL,
    MAXBET,
    TWIST;

    public static RewardType fromStringIgnoreCase(String s) {
        for (RewardType rewardType : values()) {
            if (rewardType.toString().equalsIgnoreCase(s)) {
                return rewardType;
            }
        }
        return null;
    }
}
