/*
 * Plays one AnimationRenderer at a time, which can be started synchronously or on a worker thread.
 */
package com.rennonex.app.animation;

public interface IAnimationPlayer
{
    void start(AnimationRenderer animation);

    void startAsync(final AnimationRenderer animation, final Runnable onStartedCallback);

    void stop();

    AnimationRenderer getActiveAnimation();

}
