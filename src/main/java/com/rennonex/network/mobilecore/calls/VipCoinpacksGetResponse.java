/*
 * Builds a map from tier name to VIP points from the "__content__" vector when the status is OK.
 * Each table element becomes the read context before its tier and points are read.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class VipCoinpacksGetResponse extends BasicResponse {

    private static final String VIP_POINTS = "VIPPoints";
    private static final String TIER = "Tier";
    
    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int http_response_code) {
			return new VipCoinpacksGetResponse(content, headers, http_response_code);
		}
	};

	public final Map<String, Integer> coinpacksMap = new HashMap<>();
	
	public VipCoinpacksGetResponse(Hashtable content, Hashtable headers, int http_response_code) {
		super(content, headers, http_response_code);
		if (this.status.isOk()) {
			Vector v = getVectorIgnoreCase("__content__");
			if (v != null) {
				for (Object o : v) {
					if (o instanceof Hashtable) {
						setContext((Hashtable) o);
						String tier = getStringIgnoreCase(TIER, null);
						// A null default, unlike the zero defaults for benefits, lets an entry
						// missing either field be dropped instead of stored as zero.
						Integer vipPoints = getIntegerIgnoreCase(VIP_POINTS, null);
						if (tier != null && vipPoints != null) {
							// A duplicate tier overwrites the earlier value.
							coinpacksMap.put(tier, vipPoints);
						}
					}
				}
			}
		}
	}
}
