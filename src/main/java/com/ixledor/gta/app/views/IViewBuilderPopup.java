/*
 * Builds a popup view into a root frame for a view and state, using an element animation holder
 * and the parent frame.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.WidgetRect;

public interface IViewBuilderPopup {

    /**
     * Shared enter-animation constants for implementers: a vertical offset factor of 0.1 and a
     * fade-in duration value of 0.2.
     */
    float TRANS_IN_Y_PERCENTAGE = .1f;
    float FADE_IN_DURATION = .2f;

    void createPopupView(IFrameLayoutWidget rootFrame, IView view, State state, IElementAnimationHolder element, WidgetRect parentFrame);
}
