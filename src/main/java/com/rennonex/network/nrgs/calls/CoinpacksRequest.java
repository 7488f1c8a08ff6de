/*
 * Builds the authenticated GET for "shop/coinpacks" v1, sending the session token in the
 * X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class CoinpacksRequest extends BasicGetRequest {

    public CoinpacksRequest(String sessionToken) {
        super("shop/coinpacks", "v1");
        setHeaderProperty("X-nrgs-token", sessionToken);
    }
}
