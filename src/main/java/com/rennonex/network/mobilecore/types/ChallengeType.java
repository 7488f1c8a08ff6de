/*
 * Two challenge types, A and B; fromStringIgnoreCase accepts either letter case and returns null
 * otherwise.
 */
package com.rennonex.network.mobilecore.types;

public enum ChallengeType {
    A,
    B;

    public static ChallengeType fromStringIgnoreCase(String s) {
        for (ChallengeType type : values()) {
            if (type.toString().equalsIgnoreCase(s)) {
                return type;
            }
        }
        return null;
    }
}
