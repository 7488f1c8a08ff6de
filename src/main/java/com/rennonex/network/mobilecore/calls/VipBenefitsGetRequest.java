/*
 * Describes a GET call to "vip/benefits" with no extra parameters and language exclusion turned
 * on.
 */
package com.rennonex.network.mobilecore.calls;

public class VipBenefitsGetRequest extends BasicGetRequest {
	private static final String METHOD_VIP_BENEFITS = "vip/benefits";

	public VipBenefitsGetRequest() {
		super(METHOD_VIP_BENEFITS, null, null);
		setExcludeLanguage(true);
	}
}
