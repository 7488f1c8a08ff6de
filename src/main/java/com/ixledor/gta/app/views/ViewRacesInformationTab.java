/*
 * Extends the in-container view so that setting the tab-display property rebinds widgets. After
 * the base class has handled the property, each bound tag is connected to the view carrying that
 * tag in the root.
 */
package com.ixledor.gta.app.views;

import android.view.View;
import android.view.ViewGroup;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewRacesInformationTab extends ViewWithWidgetBuilderInContainer {

    public ViewRacesInformationTab(IActivityProvider activityProvider, State state, int containerTag) {
        super(activityProvider, state, containerTag);
    }

    @Override
    public void setViewProperty(String key, Object newValue) {
        super.setViewProperty(key, newValue);

        ViewGroup mainView = (ViewGroup) getRoot();
        // Only this key rebinds; each tag in the binding order is connected to itself when a view
        // with that tag exists, and tags with no view are skipped.
        if (key.equals("propertyCreateTabDisplay")) {
            if (mainView != null) {
                for (Integer tag : getViewDataBinding().getTagOrder()) {
                    View view = mainView.findViewWithTag(tag);
                    if (view != null) {
                        connectViewToTag(tag, tag, view);
                    }
                }
            }
        }
    }
}
