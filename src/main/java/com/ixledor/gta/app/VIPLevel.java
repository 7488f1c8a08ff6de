/*
 * VIP tiers in ascending order, where the ordinal serves as the integer value and toString returns
 * the display label. Lookups by label or by integer return null when nothing matches, and getNext
 * and getPrev step through the tiers and stop at either end.
 */
package com.ixledor.gta.app;

public enum VIPLevel
{
    NONE("None"),
    BRONZE("Bronze"),
    SILVER("Silver"),
    GOLD("Gold"),
    PLATINUM("Platinum"),
    RUBY("Ruby"),
    DIAMOND("Diamond"),
    BLACK("Black");

    private final String _vipLabel;

    private VIPLevel(String label)
    {
        _vipLabel = label;
    }

    /**
     * Matches against the label case-insensitively, so "gold" gives GOLD; a null or unknown name
     * gives null.
     */
    public static VIPLevel fromStringIgnoreCase(String name)
    {
        if (null != name)
        {
            for (VIPLevel vipLevel : VIPLevel.values())
            {
                if (name.equalsIgnoreCase(vipLevel.toString()))
                    return vipLevel;
            }
        }
        return null;
    }

    /**
     * The integer is used directly as the ordinal: 0 gives NONE, 7 gives BLACK, and 8 or more
     * gives null.
     */
    public static VIPLevel fromInt(final int currentActiveLevel)
    {
        if (currentActiveLevel < VIPLevel.values().length)
        {
            return VIPLevel.values()[currentActiveLevel];
        }
        return null;
    }

    /**
     * Same label match as fromStringIgnoreCase, but the label is dereferenced without a null
     * check.
     */
    public static VIPLevel fromString(String label)
    {
        for (VIPLevel level : VIPLevel.values())
        {
            if (label.equalsIgnoreCase(level.toString()))
                return level;
        }
        return null;
    }

    public int getIntValue()
    {
        return ordinal();
    }

    /**
     * A null argument makes both greaterThan and smallerThan return false.
     */
    public boolean greaterThan(final VIPLevel level)
    {
        return null != level && ordinal() > level.ordinal();
    }

    public boolean smallerThan(final VIPLevel level)
    {
        return null != level && ordinal() < level.ordinal();
    }

    /**
     * Stays at BLACK at the top, and getPrev stays at NONE at the bottom, so neither returns null.
     */
    public VIPLevel getNext()
    {
        return (this != VIPLevel.BLACK)
                ? VIPLevel.fromInt(ordinal() + 1)
                : VIPLevel.BLACK;
    }

    public VIPLevel getPrev()
    {
        return (this != VIPLevel.NONE)
                ? VIPLevel.fromInt(ordinal() - 1)
                : VIPLevel.NONE;
    }

    @Override
    public String toString()
    {
        return _vipLabel;
    }
}
