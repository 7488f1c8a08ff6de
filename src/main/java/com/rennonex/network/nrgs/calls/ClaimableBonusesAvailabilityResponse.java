/*
 * Collects the body's "availableClaimableBonusTypes" strings into availableBonuses, which starts
 * empty and stays empty when parsing fails.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ClaimableBonusesAvailabilityResponse extends BasicJsonResponse {
	
	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new ClaimableBonusesAvailabilityResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public List<String> availableBonuses = new ArrayList<String>();
	
	ClaimableBonusesAvailabilityResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
		if (status.isOk()) {
			final Vector bonusTypes = getVectorIgnoreCase("availableClaimableBonusTypes");
			// A failed lookup or an absent array marks DESERIALIZATION_ERROR; a non-String element
			// would throw ClassCastException from the cast.
			if (status.isOk() && bonusTypes != null) {
				for (Object type : bonusTypes) {
					availableBonuses.add((String)type);
				}
			} else {
				status.update(DESERIALIZATION_ERROR);
			}
		} else {
			// Status had already failed on entry, and it is still updated with
			// DESERIALIZATION_ERROR.
			status.update(DESERIALIZATION_ERROR);
		}
	}
	
};
