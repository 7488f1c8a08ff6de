/*
 * Builds an authenticated GET request to v3/bonus/get, with platform, client, lang and playerID in
 * the query and the access token as a Bearer header.
 */
package com.rennonex.network.crm.calls;

public class BonusGetRequest extends BasicGetRequest {
    public BonusGetRequest(String platform, int playerId, String client, String lang, String accessToken) {
        super("v3/bonus/get", getParamsString(new Object[]{
                "platform", platform,
                "client", client,
                "lang", lang,
                "playerID", playerId
        }));

        setHeaderProperty("Authorization", "Bearer " + accessToken);
    }
}
