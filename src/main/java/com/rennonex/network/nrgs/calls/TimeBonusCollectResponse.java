/*
 * Wraps the answer to the time bonus collect call; the static builder creates it from the parsed
 * body, headers and response code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Returns the v1 response upon collecting the time based bonus
 */
public class TimeBonusCollectResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable additionalData, int responseCode)
		{
			return new TimeBonusCollectResponse(data, additionalData, responseCode);
		}
	};

	/** contains the time based bonus value */
	public Long awardedBonusAmount;

	public TimeBonusCollectResponse(Hashtable data, Hashtable additionalData, int responseCode)
	{
		super(data, additionalData, responseCode);

		if (status.isOk())
		{
			// The boxed Long stays null when status is not ok, and null, not 0, is passed as the
			// lookup default.
			awardedBonusAmount = getLongIgnoreCase("awardedBonusAmount", null);
		}
	}
}
