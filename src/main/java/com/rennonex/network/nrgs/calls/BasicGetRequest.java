/*
 * Base for GET calls, which asks the server for JSON encoded as UTF-8.
 */
package com.rennonex.network.nrgs.calls;

class BasicGetRequest extends BasicRequest {

    protected BasicGetRequest(String resourcePath, String apiVersion) {
        super(resourcePath, apiVersion, "GET");
        setHeaderProperty("Accept", "application/json; charset=utf-8");
    }
}
