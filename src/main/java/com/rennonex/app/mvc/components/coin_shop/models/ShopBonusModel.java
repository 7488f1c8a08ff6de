/*
 * Model that holds a shop bonus as four nullable typed entries: an availability flag, a winning
 * amount, the millis until the bonus is next available, and an end time. setShopBonusValues writes
 * the last three in one transaction and logs them. It sets the flag to true only while the flag is
 * unset, so an explicit false stays. clearModel resets all four entries to null.
 */
package com.rennonex.app.mvc.components.coin_shop.models;

import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Locale;

public class ShopBonusModel extends Model
{
	public static final String MODEL_KEY = "ShopBonus";

	public static final String AVAILABLE = "shopBonusAvailable";
	public static final String WINNING_AMOUNT = "shopBonusWinningAmount";
	public static final String NEXT_AVAILABLE_MILLIS = "nextAvailableMillis";
	public static final String END_TIME = "endTime";

	public ShopBonusModel(IoHandler ioTarget)
	{
		super(MODEL_KEY, ioTarget);

		add(AVAILABLE, Boolean.class);
		add(WINNING_AMOUNT, Integer.class);
		add(NEXT_AVAILABLE_MILLIS, Long.class);
		add(END_TIME, Long.class);
	}

 	public void clearModel()
	{
		beginTransaction()
				.set(AVAILABLE, null)
				.set(WINNING_AMOUNT, null)
				.set(NEXT_AVAILABLE_MILLIS, null)
				.set(END_TIME, null)
				.commit();
	}

	/**
	 * The stored AVAILABLE flag is not consulted here. The result depends only on the amount and
	 * the next-available time being present.
	 */
	public boolean isBonusAvailable()
	{
		return (get(WINNING_AMOUNT) != null && get(NEXT_AVAILABLE_MILLIS) != null);
	}

	public void setShopBonusValues(int winningAmount, Long nextAvailableMillis, long endTime)
	{
		beginTransaction()
				.set(WINNING_AMOUNT, winningAmount)
				.set(END_TIME, endTime)
				.set(NEXT_AVAILABLE_MILLIS, nextAvailableMillis)
				.commit();

		Logger.log("[--------------------------------------------------]");
		Logger.log("[----------- Saved Model saveShopBonus -----------]");
		// The value is logged in millis and in seconds, so 90000 is logged as 90 seconds.
		Logger.log(String.format(Locale.getDefault(), "NEXT_AVAILABLE_MILLIS: %d ( %d seconds\u201a from now)", nextAvailableMillis, nextAvailableMillis / 1000));
		Logger.log("[--------------------------------------------------]");

		// The flag is filled in only when it has never been set.
		if (isBonusAvailable() && get(AVAILABLE) == null)
		{
			beginTransaction()
					.set(AVAILABLE, true)
					.commit();
		}
	}

	public int getWinningAmount()
	{
		// An unset amount reads as 0.
		return get(WINNING_AMOUNT, 0);
	}

	public long getNextAvailableInMillis()
	{
		Long ldbre = get(NEXT_AVAILABLE_MILLIS);
		if (ldbre != null)
		{
			return (long) ldbre;
		}

		// Returns 0 when no next-available time is stored; getEndTime below does the same for the
		// end time.
		return 0;
	}

	public long getEndTime()
	{
		Long ldbre = get(END_TIME);

		if (ldbre != null)
		{
			return (long) ldbre;
		}

		return 0;
	}

}
