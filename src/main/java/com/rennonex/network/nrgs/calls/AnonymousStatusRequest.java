/*
 * Builds an unauthenticated v1 GET for the anonymous account status.
 */
package com.rennonex.network.nrgs.calls;

public class AnonymousStatusRequest extends BasicGetRequest {
    
    public AnonymousStatusRequest() {
        super("anonymous/status", "v1");
    }
}
