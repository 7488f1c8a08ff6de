/*
 * Builds the V1 "Products" GET request with "v" and "timedCoinPack" passed through
 * getParamsString.
 */
package com.rennonex.network.mobilecore.calls;

public class ProductsGetRequest extends BasicGetRequest {

	public ProductsGetRequest(String version, Boolean timedCoinPack) {
		super("Products", "V1", getParamsString("v", version, "timedCoinPack", timedCoinPack));		
	}
}
