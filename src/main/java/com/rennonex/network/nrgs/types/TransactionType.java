/*
 * Lists transaction types with their lowerCamel text forms. fromString compares while ignoring
 * case, so "TIMEBOOSTERS" gives TIME_BOOSTERS, and null or unknown text gives null.
 */
package com.rennonex.network.nrgs.types;

/**
 * The transaction types of the RGS.
 */
public enum TransactionType {
    COINPACKS("coinpacks"),
    TIMED_COINPACKS("timedCoinpacks"),
    TIME_BOOSTERS("timeBoosters"),
    XP_BOOSTERS("xpBoosters");

    private String _name;

    TransactionType(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    public static TransactionType fromString(String text) {
        if (text != null) {
            for (TransactionType type : TransactionType.values()) {
                if (text.equalsIgnoreCase(type.toString())) {
                    return type;
                }
            }
        }
        return null;
    }
}
