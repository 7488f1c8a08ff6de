/*
 * Builds the authenticated POST to "dailyBonus/collect" v1 in the social API module, with the
 * session token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class DailyBonusCollectRequest extends BasicPostRequest {

    public DailyBonusCollectRequest(String sessionToken) {
        super("dailyBonus/collect", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.social);
    }

}
