/*
 * Shared numeric constants; PI_HALF feeds the easing curves in Interpolation.
 */
package com.rennonex.app.core.math;

public abstract class Constants {

    public static final double EPS = 0.00001;
    public static final double PI = Math.PI;
    public static final double TWO_PI = 2.0 * PI;
    public static final double PI_HALF = PI / 2.0;
}
