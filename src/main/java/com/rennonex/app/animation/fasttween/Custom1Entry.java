/*
 * Tweens a sprite's first custom value by writing each value to it.
 */
package com.rennonex.app.animation.fasttween;

class Custom1Entry extends Entry {
    @Override
    public void apply(double value) {
        sprite.setCustomValue1(value);
    }
}
