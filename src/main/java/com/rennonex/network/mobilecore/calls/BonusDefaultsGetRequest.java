/*
 * Issues a GET to "defaults/bonus" with no version or query string, and marks the request to
 * exclude the phone language.
 */
package com.rennonex.network.mobilecore.calls;

/**
 * Returns the game bonus configuration defaults
 * 
 *
 */

public class BonusDefaultsGetRequest extends BasicGetRequest
{
    private static final String METHOD_BONUS_DEFAULTS = "defaults/bonus";

    public BonusDefaultsGetRequest()
    {
        super(METHOD_BONUS_DEFAULTS, null, null);
        setExcludeLanguage(true);
    }
}
