/*
 * Base for widget-built views that hides the soft keyboard right after the inherited
 * pre-initialisation.
 */
package com.ixledor.gta.app.views;

import android.view.View;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewWithWidgetBuilderBase extends GtaViewBase {

    public ViewWithWidgetBuilderBase(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected void preInitView(View connectedLayoutContentsView) {
        super.preInitView(connectedLayoutContentsView);
        hideKeyboard();
    }
}
