/*
 * Reads the new balance and the list of claimed bonus ids from the body.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ClaimableBonusesClaimBonusesResponse extends BasicJsonResponse {

	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new ClaimableBonusesClaimBonusesResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public long newBalance;
	public List<Integer> claimedBonusIds = new ArrayList<Integer>();
	
	public ClaimableBonusesClaimBonusesResponse(Hashtable context, Hashtable headers, int statusCode) {
		super(context, headers, statusCode);
		if (status.isOk()) {
			this.newBalance = this.getLongIgnoreCase("newBalance", 0L);
			final Vector claimed = this.getVectorIgnoreCase("claimedBonusIds");
			// A missing claimedBonusIds array marks DESERIALIZATION_ERROR even though newBalance
			// has already been read.
			if (status.isOk() && claimed != null) {
				for (Object id : claimed) {
					// Only Double entries are kept, truncated to int, so 17.0 becomes 17; entries
					// of any other type are dropped.
					if (id instanceof Double) {
						claimedBonusIds.add(Integer.valueOf(((Double)id).intValue()));
					}
				}
			} else {
				status.update(DESERIALIZATION_ERROR);
			}
		} else {
			status.update(DESERIALIZATION_ERROR);
		}
	}
}
