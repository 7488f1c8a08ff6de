/*
 * Parses a jackpots reply into a vector of GameJackpot items, reading only while the shared status
 * stays OK. The static builder lets the network layer create this response from parsed data,
 * headers and status code. The constructor walks the jackpots list and hands each element to
 * getGameJackpotData, which makes that element the parsing context. An element that is not a table
 * sets a deserialization error, and the loop ends once the status is no longer OK.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.GameJackpot;

import java.util.Hashtable;
import java.util.Vector;

public class JackpotsResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new JackpotsResponse(data, headers, status);
		}
	};
	public Vector<GameJackpot> jackpots;
	
	public JackpotsResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);

		if(this.status.isOk()) {
			jackpots = new Vector<GameJackpot>();
			Vector jackpotList = getVectorIgnoreCase("jackpots");
			for(int i = 0; i < jackpotList.size() && this.status.isOk(); ++i) {
				GameJackpot item = getGameJackpotData(jackpotList.get(i));
				if(null != item && this.status.isOk()) {
					jackpots.add(item);
				}
			}
		}
	}
	
	private GameJackpot getGameJackpotData(Object data) {
		GameJackpot jackpotData = null;

		if(this.status.isOk() && data instanceof Hashtable) {
			setContext((Hashtable<String, Object>) data);
			jackpotData = new GameJackpot();
			// A missing gameId yields 0, while the two amounts fall back to null.
			jackpotData.gameId = getIntIgnoreCase("gameId", 0);
			jackpotData.amountIncrementPerSec = getDoubleIgnoreCase("amountIncrementPerSec", null);
			jackpotData.maxWinnableAmount = getDoubleIgnoreCase("maxWinnableAmount", null);
		}
		else {
			this.status.update(DESERIALIZATION_ERROR);
		}

		return jackpotData;
	}
}
