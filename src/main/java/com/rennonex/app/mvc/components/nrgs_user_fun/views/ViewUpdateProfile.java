/*
 * Screen view that builds its widgets inside one tab of the layout: the update-profile tab, whose
 * tag it looks up in ViewBuilderSettings.TAB_INFOS.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.views;

import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.app.views.GtaViewBase;
import com.ixledor.gta.app.views.ViewBuilderSettings;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.states.State;

public class ViewUpdateProfile extends GtaViewBase {


    public ViewUpdateProfile(IActivityProvider layoutProvider, State stateRoot) {
        super(layoutProvider, stateRoot);
    }

    @Override
    protected boolean onConnectedToLayout(View layoutRoot) {
        // The base class connects first, and the tab is then looked up by tag under the layout
        // root.
        super.onConnectedToLayout(layoutRoot);

        ViewGroup updateProfileTab = (ViewGroup)layoutRoot
                .findViewWithTag(ViewBuilderSettings.TAB_INFOS.get(ComponentNrgsUserFun.Views.UPDATE_PROFILE).getTag());

        // When the tab is not in this layout, no widgets are created.
        if (updateProfileTab != null) {
            createWidgetViews(updateProfileTab);
        }

        // Reports success only when the tab was found and filled.
        return updateProfileTab != null;
    }
}
