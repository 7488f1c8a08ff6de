/*
 * Base for a single-property tween. Subclasses write the interpolated value to one sprite
 * property, while update advances the entry's own clock and computes that value.
 */
package com.rennonex.app.animation.fasttween;

import com.rennonex.app.animation.tween.TweenEquation;
import com.rennonex.app.animation.tween.animtypes.Sprite;

public abstract class Entry {

    public Sprite sprite;
    public double startTime;
    public double endTime;
    public double duration;
    public double startValue;
    public double endValue;
    public Runnable onComplete;
    public double currentTime;
    public TweenEquation equation;

    public abstract void apply(double value);

    public boolean update(double deltaSeconds) {
        currentTime += deltaSeconds;
        boolean completed = false;
        // Past the end, the final value is applied and the callback runs. This happens again on
        // every later call, so the owner has to drop the entry once true is returned.
        if (currentTime >= endTime) {
            apply(endValue);
            completed = true;
            if (onComplete != null) {
                onComplete.run();
            }
        }
        // Before startTime nothing is applied. For example, with start 1, end 3 and values 0 to
        // 10, a time of 2 gives progress 0.5 and value 5.
        if (startTime <= currentTime && currentTime < endTime) {
            double noEquationProgress = (currentTime - startTime) / duration;

            double equationProgress = equation != null ? equation.compute(noEquationProgress) : noEquationProgress;

            double computedValue = endValue - startValue;
            computedValue *= equationProgress;
            computedValue += startValue;

            apply(computedValue);
        }
        return completed;
    }
}
