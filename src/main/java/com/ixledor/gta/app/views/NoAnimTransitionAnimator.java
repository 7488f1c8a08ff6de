/*
 * Transition animator that skips any animation and runs the completion callback at once, when one
 * is given.
 */
package com.ixledor.gta.app.views;

public class NoAnimTransitionAnimator implements ITransitionAnimator {
    @Override
    public void animateIn( Runnable onFinished ) {
        if (onFinished != null) onFinished.run();
    }

    @Override
    public void animateOut( Runnable onFinished ) {
        if (onFinished != null) onFinished.run();
    }
}
