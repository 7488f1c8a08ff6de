/*
 * Posts to the path for one bonus id with an empty body and the social module; for example, id 42
 * gives claimableBonuses/42/claim-v1.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class ClaimableBonusesClaimBonusRequest extends BasicPostRequest {

	public ClaimableBonusesClaimBonusRequest (final long bonusId, final String accessToken) {
		super("claimableBonuses/" + bonusId + "/claim", "v1");
		setHeaderProperty("X-nrgs-token", accessToken);
		setApiModule(ApiModule.social);
	}
};
