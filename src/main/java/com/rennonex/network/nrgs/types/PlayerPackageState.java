/*
 * Lists the package states, each with a text form returned by toString. fromStringIgnoreCase maps
 * text back to a state and gives null for null or unmatched input.
 */
package com.rennonex.network.nrgs.types;

public enum PlayerPackageState {
    NEW("New"),
    /**
     * Only this text form starts in lowercase. Matching ignores case, so "Accepted" still gives
     * ACCEPTED.
     */
    ACCEPTED("accepted"),
    COMPLETED("Completed"),
    CANCELLED("Cancelled"),
    EXPIRED("Expired"),
    CANCELLED_CAMPAIGN("CancelledCampaign"),
    REWARDED("Rewarded");

    private String _name;

    PlayerPackageState(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    public static PlayerPackageState fromStringIgnoreCase(String text) {
        if (text != null) {
            for (PlayerPackageState state : values()) {
                if (state.toString().equalsIgnoreCase(text)) {
                    return state;
                }
            }
        }
        return null;
    }
}
