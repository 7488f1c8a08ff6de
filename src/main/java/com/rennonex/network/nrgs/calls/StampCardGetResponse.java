package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Returns the response upon reading out the stamp card configuration
 */
public class StampCardGetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
		{
			return new StampCardGetResponse(data, headers, responseCode);
		}
	};

	/** returns how much stamps are collected */
	public long collectedStamps;

	/** returns how much stamps are needed */
	public long requiredStamps;

	/** returns victory bonus amounts */
	public long bonusAmount;

	/**
	 * Seconds left, as sent under timeToEndInSeconds; 0 when absent.
	 */
	public long timeToEndInSeconds;

	/** returns the expiration of the stamp card configuration */
	public String expireAt;

	public StampCardGetResponse(Hashtable data, Hashtable headers, int responseCode)
	{
		super(data, headers, responseCode);

		// Fields keep their Java defaults of 0 and null when the status is not ok.
		if (status.isOk())
		{
			collectedStamps =getLongIgnoreCase("collectedStamps",0L);
			requiredStamps = getLongIgnoreCase("requiredStamps", 0L);
			bonusAmount = getLongIgnoreCase("bonusAmount", 0L);
			timeToEndInSeconds = getLongIgnoreCase("timeToEndInSeconds", 0L);
			// expireAt stays the raw string, and null when absent.
			expireAt = getStringIgnoreCase("expireAt", null);
		}
	}
}
