package com.ixledor.gta;

import android.app.Activity;

/**
 * Tracker handler of the Android builds: the trackers are created with an activity and follow the
 * activity lifecycle.
 */
public abstract class AndroidTrackerHandler extends TrackerHandler {

    public AndroidTrackerHandler(AppContext appContext) {
        super(appContext);
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void setActivity(Activity activity);

    /**
     * Creates and registers the platform's trackers.
     */
    public abstract void setupTrackers(Activity activity);
}
