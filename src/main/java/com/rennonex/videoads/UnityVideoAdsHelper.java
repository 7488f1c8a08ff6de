/*
 * Builds a user id string in one of two formats chosen by UnityVideoAdsServeridFormat, and gives a
 * fixed placement name.
 */
package com.rennonex.videoads;

public class UnityVideoAdsHelper
{

    public static String getUserId(String userId, VideoBonusType videoBonusType, String testGroup, String bonusId, UnityVideoAdsServeridFormat serveridFormat)
    {
        String _userId = userId;
        // Userid or a null format returns userId unchanged, even when it is null or empty.
        if (serveridFormat == UnityVideoAdsServeridFormat.Extended)
        {
            _userId = getExtendedUserId(userId, videoBonusType, testGroup, bonusId);
        }
        return _userId;
    }


    // Extended userId format:

    // u=<USER_ID>&bt=<BONUS_TYPE>&tg=<TEST_GROUP>&cbid=<CLAIM_BONUS_ID>

    // u: user id
    // bt: video bonus type
    // tg: test group (only if needed)
    // cbid: claim bonus id (only if needed)

    private static String getExtendedUserId(String userId, VideoBonusType videoBonusType, String testGroup, String bonusId)
    {
        // Returns null for a missing user id or bonus type, as the FairBid builder does.
        if (userId == null || userId.isEmpty())
            return null;

        String extendedUserId = "";
        {
            extendedUserId = extendedUserId.concat("u" + "=" + userId);
        }

        if (videoBonusType == null){
            return null;
        }

        {
            extendedUserId = extendedUserId.concat("&bt" + "=" + videoBonusType.getServerId());
        }

        // Only LevelUp carries tg, defaulting to "a"; for example "7", LevelUp, no test group and
        // bonusId "X1" give "u=7&bt=2&tg=a&cbid=x1".
        if (videoBonusType == VideoBonusType.LevelUp)
        {
            if (testGroup != null && !testGroup.isEmpty())
            {
                extendedUserId = extendedUserId.concat("&tg" + "=" + testGroup.toLowerCase());
            }
            else
            {
                extendedUserId = extendedUserId.concat("&tg" + "=" + "a");
            }
        }

        if (bonusId != null && !bonusId.isEmpty())
        {
            extendedUserId = extendedUserId.concat("&cbid" + "=" + bonusId.toLowerCase());
        }

        return extendedUserId;
    }

    public static String getPlacementId()
    {
        return "rewardedVideo";
    }
}
