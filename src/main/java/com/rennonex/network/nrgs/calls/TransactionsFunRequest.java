/*
 * Passes the "transactions/fun" path to TransactionsRequest, which appends date, clamped max and
 * category parameters.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.TransactionCategory;

/**
 * Reads out the fun transactions
 *
 * see {@link TransactionsRequest}
 */
public class TransactionsFunRequest extends TransactionsRequest
{
	public TransactionsFunRequest(String sessionToken, String isoTimestamp, int max, TransactionCategory[] categories)
	{
		super("transactions/fun", sessionToken, isoTimestamp, max, categories);
	}
}
