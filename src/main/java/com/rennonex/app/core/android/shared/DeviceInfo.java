package com.rennonex.app.core.android.shared;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen of the device in pixels, and its density as a scale factor (2.75 on a 440 dpi
 * screen).
 */
public class DeviceInfo {
    public int resolutionWidth;
    public int resolutionHeight;
    public float floatDensity;

    public DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        resolutionWidth = metrics.widthPixels;
        resolutionHeight = metrics.heightPixels;
        floatDensity = metrics.density;
    }
}
