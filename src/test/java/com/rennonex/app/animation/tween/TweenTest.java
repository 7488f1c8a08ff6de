/*
 * Drives tweens and a timeline through a TweenManager by feeding it elapsed seconds with update
 * and reading the Sprite back after each step. One test checks the delay, the easing, the end
 * value and the order of callback events; the other checks that a repeating parallel timeline
 * restarts from its start values and that pausing it freezes the sprite.
 */
package com.rennonex.app.animation.tween;

import static org.junit.Assert.assertEquals;

import com.rennonex.app.animation.tween.animtypes.Sprite;
import com.rennonex.app.animation.tween.equations.Linear;
import com.rennonex.app.animation.tween.equations.Quad;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TweenTest {

    @Test
    public void tweenWaitsItsDelayReachesTargetAndFiresCallback() {
        TweenManager manager = new TweenManager();
        Sprite sprite = new Sprite(0, 10, 5, 5);
        final List<Integer> events = new ArrayList<>();
        Tween.to(sprite, Sprite.Y, 1.0).target(110).ease(Quad.INOUT).delay(0.5)
                .setCallbackTriggers(BaseTween.ANY)
                .setCallback((type, source) -> events.add(type))
                .start(manager);

        // 0.4 s is still inside the 0.5 s delay, so Y keeps its start value of 10.
        manager.update(0.4);
        assertEquals(10, sprite.getY(), 1e-9);
        manager.update(0.6);
        // half way in time is half way for Quad.INOUT
        assertEquals(60, sprite.getY(), 1e-9);
        // At 1.7 s the 0.5 s delay plus the 1.0 s duration are over, so Y sits exactly on the 110
        // target.
        manager.update(0.7);
        assertEquals(110, sprite.getY(), 1e-9);
        assertEquals(List.of(BaseTween.BEGIN, BaseTween.START, BaseTween.END, BaseTween.COMPLETE), events);
        manager.update(1.0);
        assertEquals(4, events.size());
    }

    @Test
    public void repeatingTimelineReplaysItsTweensUntilPaused() {
        TweenManager manager = new TweenManager();
        Sprite button = new Sprite(0, 0, 10, 10);
        // The second tween waits out the first one's 0.5 s, so one run lasts 1.0 s: up to 1.2,
        // then back down to 1.0.
        Timeline pulse = Timeline.createParallel()
                .push(Tween.to(button, Sprite.SCALE_X, 0.5).target(1.2).ease(Linear.INOUT))
                .push(Tween.to(button, Sprite.SCALE_X, 0.5).target(1.0).ease(Linear.INOUT).delay(0.5))
                .repeat(-1, 0)
                .start(manager);

        manager.update(0.5);
        assertEquals(1.2, button.getScaleX(), 1e-9);
        manager.update(0.75);
        // one run and a quarter: the second run is half way up again
        assertEquals(1.1, button.getScaleX(), 1e-9);
        pulse.pause();
        manager.update(0.25);
        assertEquals(1.1, button.getScaleX(), 1e-9);
    }
}
