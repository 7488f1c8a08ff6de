/*
 * Describes a GET call to "coinpacks/vippoints" with no extra parameters and language exclusion
 * turned on.
 */
package com.rennonex.network.mobilecore.calls;

public class VipCoinpacksGetRequest extends BasicGetRequest {
	public static final String METHOD_VIP_COINPACKS = "coinpacks/vippoints";

	public VipCoinpacksGetRequest() {
		super(METHOD_VIP_COINPACKS, null, null);
		setExcludeLanguage(true);
	}
}
