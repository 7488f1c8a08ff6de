package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.rennonex.app.mvc.IMvcContext;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Base class for a component that builds the View content
 *
 */
public abstract class ViewBuilder extends ViewBuilderBase {

    /**
     * Generates your custom view here
     *
     * @param nativeObject a native object. E.g. a native layout that you made, or a android/apple view.
     * @param view        the currently managed view instance
     * @param state       the state that created the view
     * @param holder      an object for handling element animations
     * @param viewport    the current active viewport of the window
     * @return the newly created widget
     */
    public abstract IViewWidget createView(Object nativeObject, IView view, State state, IElementAnimationHolder holder, WidgetRect viewport);

    /**
     * Asks the AppContext's view builder factory for a builder for this state and id, then hands
     * it to the view. Does nothing unless the context is an AppContext and the view is an
     * IViewBuilderView. state must not be null.
     */
    public static void createAndInitViewBuilder(IView view, State state, int id)
    {
        IMvcContext ctx = state.getContext();
        if(ctx instanceof AppContext && view instanceof IViewBuilderView) {
            AppContext appContext = (AppContext)ctx;
            IViewBuilderView viewBuilderView = (IViewBuilderView) view;

            viewBuilderView.initViewBuilder(appContext.getViewBuilderFactory().createViewBuilder(state, id));
        }
    }
}
