/*
 * Builds a geoip GET url with the country code or IP appended as the last path segment.
 */
package com.rennonex.network.nrgs.calls;

public class GeoipRequest extends BasicGetRequest {

	public GeoipRequest(String countryCodeOrIp, String version) {
		super("geoip", version);
		setUrlString(String.format("%s/%s", getUrlString(), countryCodeOrIp));
	}

}
