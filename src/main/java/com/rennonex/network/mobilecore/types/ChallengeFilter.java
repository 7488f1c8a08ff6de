/*
 * Three challenge states, active, upcoming and completed, with a case-insensitive name lookup that
 * returns null for unknown or null input.
 */
package com.rennonex.network.mobilecore.types;

public enum ChallengeFilter {
    active,
    upcoming,
    completed;

    public static ChallengeFilter fromStringIgnoreCase(String s) {
        for (ChallengeFilter filter : values()) {
            if (filter.toString().equalsIgnoreCase(s)) {
                return filter;
            }
        }
        return null;
    }
}
