/*
 * Data holder for a game with its tags and A/B test variants; hasTag checks whether a tag is
 * present.
 */
package com.rennonex.network.mobilecore.types;

import java.util.Vector;

public class Game {
    public int nrgsId;
    public String name;
    public String[] tags;
    public String status;
    public boolean isNew;
    public boolean isTop;
    public boolean isHTML;
    public boolean isJackpotGame;
    public int maxLines;
    public Vector<ABTest> abTests;

    /**
     * Returns false when either the argument or the tags array is null. Matching uses equals, so
     * it is case-sensitive: with tags {"X","Y"}, hasTag("x") returns false.
     */
    public boolean hasTag(String tag) {
        if (tag == null || tags == null) {
            return false;
        }
        for (final String s : tags) {
            if (tag.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs a game id with a percentage.
     */
    public static class ABTest {
        public int nrgsId;
        public int percentage;

        public ABTest(int nrgsId, int percentage) {
            this.nrgsId = nrgsId;
            this.percentage = percentage;
        }
    }
}
