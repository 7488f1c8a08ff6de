package com.rennonex.app.core.android.shared;

import android.app.Activity;

/**
 * Hands out the activity that is in front, or null while there is none.
 */
public interface IActivityProvider {
    Activity getActivity();
}
