/*
 * Sets a widget's parent to the child, found by tag, of the root widget of the view's builder.
 * When the builder or its root is missing, the parent is cleared instead.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IViewWidget;

/**
 * Utility class for the view components
 */
public class ViewBaseHelper {

    public static void setParentForRootWidget(IViewWidget widget, State state, int childTag, IView view)
    {
        // Nothing changes when the widget or state is null, or when the view is not a builder
        // view. In those cases the widget keeps its current parent.
        if(widget == null || state == null)
            return;

        if(!(view instanceof IViewBuilderView))
            return;

        IViewBuilderView viewBuilderView = (IViewBuilderView)view;
        ViewBuilderBase viewBuilder = viewBuilderView.getViewBuilder();
        IViewWidget parentWidget = viewBuilder != null ? viewBuilder.getRoot() : null;
        if(parentWidget != null) {
            IViewWidget childWidget = parentWidget.findByTag(childTag);
            // Whatever findByTag returns, including a missing match, is set directly as the
            // parent.
            widget.setParent(childWidget);
        }
        else {
            widget.setParent(null);
        }
    }
}
