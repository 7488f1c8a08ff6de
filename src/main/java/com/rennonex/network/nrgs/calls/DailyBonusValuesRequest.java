/*
 * Builds the authenticated GET for "dailyBonus/values" v1 in the social API module, with the
 * session token sent in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class DailyBonusValuesRequest extends BasicGetRequest {

    public DailyBonusValuesRequest(String sessionToken) {
        super("dailyBonus/values", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.social);
    }

}
