/*
 * Resolves the country, the language and an aspect-ratio class for the device. Country and
 * language set in the cheats model override the locale-based values. The AppContext is held
 * weakly, so once it is gone the overrides are skipped and device values are used.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public abstract class InformationProvider extends DeviceInformation {
    
    private final WeakReference<AppContext> _appContext;
    
    private static final float WIDESCREEN_RATIO = 16f / 10f;
    private static final float ULTRA_WIDESCREEN_RATIO = 1.79f;

    public InformationProvider(AppContext appContext) {
        _appContext = new WeakReference<AppContext>(appContext);
    }

    public String getCountryCode() {
        AppContext appContext = WeakRefUtil.get(_appContext);
        if (appContext != null) {
            AppCheatsModel appCheatsModel = appContext.getAppCheatsModel();
            if(appCheatsModel!=null) {
                String cheatedCountry = appCheatsModel.getCheatedCountry();
                if(cheatedCountry != null) {
                    return cheatedCountry;
                }
            }
        }
        // The fallback is the default locale's country, lower-cased with the root locale so the
        // result does not depend on locale-specific casing rules.
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public String getLanguageCode() {
        AppContext appContext = WeakRefUtil.get(_appContext);
        if (appContext != null) {
            AppCheatsModel appCheatsModel = appContext.getAppCheatsModel();
            if(appCheatsModel != null) {
                String cheatedLanguage = appCheatsModel.getCheatedLanguage();
                if(cheatedLanguage != null) {
                    return cheatedLanguage;
                }
            }
        }

        // The device language passes three filters in order: excluded languages become "en",
        // mapped ones are replaced, and anything still unsupported becomes "en".
        String language = getDeviceLanguage();
        language = EXCLUDED_LANGUAGES.contains(language) ? "en" : language;
        language = MAPPED_LANGUAGES.containsKey(language) ? MAPPED_LANGUAGES.get(language) : language;
        language = SUPPORTED_LANGUAGES.contains(language) ? language : "en";

        return language;
    }

    protected AspectRatioType getAspectRatioType(double ratio) {

        // Thresholds are checked widest first. For example, 2.0 is ultra-widescreen; 16:9 (about
        // 1.778) falls just under 1.79, so it is widescreen, as is 1.6; 4:3 (about 1.333) is
        // standard.
        if (ratio >= ULTRA_WIDESCREEN_RATIO) {
            return AspectRatioType.ULTRAWIDESCREEN;
        }

        if (ratio >= WIDESCREEN_RATIO) {
            return AspectRatioType.WIDESCREEN;
        }

        return AspectRatioType.STANDARD;
    }

}
