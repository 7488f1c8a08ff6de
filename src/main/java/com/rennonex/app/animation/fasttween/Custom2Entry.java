/*
 * Tweens a sprite's second custom value by writing each value to it.
 */
package com.rennonex.app.animation.fasttween;

class Custom2Entry extends Entry {
    @Override
    public void apply(double value) {
        sprite.setCustomValue2(value);
    }
}
