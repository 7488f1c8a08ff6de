/*
 * Tweens several properties of one sprite over a shared time window. add records a flag in the
 * type mask and stores its start and end values at that flag's bit index. update and applyAtTime
 * then write a linearly interpolated value to each flagged property, with no easing equation
 * applied here.
 */
package com.rennonex.app.animation.fasttween;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.util.Utils;

public class MultiEntry extends Entry {
    public int type;
    public double[] startValues;
    public double[] endValues;

    /**
     * Index of the highest set bit; for example, TYPE_WIDTH (4) has 29 leading zeros, giving 31 -
     * 29 = 2.
     */
    private int log2(int x) {
        Debug.assertExp(x > 0, "Illegal argument. v must be > 0");
        return 31 - Utils.numberOfLeadingZeros(x);
    }

    /**
     * Returns this so calls can be chained after tweenMulti.
     */
    public MultiEntry add(int tweenType, double startValue, double endValue) {
        type |= tweenType;
        // Arrays are allocated on the first add. Flags never added keep zero values but are
        // skipped, because their bit is not in type.
        if (startValues == null) {
            startValues = new double[FastTween.TYPE_COUNT];
            endValues = new double[FastTween.TYPE_COUNT];
        }
        startValues[log2(tweenType)] = startValue;
        endValues[log2(tweenType)] = endValue;
        return this;
    }

    /**
     * Left empty because applyAtTime sets each property directly.
     */
    @Override
    public void apply(double value) {
    }

    @Override
    public boolean update(double deltaSeconds) {
        currentTime += deltaSeconds;
        boolean completed = false;
        if (currentTime >= endTime) {
            // Passing duration makes every flagged property land exactly on its end value.
            applyAtTime(duration);
            completed = true;
            if (onComplete != null) {
                onComplete.run();
            }
        }
        if (startTime <= currentTime && currentTime < endTime) {
            applyAtTime(currentTime - startTime);
        }
        return completed;
    }

    public void applyAtTime(double timeOffset) {
        double value;
        for (int i = 0; i < FastTween.TYPE_COUNT; i++) {
            if ((type & (1 << i)) != 0) {
                // With zero duration the end value is taken, so there is no division by zero. For
                // example, duration 2, offset 0.5 and values 0 to 8 give 2.
                value = timeOffset >= duration ? endValues[i]
                        : (endValues[i] - startValues[i]) * (timeOffset) / duration + startValues[i];
                switch (1 << i) {
                    case FastTween.TYPE_ALPHA:
                        sprite.setAlpha(value);
                        break;
                    case FastTween.TYPE_CUSTOM1:
                        sprite.setCustomValue1(value);
                        break;
                    case FastTween.TYPE_CUSTOM2:
                        sprite.setCustomValue2(value);
                        break;
                    case FastTween.TYPE_HEIGHT:
                        sprite.setHeight(value);
                        break;
                    case FastTween.TYPE_ROTATION:
                        sprite.setRotation(value);
                        break;
                    case FastTween.TYPE_WIDTH:
                        sprite.setWidth(value);
                        break;
                }
            }
        }
    }
}
