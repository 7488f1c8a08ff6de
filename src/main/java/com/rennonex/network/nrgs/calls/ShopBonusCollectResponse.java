/*
 * Wraps the reply to collecting a shop bonus and reads the awarded amount. The static builder
 * creates instances from parsed data, headers and HTTP status code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Result of collecting a shop bonus, with the awarded bonus amount.
 * 
 *
 */
public class ShopBonusCollectResponse extends BasicJsonResponse {
	
	 public static final ResponseBuilder builder =  new ResponseBuilder<Hashtable>() {
 		public IResponse buildResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
 			return new ShopBonusCollectResponse(data, headers, HTTPStatusCode);
	     }
	 };
	 
	 /**
	  * Null when the status is not OK; it is also null when the key is missing, because the lookup
	  * passes null as its default.
	  */
	 public Long awardedBonusAmount;
	 
	 public ShopBonusCollectResponse(Hashtable data, Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);
		if(status.isOk()) {
			awardedBonusAmount = getLongIgnoreCase("awardedBonusAmount", null);
		}
	}
}
