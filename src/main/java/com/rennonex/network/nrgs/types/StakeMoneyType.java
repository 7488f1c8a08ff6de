package com.rennonex.network.nrgs.types;

/**
 * Stake money type defines how the game will be responsible to take stake money.
 * <br/><br/>
 * "realMoney" - means to take from real money.
 * "funMoney" - means to take from fun money.
 */
public enum StakeMoneyType {
    REAL_MONEY("realMoney"), FUN_MONEY("funMoney");

    private String _name;

    StakeMoneyType(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * Matches the mapped strings in any case: "REALMONEY" gives REAL_MONEY, but "REAL_MONEY" gives
     * null. Null input also gives null.
     */
    public static StakeMoneyType fromStringIgnoreCase(String text) {
        if (text != null) {
            for (StakeMoneyType type : values()) {
                if (type.toString().equalsIgnoreCase(text)) {
                    return type;
                }
            }
        }
        return null;
    }
}
