package com.rennonex.app.core.android.shared;

import android.app.Activity;

/**
 * Told each time another activity comes to the front.
 */
public interface IActivitySetter {
    void setActivity(Activity activity);
}
