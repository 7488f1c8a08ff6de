/*
 * Reads the country block of a geoip service body into a CountryInfoV2, which also carries a block
 * status parsed by CountryRestrictionType.fromString.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.CountryInfoV2;
import com.rennonex.network.nrgs.types.CountryRestrictionType;

import java.util.Hashtable;

public class GeoipServiceResponse extends BasicJsonResponse {

	public CountryInfoV2 countryInfo;
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
			return new GeoipServiceResponse(body, headers, responseCode);
		}
	};

	/**
	 * Package-private, so code outside this package gets instances through builder.
	 */
	GeoipServiceResponse(Hashtable code, Hashtable headers, int responseCode) {
		super(code, headers, responseCode);
		setContext(code);
		if (status.isOk() && !isNullIgnoreCase("country")) {
			// The context is not restored, so it stays on the nested country table after
			// construction.
			setContext(getHashtableIgnoreCase("country"));
			{
				countryInfo = new CountryInfoV2();
				// blockStatus is read with the overload that takes no default, unlike the other
				// fields.
				countryInfo.blockStatus = CountryRestrictionType.fromString(getStringIgnoreCase("blockStatus"));
				countryInfo.uri = getStringIgnoreCase("href", null);
				countryInfo.code = getStringIgnoreCase("code", null);
				countryInfo.iso3Code = getStringIgnoreCase("iso3", null);
				countryInfo.name = getStringIgnoreCase("name", null);
				countryInfo.minAgeToRegister = getIntegerIgnoreCase("minAgeToRegister", null);
				countryInfo.minAgeNoParentalConsent = getIntegerIgnoreCase("minAgeNoParentalConsent", null);
				countryInfo.phoneCallCode = getIntegerIgnoreCase("phoneCallCode", null);
			}
		}
	}
}
