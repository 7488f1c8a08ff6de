package com.rennonex.network.nrgs.types;

/**
 * RGS games package might tell the client how to create the game session.
 */
public enum PlayerGamesAction {
    PROMPT_USER("PromptUser"),
    START_GAME("StartGame");

    private String _name;

    PlayerGamesAction(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * Matching goes by the mapped strings in any case, e.g. "startgame" gives START_GAME. Null or
     * unknown text gives null.
     */
    public static PlayerGamesAction fromStringIgnoreCase(String text) {
        if (text != null) {
            for (PlayerGamesAction action : values()) {
                if (action.toString().equalsIgnoreCase(text)) {
                    return action;
                }
            }
        }
        return null;
    }
}
