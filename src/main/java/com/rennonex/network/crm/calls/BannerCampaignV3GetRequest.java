/*
 * Builds an authenticated GET request to the v3/bonus/banners endpoint, putting platform, client,
 * lang and playerID in the query string and the access token in a Bearer Authorization header.
 */
package com.rennonex.network.crm.calls;

public class BannerCampaignV3GetRequest extends BasicGetRequest {
    public BannerCampaignV3GetRequest(String platform, int playerId, String client, String lang, String accessToken) {
        super("v3/bonus/banners", getParamsString(new Object[] {
                "platform", platform,
                "client", client,
                "lang", lang,
                "playerID", playerId
        }));

        setHeaderProperty("Authorization", "Bearer " + accessToken);
    }
}
