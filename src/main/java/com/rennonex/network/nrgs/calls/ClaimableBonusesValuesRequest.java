package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.types.ClaimableBonus;

/**
 * Automation class for the bonuses value module call. A null bonus type
 * requests the values without a bonus type filter.
 */
public class ClaimableBonusesValuesRequest extends BasicGetRequest {

	public ClaimableBonusesValuesRequest (final ClaimableBonus.Type bonusType, final String token) {
		super("claimableBonuses/values", "v1");
		String url = getUrlString();
		if(bonusType != null) {
			// The filter is appended with "?" as the only query parameter, e.g. "?bonusType=" plus
			// the type's string form.
			url += String.format("?%s=%s", "bonusType", bonusType.toString());
		}
		setUrlString(url);
		setHeaderProperty("X-nrgs-token", token);
		setApiModule(ApiModule.social);
	}
}
