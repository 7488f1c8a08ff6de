/*
 * Popup state view with no entry animation. On exit it plays the view builder's transition
 * animator when there is one and reports completion with the same nonce and flag; with no animator
 * it falls back to the busy view's own exit.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;

public class WidgetPopupStateView extends BusyStateView {

    public WidgetPopupStateView(IActivityProvider activityProvider, State state, int animOutId, int layoutResId, boolean finishFragment) {
        super(activityProvider, state, animOutId, layoutResId, finishFragment);
    }

    @Override
    protected void animateIn() {
    }

    @Override
    protected void animateOut(final int nonce, final boolean removePreviousState) {

        // Only a GtaViewBase exposes the view builder whose transition animator is checked; any
        // other view takes the fallback.
        final IView view = getView(-1, null);
        if (view instanceof GtaViewBase) {
            ITransitionAnimator animator = ((GtaViewBase) view).getViewBuilder().getTransitionAnimator();
            if (animator != null) {

                animator.animateOut(new Runnable() {
                    @Override
                    public void run() {

                        // Completion is reported only from the animator's callback, so the state
                        // change waits until the exit animation ends.
                        setOutTransitionComplete(nonce, removePreviousState);
                    }
                });

                // don't call super, we are done here
                return;
            }
        }

        // this is executed, when there was no animation
        super.animateOut(nonce, removePreviousState);
    }
}
