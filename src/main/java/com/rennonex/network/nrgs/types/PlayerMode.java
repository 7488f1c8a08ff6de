package com.rennonex.network.nrgs.types;

/**
 * Player mode gives more information on the player's status
 * and the registration process to get from the current mode
 * to the next level of registration.
 */
public enum PlayerMode {
    ANONYMOUS("anonymous"),
    NONMEMBER("nonMember"),
    BASICDATA("basicData");

    private final String _name;

    PlayerMode(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * "nonmember" and "NONMEMBER" both give NONMEMBER, since only the case differs. Null or
     * unknown text gives null.
     */
    public static PlayerMode fromString(String text) {
        if (text != null) {
            for (PlayerMode mode : values()) {
                if (text.equalsIgnoreCase(mode.toString())) {
                    return mode;
                }
            }
        }
        return null;
    }
}
