/*
 * Builds a GET on "countries" v1 whose path or query depends on which arguments are given.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.CountrySet;

public class CountriesRequest extends BasicGetRequest {
	

	public CountriesRequest(CountrySet countrySet, String countryCode, Boolean withRegions) {
    	super("countries", "v1");
    
    	// A country code takes precedence over the set: with withRegions true the URL becomes
    	// "<url>/DE/regions", otherwise "<url>/DE".
    	if (countryCode != null) {
    		if (withRegions != null && withRegions) {
    			setUrlString(String.format("%s/%s/%s", getUrlString(), countryCode, "regions"));
    		}
    		else setUrlString(String.format("%s/%s", getUrlString(), countryCode));
    		
    	}
    	else if (countrySet != null) {
    		// Used only when no country code is given; the set is added as the "set" query
    		// parameter, and with neither argument the plain list URL stays.
    		setUrlString(String.format("%s?%s=%s", getUrlString(), "set", countrySet.toString()));
    	}
    	
    	
    }
}
