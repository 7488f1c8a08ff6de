/*
 * Builds a v1 GET for the dpp endpoint with no token header and no parameters.
 */
package com.rennonex.network.nrgs.calls;

public class DppRequest extends BasicGetRequest {
    public DppRequest() {
        super("dpp", "v1");
    }
}
