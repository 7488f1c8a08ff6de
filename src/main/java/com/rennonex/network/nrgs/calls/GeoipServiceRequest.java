/*
 * Builds the same url as GeoipRequest, with the code or IP as the last path segment, but routes it
 * to the geoip API module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class GeoipServiceRequest extends BasicGetRequest {

	public GeoipServiceRequest(String countryCodeOrIp, String version) {
		super("geoip", version);
		setUrlString(String.format("%s/%s", getUrlString(), countryCodeOrIp));
		setApiModule(ApiModule.geoip);
	}

}
