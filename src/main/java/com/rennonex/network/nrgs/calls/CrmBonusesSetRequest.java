/*
 * Builds the authenticated POST to "crmBonuses/<bonusType>" in the social API module, with no body
 * arguments, a null version and the session token in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class CrmBonusesSetRequest extends BasicPostRequest {

    public CrmBonusesSetRequest(String bonusType, String sessionToken) {
        super("crmBonuses/" + bonusType, null);

        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.social);
    }

}
