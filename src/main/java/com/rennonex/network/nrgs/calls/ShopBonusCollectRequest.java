/*
 * Posts to shopBonus/collect with no parameters, sending the session token header and routing the
 * call to the social API module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

/**
 * Collects a shop bonus.
 * 
 */
public class ShopBonusCollectRequest extends BasicPostRequest {
		
	public ShopBonusCollectRequest(String sessionToken) {
        super("shopBonus/collect", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
        setApiModule(ApiModule.social);
    }
}
