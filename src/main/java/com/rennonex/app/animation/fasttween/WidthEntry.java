/*
 * Tweens a sprite's width by writing each value to it.
 */
package com.rennonex.app.animation.fasttween;

class WidthEntry extends Entry {
    @Override
    public void apply(double value) {
        sprite.setWidth(value);
    }
}
