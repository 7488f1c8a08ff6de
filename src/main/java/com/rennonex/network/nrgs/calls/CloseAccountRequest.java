/*
 * Builds the POST to "closeAccount" v1 that carries the password, with the client session id sent
 * in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class CloseAccountRequest extends BasicPostRequest {
	
    public CloseAccountRequest(String password, String clientSessionId) {
    	super("closeAccount", "v1", new Object[] { "password", password });
        setHeaderProperty("X-nrgs-token", clientSessionId);
    }
}
