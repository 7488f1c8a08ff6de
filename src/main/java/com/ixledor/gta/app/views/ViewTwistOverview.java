/*
 * Puts the twist-overview widgets into the container whose tag comes from this view's entry in the
 * settings tab table, and reports failure when the layout has no such container.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewTwistOverview extends GtaViewBase{
    public ViewTwistOverview(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        ViewGroup container = connectedLayoutContentsView.findViewWithTag(ViewBuilderSettings.TAB_INFOS.get(ComponentApp.Views.TWIST_OVERVIEW).getTag());
        if (container != null) {
            createWidgetViews(container);
        }
        return container != null;
    }
}
