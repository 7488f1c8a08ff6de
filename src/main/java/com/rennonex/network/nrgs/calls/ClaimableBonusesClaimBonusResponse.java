/*
 * Reads "newBalance" from the body and defaults it to 0 when missing. On an already failed status
 * it marks DESERIALIZATION_ERROR, and newBalance then stays 0.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class ClaimableBonusesClaimBonusResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new ClaimableBonusesClaimBonusResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public long newBalance;
	
	public ClaimableBonusesClaimBonusResponse(Hashtable context, Hashtable headers, int responseCode) {
		super(context, headers, responseCode);
		if (status.isOk()) {
			this.newBalance = this.getLongIgnoreCase("newBalance", 0L);
		} else {
			status.update(DESERIALIZATION_ERROR);
		}
	}
}
