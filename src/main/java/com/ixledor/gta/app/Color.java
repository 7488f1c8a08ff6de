package com.ixledor.gta.app;

/**
 * Colors are packed ARGB ints with 8 bits per channel.
 */
public class Color {
    /**
     * Blend fromColor and toColor, where fraction determines how much of
     * toColor is used. 1.0 means full toColor, 0.0 means 100% fromColor.
     *
     * @param fromColor The lower value color as ARGB in a single int
     * @param toColor The higher value color as ARGB in a single int
     * @param fraction How much of toColor should be used to blend, value should be between 0 and 1
     * @return Returns a new ARGB int
     */
    public static int blendColor(int fromColor, int toColor, float fraction){
        // The unsigned shift keeps an alpha of 0x80 or more from turning negative.
        int a1 = ((fromColor & 0xff000000) >>> 24);
        int r1 = ((fromColor & 0xff0000) >> 16);
        int g1 = ((fromColor & 0xff00) >> 8);
        int b1 = (fromColor & 0xff);

        int a2 = ((toColor & 0xff000000) >>> 24);
        int r2 = ((toColor & 0xff0000) >> 16);
        int g2 = ((toColor & 0xff00) >> 8);
        int b2 = (toColor & 0xff);

        // The float result is truncated toward zero. For example, blending 0 to 255 at 0.5 gives
        // 127. Fraction is used as given.
        int a3 = (int) (a1 + ((float)(a2 - a1) * fraction));
        int r3 = (int) (r1 + ((float)(r2 - r1) * fraction));
        int g3 = (int) (g1 + ((float)(g2 - g1) * fraction));
        int b3 = (int) (b1 + ((float)(b2 - b1) * fraction));

        int result = a3 << 24;
        result += r3 << 16;
        result += g3 << 8;
        result += b3;

        return result;
    }
}
