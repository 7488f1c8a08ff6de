/*
 * Builds its widgets into a container found by a tag fixed at construction. That container becomes
 * the view's parent first, and the call reports failure when no view has the tag.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewWithWidgetBuilderInContainer extends GtaViewBase {

    protected final int _containerTag;

    public ViewWithWidgetBuilderInContainer(IActivityProvider activityProvider, State state, int containerTag) {
        super(activityProvider, state);

        _containerTag = containerTag;
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        ViewGroup container = connectedLayoutContentsView.findViewWithTag(_containerTag);
        if (container != null) {
            // The container is set as parent before the widgets are built, so later getParent
            // calls return the container rather than the layout root.
            setParent(container);
            createWidgetViews(container);
        }
        return container != null;
    }
}
