/*
 * Sets the activity's requested orientation from a DeviceOrientation and reports it back, using
 * whatever activity the provider currently returns. When the platform reports a change that
 * matches the desired orientation, it clears cached screen information, resizes the content view
 * to the new screen size and lets the base class notify listeners. Calls made without an activity
 * return early. The desired orientation is still recorded, though.
 */
package com.ixledor.gta.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.ixledor.gta.app.providers.AndroidInformationProvider;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.debug.logger.Logger;

public class DeviceOrientationHandler extends DeviceOrientationHandlerBase {

    private IActivityProvider _activityProvider;

    public DeviceOrientationHandler(IActivityProvider activityProvider) {
        _activityProvider = activityProvider;
    }

    @Override
    public void setDeviceOrientation(DeviceOrientation deviceOrientation) {
        // A null orientation is ignored. The desired orientation is stored before the activity
        // check, so later change callbacks still compare against it even if no activity exists
        // yet.
        if(deviceOrientation == null) {
            return;
        }
        _desiredOrientation = deviceOrientation;
        Activity activity = _activityProvider.getActivity();
        if(activity == null) {
            return;
        }
        // Portrait is fixed, while landscape uses the sensor variant, so either landscape side is
        // allowed.
        switch (deviceOrientation) {
            case Portrait:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Landscape:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Reports the requested orientation, not the actual one. Anything other than portrait,
     * including no activity, yields Landscape.
     */
    @Override
    public DeviceOrientation getDeviceOrientation() {
        final Activity activity = _activityProvider.getActivity();
        if(activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return DeviceOrientation.Portrait;
        } else {
            return DeviceOrientation.Landscape;
        }
    }

    @Override
    public void onDeviceOrientationChanged(DeviceOrientation deviceOrientation) {

        Activity currentActivity = _activityProvider.getActivity();
        if(currentActivity == null) {
            return;
        }
        // Only the activity at the root of its task handles the change.
        if(!currentActivity.isTaskRoot()) {
            return;
        }

        View decorView = currentActivity.findViewById(android.R.id.content);
        if (decorView == null) {
            return;
        }
        String deviceOrientationString = deviceOrientation != null ? deviceOrientation.toString() : "undefined";
        String desiredOrientationString = _desiredOrientation != null ? _desiredOrientation.toString() : "undefined";
        Logger.log(String.format("[GT] DeviceOrientationHandler.onDeviceOrientationChanged %s (desired: %s)", deviceOrientationString, desiredOrientationString));

        // Changes to any other orientation are ignored. On a match, cached information is
        // invalidated before the content view is resized to the activity's screen width and
        // height, and listeners are notified last.
        if (_desiredOrientation == deviceOrientation) {
            AndroidInformationProvider.invalidate();
            AndroidViewHelpers.invalidate();
            AndroidViewHelpers.setSize(decorView, AndroidViewHelpers.getScreenWidth(currentActivity), AndroidViewHelpers.getScreenHeight(currentActivity));

            super.onDeviceOrientationChanged(deviceOrientation);
        }
    }
}
