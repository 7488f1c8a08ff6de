/*
 * Tweens a sprite's rotation by writing each value to it.
 */
package com.rennonex.app.animation.fasttween;

class RotationEntry extends Entry {
    @Override
    public void apply(double value) {
        sprite.setRotation(value);
    }
}
