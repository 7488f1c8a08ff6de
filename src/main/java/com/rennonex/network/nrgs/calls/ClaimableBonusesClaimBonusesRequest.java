/*
 * Posts the bonus ids as a JSON array under "bonusIds" to the social module, copying them into a
 * Vector for serialization.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

import java.util.List;
import java.util.Vector;

public class ClaimableBonusesClaimBonusesRequest extends BasicPostRequest {

	public ClaimableBonusesClaimBonusesRequest(final List<Long> bonusIds, final String accessToken)
	{
		super("claimableBonuses/claim", "v1", null, new Object[] {
			"bonusIds",
			new Vector(bonusIds)
		});
		setHeaderProperty("X-nrgs-token", accessToken);
		setApiModule(ApiModule.social);
	}
}
