/*
 * Selects the user id format used by UnityVideoAdsHelper.
 */
package com.rennonex.videoads;

public enum UnityVideoAdsServeridFormat
{
    Userid,
    Extended,
    ;

    /**
     * Matches constant names ignoring case, so "extended" gives Extended; unknown or null input
     * returns null.
     */
    public static UnityVideoAdsServeridFormat fromStringIgnoreCase(String string)
    {
        for (UnityVideoAdsServeridFormat unityVideoAdsServeridFormat : UnityVideoAdsServeridFormat.values())
        {
            if (unityVideoAdsServeridFormat.toString().equalsIgnoreCase(string))
            {
                return unityVideoAdsServeridFormat;
            }
        }
        return null;
    }
}
