/*
 * Builds the authenticated GET for "crmBonuses/<bonusType>" in the social API module, passing null
 * as the version and the session token in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class CrmBonusesGetRequest extends BasicGetRequest {

    public CrmBonusesGetRequest(String bonusType, String sessionToken) {
        super("crmBonuses/" + bonusType, null);
        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.social);
    }

}
