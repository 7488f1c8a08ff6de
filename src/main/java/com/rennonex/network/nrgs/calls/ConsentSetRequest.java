/*
 * Builds the authenticated POST to "consent/consent" v1, sending the consent type and the accepted
 * flag as URL parameters.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ConsentType;

public class ConsentSetRequest extends BasicPostRequest {
	
	
	public ConsentSetRequest(ConsentType consentType, boolean hasAccepted, String clientSessionId) {
        super("consent/consent", "v1");
        // A null consent type is sent as an empty string rather than being left out.
        addUrlParams(new Object [] {"consentType",  (consentType==null) ? "" : consentType,  "accepted", hasAccepted});
        setHeaderProperty("X-nrgs-token", clientSessionId);
    }
}
