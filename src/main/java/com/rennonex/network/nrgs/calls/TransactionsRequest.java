package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.TransactionCategory;

/**
 * Reads out the cash or fun transactions
 * see {@link TransactionsCashRequest} and {@link TransactionsFunRequest}
 *
 * params: date=(ISO timestamp) and max and optionally category="restore" or category="restore&category=drop"
 */
@SuppressWarnings("WeakerAccess")
public class TransactionsRequest extends BasicGetRequest
{
	public static final int MAX_TRANSACTIONS = 1000;

	/**
	 * Common constructor for cash and fun transactions
	 */
	protected TransactionsRequest(String urlstring, String sessionToken, String isoTimestamp, int max, TransactionCategory[] categories)
	{
		super(urlstring, "v1");

		// The URL is left untouched when there is nothing to add; the first added parameter always
		// opens with "?".
		if (isoTimestamp != null || categories != null || max > 0)
		{
			String separator;
			String urlString = getUrlString();

			if (isoTimestamp != null)
			{
				urlString = urlString + "?date=" + isoTimestamp;
				separator = "&";
			}
			else
			{
				separator = "?";
			}

			// A max above 0 is sent clamped to 1000, and 0 or less omits it. E.g. no date, max
			// 2500 and category restore give ?max=1000&category=restore.
			if (max > 0)
			{
				urlString = urlString + separator + "max=" + Math.max(1, Math.min(max, MAX_TRANSACTIONS));
				separator = "&";
			}

			if (categories != null && categories.length > 0)
			{
				for (TransactionCategory category : categories)
				{
					// Null entries are skipped; every other entry adds a repeated category
					// parameter.
					if (category != null)
					{
						urlString = urlString + separator + "category=" + category;
						separator = "&";
					}
				}
			}

			this.setUrlString(urlString);
		}

		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
