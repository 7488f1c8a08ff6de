/*
 * Chooses the drawable archive name for the dynamic theme, "android/drawable-<qualifier>.zip". The
 * qualifier comes from the device type and screen density reported by InformationProvider and, for
 * non-phones, from the screen size bucket in the context's configuration.
 */
package com.ixledor.gta;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.util.DeviceInformation;

public class AndroidDynamicThemeUtil extends DynamicThemeUtil {

    private final Context _context;
    private final InformationProvider _infoProvider;

    public AndroidDynamicThemeUtil(Context context, InformationProvider infoProvider) {
        _context = context;
        _infoProvider = infoProvider;
    }

    @Override
    public String getPostfix() {
        // For a phone at DENSITY_XHIGH this gives "android/drawable-xhdpi.zip".
        return "android/drawable-" + getAssetQualifier() + ".zip";
    }

    private String getAssetQualifier() {
        int densityDpi = _infoProvider.getDpi();
        DeviceInformation.DeviceType deviceType = _infoProvider.getDeviceType();
        // Phones use three buckets: up to high density maps to hdpi, xhigh to xhdpi, and
        // everything else to xxhdpi, including densities not listed such as 260 or 280.
        if (deviceType == DeviceInformation.DeviceType.PHONE) {
            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                case DisplayMetrics.DENSITY_MEDIUM:
                case DisplayMetrics.DENSITY_TV:
                case DisplayMetrics.DENSITY_HIGH:
                    return "hdpi";
                case DisplayMetrics.DENSITY_XHIGH:
                    return "xhdpi";
                case DisplayMetrics.DENSITY_400:
                case DisplayMetrics.DENSITY_XXHIGH:
                case DisplayMetrics.DENSITY_560:
                case DisplayMetrics.DENSITY_XXXHIGH:
                default:
                    return "xxhdpi";
            }
        } else {
            // Masking keeps only the size bits of screenLayout, yielding one of the
            // SCREENLAYOUT_SIZE constants.
            int screenSize = _context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    return "large-mdpi";

                // Large screens, and any size not matched elsewhere including undefined, choose by
                // density: low or medium gives large-mdpi, the listed higher densities give
                // large-xhdpi, and unlisted ones such as 260 fall to sw720dp-xhdpi.
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                default:
                    switch (densityDpi) {
                        case DisplayMetrics.DENSITY_LOW:
                        case DisplayMetrics.DENSITY_MEDIUM:
                            return "large-mdpi";

                        case DisplayMetrics.DENSITY_TV:
                        case DisplayMetrics.DENSITY_HIGH:
                        case DisplayMetrics.DENSITY_XHIGH:
                        case DisplayMetrics.DENSITY_400:
                        case DisplayMetrics.DENSITY_XXHIGH:
                        case DisplayMetrics.DENSITY_560:
                        case DisplayMetrics.DENSITY_XXXHIGH:
                            return "large-xhdpi";

                        default:
                            return "sw720dp-xhdpi";
                    }

                // A switch matches case labels regardless of their position, so an xlarge screen
                // comes here and not to the default above.
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    return "sw720dp-xhdpi";
            }
        }
    }



}
