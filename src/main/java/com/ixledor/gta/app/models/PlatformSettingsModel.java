/*
 * Gives typed read access to four platform settings kept in model storage under fixed snake_case
 * keys. The constructor registers each key with its value type. Each getter only reads: absent
 * booleans read as false, absent integers as 0, and absent URLs as null. This class never writes
 * any of the values.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

public class PlatformSettingsModel extends Model {

    public static final String MODEL_KEY = "PlatformSettings";

    public static final String REGISTER_EMAIL_OPTIONAL = "register_email_optional";
    public static final String PROMOTION_PHARAOS_WAY_URL = "promotion_pharaos_way_url";
    public static final String PROMOTION_BLACK_JACK_URL = "promotion_black_jack_url";
    public static final String MINIMUM_APP_VERSION_FOR_GAME_ICONS = "minimum_app_version_for_game_icons";

    public PlatformSettingsModel(IoHandler ioHandler) {
        super(MODEL_KEY, ioHandler);
        add(REGISTER_EMAIL_OPTIONAL, Boolean.class);
        add(PROMOTION_PHARAOS_WAY_URL, String.class);
        add(PROMOTION_BLACK_JACK_URL, String.class);
        add(MINIMUM_APP_VERSION_FOR_GAME_ICONS, Integer.class);
    }

    public boolean isEmailOptional() {
        // Returns false when the setting is absent.
        return Boolean.TRUE.equals(get(REGISTER_EMAIL_OPTIONAL));
    }

    /**
     * Returns null when the setting is absent, so callers must handle a missing promotion URL.
     */
    public String getPromotionPharaosWayUrl() {
        return (String) get(PROMOTION_PHARAOS_WAY_URL);
    }

    public String getPromotionBlackJackUrl() {
        return (String) get(PROMOTION_BLACK_JACK_URL);
    }

    public int getMinimumAppVersionForGameIcons() {
        // Returns 0 when the setting is absent, so any positive minimum version is at least 0.
        return (int) get(MINIMUM_APP_VERSION_FOR_GAME_ICONS, 0);
    }

}
