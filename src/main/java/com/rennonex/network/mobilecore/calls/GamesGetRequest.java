/*
 * Builds the V2 game collection GET request for a country, with the region parameter fixed to the
 * literal empty.
 */
package com.rennonex.network.mobilecore.calls;

public class GamesGetRequest extends BasicGetRequest
{
    public GamesGetRequest(String locationApiVersion, String country)
    {
        super("GameCollection", "V2", BasicGetRequest.getParamsString(new Object[]{
                "v", locationApiVersion, "region", "empty",
                "country", country}));
    }
    
}
