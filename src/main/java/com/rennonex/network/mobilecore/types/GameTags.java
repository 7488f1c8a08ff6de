/*
 * Tag string constants for use with Game.hasTag, which matches case-sensitively.
 */
package com.rennonex.network.mobilecore.types;

public class GameTags {
    public static final String HAS_BIG_WIN_ANIMATION = "HasBigWinAnimation";
}
