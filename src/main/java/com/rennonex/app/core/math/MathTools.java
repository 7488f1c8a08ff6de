/*
 * Static helpers for wrapping, clamping, blending and rounding numbers.
 */
package com.rennonex.app.core.math;

public class MathTools {

    /**
     * The result lies in [minimum, maximum). Because % keeps the sign of its left operand,
     * negatives are shifted up: -1 in [0, 5) gives 4, and 7 in [2, 5) gives 4. An empty or
     * reversed range returns minimum.
     */
    public static int modWrap(int value, int minimum, int maximum) {

        int quota = maximum - minimum;

        if (quota <= 0) return minimum;

        int number = (value - minimum) % quota;

        if (number < 0) number += quota;

        return minimum + number;
    }

    public static float modWrap(float value, float minimum, float maximum) {

        float quota = maximum - minimum;

        if (quota <= 0.0f) return minimum;

        float number = (value - minimum) % quota;

        if (number < 0.0f) number += quota;

        return minimum + number;
    }

    public static double blend(double a, double b, double factor) {

        return a + (b - a) * factor;
    }

    public static float clamp(float value, float minimum, float maximum) {

        float v = value;

        if (v < minimum) v = minimum;
        else if (v > maximum) v = maximum;
        return v;
    }

    public static int clamp(int value, int minimum, int maximum) {

        int v = value;

        if (v < minimum) v = minimum;
        else if (v > maximum) v = maximum;
        return v;
    }

    /**
     * Inverse of blend: value 5 between 0 and 10 gives 0.5. Equal bounds divide by zero.
     */
    public static double getFactor(double from, double to, double value) {
        return (value - from) / (to - from);
    }


    private static final int PACK_FLOAT_BYTES

            = 3;

    private static final int PACK_FLOAT_QUOTIENT

            = 16777216;

    /**
     * Scales by 2^24, adds 2^23 and shifts right 24 bits, which floors value + 0.5: 2.5 gives 3
     * and -2.5 gives -2.
     */
    public static int round(float value) {

        return (int) ((long)(value * PACK_FLOAT_QUOTIENT)

                + (PACK_FLOAT_QUOTIENT / 2) >> (8*PACK_FLOAT_BYTES));

    }


}
