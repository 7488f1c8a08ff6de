package com.rennonex.app.core.math;

import java.util.Random;

/**
 * One shared random source.
 */
public class RandomHelper
{
    private static final Random sRandom = new Random();

    /**
     * A non-negative int.
     */
    public static int nextInt()
    {
        return sRandom.nextInt(Integer.MAX_VALUE);
    }

    /**
     * From 0 up to, not including, bound.
     */
    public static int nextInt(int bound)
    {
        return sRandom.nextInt(bound);
    }

    /**
     * From 0 up to, not including, 1.
     */
    public static float nextFloat()
    {
        return sRandom.nextFloat();
    }

    /**
     * From 0 up to, not including, range.
     */
    public static float nextFloat(float range)
    {
        return sRandom.nextFloat() * range;
    }
}
