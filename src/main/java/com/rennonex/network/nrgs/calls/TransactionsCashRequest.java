/*
 * Passes the "transactions/cash" path to TransactionsRequest, which appends date, clamped max and
 * category parameters.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.TransactionCategory;

/**
 * Reads out the cash transactions
 *
 * see {@link TransactionsRequest}
 */
public class TransactionsCashRequest extends TransactionsRequest
{
	public TransactionsCashRequest(String sessionToken, String isoTimestamp, int max, TransactionCategory[] categories)
	{
		super("transactions/cash", sessionToken, isoTimestamp, max, categories);
	}
}
