/*
 * Builds its widgets into the layout's empty frame, which the base class prepares by hiding the
 * keyboard, and reports failure when the frame is missing.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.R;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewWithWidgetBuilder extends ViewWithWidgetBuilderBase {

    public ViewWithWidgetBuilder(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View connectedLayoutContentsView) {
        super.onConnectedToLayout(connectedLayoutContentsView);

        ViewGroup container = connectedLayoutContentsView.findViewById(R.id.emptyFrameLayout);
        if (container != null) {
            createWidgetViews(container);
        }
        return container != null;
    }
}
