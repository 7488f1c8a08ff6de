/*
 * Tweens a sprite's height by writing each value to it.
 */
package com.rennonex.app.animation.fasttween;

class HeightEntry extends Entry {
    @Override
    public void apply(double value) {
        sprite.setHeight(value);
    }
}
