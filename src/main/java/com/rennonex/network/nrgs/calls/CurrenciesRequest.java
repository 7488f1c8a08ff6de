/*
 * Builds a GET on "currencies" v1; a currency key that is not null is added as a path segment to
 * fetch one currency, as in "<url>/EUR".
 */
package com.rennonex.network.nrgs.calls;

public class CurrenciesRequest extends BasicGetRequest {
	

	public CurrenciesRequest(String currencyKey) {
    	super("currencies", "v1");
    
    	if (currencyKey != null) setUrlString(String.format("%s/%s", getUrlString(), currencyKey));
    }
}
