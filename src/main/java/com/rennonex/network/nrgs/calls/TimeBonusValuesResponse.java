package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BonusAvailability;

import java.util.Hashtable;

/**
 * Returns the v1 response upon reading out the values of the time based bonus
 */
public class TimeBonusValuesResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
		{
			return new TimeBonusValuesResponse(data, headers, responseCode);
		}
	};

	/**
	 * reports in a formatted way how much time remaining until the next bonus is available
	 */
	public String nextTimedBonusAvailableIn;

	/**
	 * time in milliseconds until the next bonus is available
	 */
	public long nextTimedBonusAvailableInMillis;

	/**
	 * reports the availability state of the next time based bonus in the moment of the request
	 */
	public BonusAvailability availabilityNextBonus;

	/** the amount of money the player should receive when she/he collects the time based bonus */
	public long timedBonusValue;

	/** returns the root value of the time based bonus */
	public long timedBonusBaseValue;

	/** reports the formatted time interval between two collectable bonuses */
	public String timedBonusInterval;

	/** reports the interval length between two time based consecutive collectable bonus amount */
	public int timedBonusIntervalInMinutes;

	/** the nr of percentage points of the booster impact might be negative or positive */
	public int boosterPercentage;

	public TimeBonusValuesResponse(Hashtable data, Hashtable headers, int responseCode)
	{
		super(data, headers, responseCode);

		// Numbers default to 0 and strings to null when a key is absent; on a non-ok status every
		// field keeps its Java default.
		if (status.isOk())
		{
			nextTimedBonusAvailableIn = getStringIgnoreCase("nextTimedBonusAvailableIn", null);
			// The JSON key ends in InMilliseconds while the field ends in InMillis; renaming one
			// needs the other kept in step.
			nextTimedBonusAvailableInMillis = getLongIgnoreCase("nextTimedBonusAvailableInMilliseconds", 0L);
			availabilityNextBonus = BonusAvailability.fromString(getStringIgnoreCase("availabilityNextBonus", null));
			timedBonusValue = getLongIgnoreCase("timedBonusValue", 0L);
			timedBonusBaseValue = getLongIgnoreCase("timedBonusBaseValue", 0L);
			timedBonusInterval = getStringIgnoreCase("timedBonusInterval", null);
			timedBonusIntervalInMinutes = getIntIgnoreCase("timedBonusIntervalInMinutes", 0);
			// Can be negative or positive; 0 both when absent and when there is no booster impact.
			boosterPercentage = getIntIgnoreCase("boosterPercentage", 0);
		}
	}
}
