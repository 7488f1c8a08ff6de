/*
 * Adds no fields of its own: the constructor passes body, headers and response code to
 * CoinpacksResponseBase, and the static builder creates this type for the timed coinpacks call.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Returns the timed coinpack response
 */
public class TimedCoinpacksResponse extends CoinpacksResponseBase
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int responseCode)
		{
			return new TimedCoinpacksResponse(data, headers, responseCode);
		}
	};

	public TimedCoinpacksResponse(Hashtable data, Hashtable headers, int responseCode)
	{
		super(data, headers, responseCode);
	}
}
