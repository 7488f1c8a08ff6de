/*
 * Static helpers that build the FairBid user id string and map a bonus type to its configured
 * placement.
 */
package com.rennonex.videoads;

import com.ixledor.gta.app.models.ApiConfigModel;

public class FyberVideoAdsHelper
{

    public static String getServerId(String userId, VideoBonusType videoBonusType, String bonusId)
    {
        // A null or empty user id, or a null bonus type, yields null rather than a partial string.
        if (userId == null || userId.isEmpty())
            return null;

        String serverId = "";
        {
            serverId = serverId.concat("pid" + "=" + userId);
        }

        if (videoBonusType == null){
            return null;
        }

        {
            // For example, user "42" with LevelUp gives "pid=42&bt=2"; cbid is appended,
            // lowercased, only for a non-empty bonusId.
            serverId = serverId.concat("&bt" + "=" + videoBonusType.getServerId());
        }

        if (bonusId != null && !bonusId.isEmpty())
        {
            serverId = serverId.concat("&cbid" + "=" + bonusId.toLowerCase());
        }

        return serverId;
    }

    public static String getPlacementStringForVideoBonusType(ApiConfigModel.FyberConfig fyberConfig, VideoBonusType videoBonusType)
    {
        // A null videoBonusType throws a NullPointerException from the switch.
        switch (videoBonusType)
        {
            case Lobby:
                return fyberConfig.placementLobby;
            default:
                return null;
        }
    }
}
