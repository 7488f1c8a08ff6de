package com.rennonex.network.mobilecore.calls;

/**
 * Requests the expected bonus amount for a player of the given level.
 *
 */
public class BonusPreviewGetRequest extends BasicGetRequest {
    private static final String METHOD = "Social/GetBonusPreview";
    private static final String PARAM_VERSION = "v";
    private static final String PARAM_PLAYER_LEVEL = "playerLevel";
    private static final String PARAM_BONUS_TYPE = "bonusType";

    /**
     * Constructor.
     * @param versionName Virtual version name
     * @param playerLevel Player level
     * @param bonusType Bonus type
     */
    public BonusPreviewGetRequest(String versionName, int playerLevel, String bonusType) {
        // For example, ("1.0", 5, "x") gives
        // "Social/GetBonusPreview?v=1.0&playerLevel=5&bonusType=x". playerLevel is always present,
        // while a null versionName or bonusType is dropped.
        super(METHOD, null, getParamsString(PARAM_VERSION, versionName, PARAM_PLAYER_LEVEL, playerLevel, PARAM_BONUS_TYPE, bonusType));
        setExcludeLanguage(true);
    }
}
