/*
 * Reads the consent state. Top-level fields give the latest consent version and whether it was
 * accepted, and an optional "lastKnownConsent" object gives the last recorded decision. The
 * constructor is private, so the builder is the only way to create this response.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ConsentGetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new ConsentGetResponse(hashtable, headers, statusCode);
        }
    };

    @SuppressWarnings({ "rawtypes" })
	private ConsentGetResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        
        // When the status is not OK, every field stays null and the status is not changed here.
        if (status.isOk()) {
        	hasLatestConsentAccepted = getBooleanIgnoreCase("hasAcceptedLatestVersion", null);
        	latestConsentVersion = getStringIgnoreCase("consentLatestVersion", null);

        	// When this object is absent, the lastKnown fields and isFirstAcceptance stay null.
        	Hashtable lastKnownConsent =  getHashtableIgnoreCase("lastKnownConsent", null);
        	if (lastKnownConsent != null) {
        		// Switches the getters to the nested object, so the reads below come from it
        		// rather than from the top level.
        		setContext(lastKnownConsent);
        		hasLastKnownConsentAccepted = getBooleanIgnoreCase("wasAccepted", null);
            	lastKnownConsentVersion = getStringIgnoreCase("consentVersion", null);
            	lastKnownConsentDate = getStringIgnoreCase("consentDateUtc", null);
            	isFirstAcceptance = getBoolean("isFirstAcceptance", null);
        	}
        
        }
    }

	
	public String latestConsentVersion;
	public Boolean hasLatestConsentAccepted;
	
	public String lastKnownConsentVersion;
	public Boolean hasLastKnownConsentAccepted;
	public String lastKnownConsentDate;
	public Boolean isFirstAcceptance;
}
