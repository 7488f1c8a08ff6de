/*
 * Builds a GET to the v1 documentsPerCountry endpoint, with the country id appended as a query
 * parameter and the token in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

public class DocumentsPerCountryRequest extends BasicGetRequest {

    public static final String PARAM_COUNTRY = "country";


    public DocumentsPerCountryRequest(String countryId, String token) {
        super("documentsPerCountry", "v1");
        // The id is inserted into the URL exactly as given.
        setUrlString(String.format("%s?%s=%s", getUrlString(), PARAM_COUNTRY, countryId));
        setHeaderProperty("X-nrgs-token", token);
    }
}
