package com.rennonex.network.nrgs.types;

/**
 * Player level holds progress information, additional information like award points.
 */
public class PlayerLevel {
    public String levelName;
    public int level;
    public int fromPoints;
    public Double pointsFactor;
    public Double bonusMoneyAward;

    /**
     * Prints only the level number, e.g. "PlayerLevel - level: 3".
     */
    @Override
    public String toString() {
        return "PlayerLevel - level: " + level;
    }
}
