/*
 * Runs enter and exit animations, calling the given callback when each finishes.
 */
package com.ixledor.gta.app.views;

public interface ITransitionAnimator {
    void animateIn(Runnable doneCallback);
    void animateOut(Runnable doneCallback);
}
