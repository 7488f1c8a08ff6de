/*
 * Reads the country block of a geoip body into a CountryInfo.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.CountryInfo;

import java.util.Hashtable;

public class GeoipResponse extends BasicJsonResponse {

	/**
	 * Null when the status is not ok or the country key is null.
	 */
	public CountryInfo countryInfo;
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
			return new GeoipResponse(body, headers, responseCode);
		}
	};

	public GeoipResponse(Hashtable code, Hashtable headers, int responseCode) {
		super(code, headers, responseCode);
		// The context is set to the body first and then replaced by the nested country table. It
		// is not restored, so later lookups on this object resolve inside country.
		setContext(code);
		if (status.isOk() && !isNullIgnoreCase("country")) {
			setContext(getHashtableIgnoreCase("country"));
			{
				countryInfo = new CountryInfo();
				countryInfo.uri = getStringIgnoreCase("href", null);
				countryInfo.code = getStringIgnoreCase("code", null);
				countryInfo.iso3Code = getStringIgnoreCase("iso3", null);
				countryInfo.name = getStringIgnoreCase("name", null);
				// The integer fields default to null, so values that are absent stay null rather
				// than zero.
				countryInfo.minAgeToRegister = getIntegerIgnoreCase("minAgeToRegister", null);
				countryInfo.minAgeNoParentalConsent = getIntegerIgnoreCase("minAgeNoParentalConsent", null);
				countryInfo.phoneCallCode = getIntegerIgnoreCase("phoneCallCode", null);
			}
		}
	}
}
