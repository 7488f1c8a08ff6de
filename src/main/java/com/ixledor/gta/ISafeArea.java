/*
 * Exposes the four safe area insets, left, right, top and bottom, as floats.
 */
package com.ixledor.gta;

public interface ISafeArea {
    float getSafeAreaLeft();

    float getSafeAreaRight();

    float getSafeAreaTop();

    float getSafeAreaBottom();
}
