/*
 * Eased blending between two values by a time in 0..1.
 */
package com.rennonex.app.core.math;

public class Interpolation {

    public enum Easing {
        In,
        Out,
        InOut,
        Linear
    }

    public static double interpolate(double from, double to, double time, Easing easing) {
        return from + (to - from) * getInterpolationFactor(time, easing);
    }

    /**
     * Time is clamped to 0..1, so every curve returns 0 at 0 and 1 at 1. At t = 0.5, In gives
     * about 0.293, Out about 0.707 and InOut exactly 0.5.
     */
    public static double getInterpolationFactor(double time, Easing easing) {
        if (time < 0.0) time = 0.0;
        else if (time > 1.0) time = 1.0;

        switch (easing) {
            case In:
                return 1.0 - Math.cos(time * Constants.PI_HALF);
            case Out:
                return Math.sin(time * Constants.PI_HALF);
            case InOut:
                return (1.0 + Math.cos(time * Constants.PI + Constants.PI)) / 2.0;
            case Linear:
                return time;
            default:
                return 0.0;
        }
    }
}
