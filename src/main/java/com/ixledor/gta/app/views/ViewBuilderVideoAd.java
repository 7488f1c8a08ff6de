/*
 * Wraps a native view handed in by the caller in a frame layout instead of building widgets, and
 * sets a transition animator that plays no animation.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVideoAd extends ViewBuilder {

    public ViewBuilderVideoAd() {
        setTransitionAnimator(new NoAnimTransitionAnimator());
    }

    @Override
    public IViewWidget createView(Object nativeView, IView view, State args, IElementAnimationHolder holder,
            WidgetRect viewFrame) {
        return getWidgetFactory().createFrameLayoutFromNativeView(nativeView);
    }
}
