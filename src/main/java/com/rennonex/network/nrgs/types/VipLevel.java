/*
 * Lists the VIP tiers. toString is the plain constant name, so fromStringIgnoreCase("gold") gives
 * Gold, while null or unknown text gives null.
 */
package com.rennonex.network.nrgs.types;

/**
 * VIP level of a player.
 */
public enum VipLevel {

    None,
    Bronze,
    Silver,
    Gold,
    Platinum,
    Ruby,
    Diamond,
    Black;

    public static VipLevel fromStringIgnoreCase(String text) {
        if (text != null) {
            for (VipLevel level : VipLevel.values()) {
                if (text.equalsIgnoreCase(level.toString())) {
                    return level;
                }
            }
        }
        return null;
    }
}
