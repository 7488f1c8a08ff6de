/*
 * Three leaderboard states, active, upcoming and completed, with a case-insensitive name lookup
 * that returns null for unknown or null input.
 */
package com.rennonex.network.mobilecore.types;

public enum LeaderBoardsFilter {
    active,
    upcoming,
    completed;

    public static LeaderBoardsFilter fromStringIgnoreCase(String s) {
        for (LeaderBoardsFilter filter : values()) {
            if (filter.toString().equalsIgnoreCase(s)) {
                return filter;
            }
        }
        return null;
    }
}
