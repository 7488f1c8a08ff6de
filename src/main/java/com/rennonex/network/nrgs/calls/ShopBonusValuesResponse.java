package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BonusAvailability;

import java.util.Hashtable;

/**
 * Returns the v1 response upon reading out the values of the shop bonus
 */
public class ShopBonusValuesResponse extends BasicJsonResponse
{
	/**
	 * Creates one response per reply from the body table, the headers and the response code.
	 */
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
		{
			return new ShopBonusValuesResponse(data, headers, responseCode);
		}
	};
	/**
	 * returns the interval length between two shop bonus consecutive collectable bonus amount
	 */
	public int shopBonusIntervalInMinutes;

	/**
	 * returns the time in milliseconds, in which the next bonus is available
	 */
	public long nextShopBonusAvailableInMilliseconds;

	/**
	 * reports the availability state of the next shop bonus in the moment of the request
	 */
	public BonusAvailability availabilityNextBonus;

	/**
	 * the amount of money the player should receive when she/he collects the shop bonus
	 */
	public long shopBonusValue;

	public ShopBonusValuesResponse(Hashtable data, Hashtable additionalData, int responseCode)
	{
		super(data, additionalData, responseCode);

		// Fields are only read on an ok status; otherwise they keep 0 and null. Absent keys also
		// fall back to 0, and a missing availabilityNextBonus passes null to
		// BonusAvailability.fromString.
		if (status.isOk())
		{
			shopBonusIntervalInMinutes = getIntIgnoreCase("shopBonusIntervalInMinutes", 0);
			nextShopBonusAvailableInMilliseconds = getLongIgnoreCase("nextShopBonusAvailableInMilliseconds", 0L);
			availabilityNextBonus = BonusAvailability.fromString(getStringIgnoreCase("availabilityNextBonus", null));
			shopBonusValue = getLongIgnoreCase("shopBonusValue", 0L);
		}
	}
}
