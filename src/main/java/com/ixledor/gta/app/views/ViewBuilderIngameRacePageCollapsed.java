/*
 * Wraps the native container object in a frame layout and returns it with no children, tags or
 * view properties read.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderIngameRacePageCollapsed extends ViewBuilder {

    @Override
    public IViewWidget createView(final Object containerObject, final IView view, final State state,
            final IElementAnimationHolder aniHolder, WidgetRect frame) {

        return getWidgetFactory().createFrameLayoutFromNativeView(containerObject);
    }

}
