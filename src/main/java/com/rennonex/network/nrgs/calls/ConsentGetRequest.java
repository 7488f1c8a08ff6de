/*
 * Builds the authenticated GET for "consent/consent" v1, with the consent type as a URL parameter
 * and the client session id in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ConsentType;

public class ConsentGetRequest extends BasicGetRequest {
	
    public ConsentGetRequest(ConsentType consentType, String clientSessionId) {
    	super("consent/consent", "v1");
    	addUrlParam("consentType", consentType);
        setHeaderProperty("X-nrgs-token", clientSessionId);
    }
}
