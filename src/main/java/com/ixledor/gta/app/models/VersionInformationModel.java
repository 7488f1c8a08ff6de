/*
 * Tracks which app version code is running and whether it is newer than the stored one. The
 * current and previous codes are persistent model values, while the first-run flag is a plain
 * model value. Callers pass the running code to update, which moves the stored code into the
 * previous slot before the readers report the result.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class VersionInformationModel extends Model {

    public final static String MODEL_KEY = "VersionInformationModel";

    public final static String CURRENT_APP_VERSION = "CurrentAppVersion";
    public final static String PREVIOUS_APP_VERSION = "PreviousAppVersion";
    public final static String CURRENT_APP_VERSION_RUN_FIRST_TIME = "CurrentAppVersionRunFirstTime";

    public VersionInformationModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);
        addPersistent(CURRENT_APP_VERSION, Integer.class);
        addPersistent(PREVIOUS_APP_VERSION, Integer.class);
        add(CURRENT_APP_VERSION_RUN_FIRST_TIME, Boolean.class);
    }

    /**
     * Example: with 5 stored, update(6) gives previous 5, first-run true and current 6. With
     * nothing stored the current code reads -1, so any non-negative code counts as a first run.
     */
    public void update(int versionCode) {
        int currentVersion = getCurrentAppVersion();
        beginTransaction()
                .set(PREVIOUS_APP_VERSION, currentVersion)
                .set(CURRENT_APP_VERSION_RUN_FIRST_TIME, currentVersion < versionCode)
                .set(CURRENT_APP_VERSION, versionCode)
                .commit();
    }

    public boolean isCurrentAppVersionRunTheFirstTime() {
        return (Boolean) get(CURRENT_APP_VERSION_RUN_FIRST_TIME);
    }

    public int getCurrentAppVersion() {
        return get(CURRENT_APP_VERSION, -1);
    }

    public int getPreviousAppVersion() {
        return get(PREVIOUS_APP_VERSION, -1);
    }
}
