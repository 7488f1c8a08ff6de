/*
 * Turns the "transactions" array of a fun transactions response into a typed vector of
 * TransactionFunData, converting each element through ResponseHelper with this response passed in.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.TransactionFunData;

import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public class TransactionsFunResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
		{
			return new TransactionsFunResponse(data, headers, responseCode);
		}
	};

	public Vector<TransactionFunData> transactions;

	public TransactionsFunResponse(Hashtable data, Hashtable headers, int responseCode)
	{
		super(data, headers, responseCode);

		if (status.isOk())
		{
			Vector trans = getVectorIgnoreCase("transactions", null);

			// When the array is missing or status is not ok, transactions stays null; an empty
			// array yields an empty vector.
			if (trans != null)
			{
				transactions = new Vector<>();

				for (int i = 0; i < trans.size(); i++)
				{
					TransactionFunData child = ResponseHelper.getTransactionFunInfo(this, trans.get(i));

					// Status is rechecked after each conversion, so after it stops being ok no
					// further element is added.
					if (child != null && status.isOk())
					{
						transactions.add(child);
					}
				}
			}
		}
	}
}
