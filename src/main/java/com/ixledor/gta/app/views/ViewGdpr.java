/*
 * Places the consent screen's widgets under the tagged parent container. When that container is
 * one of the custom scroll views, the widgets go into its first child instead, and the call
 * reports failure if no container is found.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.CustomHorizontalScrollView;
import com.rennonex.app.widgets.CustomVerticalScrollView;

public class ViewGdpr extends GtaViewBase {
    public ViewGdpr(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        // widgets go into the scroll view's content, not the scroll view itself
        ViewGroup container = connectedLayoutContentsView.findViewWithTag(ViewBuilderGdprGeneric.CONTAINER_PARENT);
        if (container instanceof CustomHorizontalScrollView || container instanceof CustomVerticalScrollView) {
            // A scroll view holds a single direct child, so its first child is used; a scroll view
            // with no child gives null, and the connection then fails.
            container = (ViewGroup) container.getChildAt(0);
        }
        if (container != null) {
            createWidgetViews(container);
        }
        return (container != null);
    }
}
