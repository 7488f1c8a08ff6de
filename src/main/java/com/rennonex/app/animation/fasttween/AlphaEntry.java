/*
 * Tweens a sprite's alpha by writing each value to it.
 */
package com.rennonex.app.animation.fasttween;

class AlphaEntry extends Entry {
    @Override
    public void apply(double value) {
        sprite.setAlpha(value);
    }
}
