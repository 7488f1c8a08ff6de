/*
 * Adds the id of the last purchased coinpack to the coinpack list that CoinpacksResponseBase
 * parses. The base constructor runs first, so a coinpack entry that fails there leaves the status
 * not OK, and this constructor then records DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class CoinpacksResponse extends CoinpacksResponseBase {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable hashtable,
				Hashtable headers, int statusCode) {
			return new CoinpacksResponse(hashtable, headers, statusCode);
		}
	};

	/**
	 * Stays null when the field is absent or when the status was not OK.
	 */
	public String lastPurchasedCoinpackId;

	
	@SuppressWarnings("rawtypes")
	public CoinpacksResponse(Hashtable body, Hashtable headers, int code) {
    	super(body, headers, code);
    	
    	if (status.isOk()) {
        	lastPurchasedCoinpackId = getStringIgnoreCase("lastPurchasedCoinpackId", null);
    	}
    	else status.update(DESERIALIZATION_ERROR);
	};	
}
