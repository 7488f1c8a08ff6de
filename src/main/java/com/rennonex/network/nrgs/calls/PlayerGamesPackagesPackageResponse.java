/*
 * Reads one package's progress from the response: rounds played, total rounds, amount won, and its
 * currency code and symbol. Outside code creates it through the static builder. Each field is
 * filled only when the base class reports an ok status.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PlayerGamesPackagesPackageResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayerGamesPackagesPackageResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public String currencyCode;
	public String currencySymbol;
	public Integer roundsPlayed;
	public Integer roundsTotal;
	public Double wonAmount;

    private PlayerGamesPackagesPackageResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

    	super(responseBody, responseHeaders, requestStatus);

		// Every getter passes null as its default, so each field stays null when its key is absent
		// or the status is not ok.
		if (status.isOk()) {
			roundsPlayed = getIntegerIgnoreCase("roundsPlayed", null);
			roundsTotal = getIntegerIgnoreCase("roundsTotal", null);
			wonAmount = getDoubleIgnoreCase("wonAmount", null);
			currencyCode = getStringIgnoreCase("currencyCode", null);
			currencySymbol = getStringIgnoreCase("currencySymbol", null);
		}
		
    }

}
