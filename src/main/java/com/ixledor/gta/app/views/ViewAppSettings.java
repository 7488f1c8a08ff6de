/*
 * The settings screen view. Once connected to a layout, it builds its widgets into the container
 * whose tag belongs to the app-settings tab. On Android 8 and later it flips three notification
 * toggles back right after the base class handles a change, so those switches cannot be changed
 * from this screen.
 */
package com.ixledor.gta.app.views;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerAppSettings;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

public class ViewAppSettings extends GtaViewBase {
    public ViewAppSettings(IActivityProvider activityProvider, State state) {
        super(activityProvider, state);
    }

    @Override
    protected boolean onConnectedToLayout(View view) {
        super.onConnectedToLayout(view);
        // When no view carries the tab's tag, no widgets are created and the method reports
        // failure by returning false.
        ViewGroup container = view.findViewWithTag(ViewBuilderSettings.TAB_INFOS.get(ComponentApp.Views.APP_SETTINGS).getTag());
        if (container != null)
            createWidgetViews(container);

        return container != null;
    }

    private static boolean isAndroid8() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    @Override
    public void onChecked(Object source, int tag, boolean isChecked)
    {
        super.onChecked(source, tag, isChecked);

        // Build.VERSION_CODES.O is API 26. The base handler runs first and then the opposite value
        // is written back, so for these three tags the checked state ends up where it started.
        if (isAndroid8()) {
            if (tag == ControllerAppSettings.CHECKBOX_PROMOTIONS_AND_NEWS ||
                    tag == ControllerAppSettings.CHECKBOX_TIMED ||
                    tag == ControllerAppSettings.CHECKBOX_SHOP) {
                //revert state
                setChecked(tag, !isChecked);
            }
        }
    }
}
