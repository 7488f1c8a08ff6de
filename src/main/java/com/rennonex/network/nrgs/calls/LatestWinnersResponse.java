/*
 * Parses a latestWinners reply into a vector of Winner objects. The constructor sets the whole
 * reply as the parsing context, then walks the latestWinners list. A null value for that key sets
 * a deserialization error and leaves winners empty. getLatestWinners makes each element the
 * context and copies its fields. The male flag defaults to false, and every other field defaults
 * to null.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Winner;

import java.util.Hashtable;
import java.util.Vector;

public class LatestWinnersResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LatestWinnersResponse(data, headers, status);
		}
	};

	/**
	 * Raw Vector holding Winner items, and null when the initial status was not OK.
	 */
	public Vector winners;

	public LatestWinnersResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
		setContext(data);
		if(this.status.isOk()) {
			winners = new Vector();
			if(isNullIgnoreCase("latestWinners")) {
				this.status.update(DESERIALIZATION_ERROR);
			}
			else {
				Vector latestWinnerList = getVectorIgnoreCase("latestWinners");
				for(int i = 0; i < latestWinnerList.size() && this.status.isOk(); ++i) {
					Winner item = getLatestWinners(latestWinnerList.get(i));
					if(null != item && this.status.isOk()) {
						winners.add(item);
					}
				}
			}
		}
	}
	
	private Winner getLatestWinners(Object data) {
		Winner winner = null;
		
		// Unlike the other parsers here, a null or non-table element is skipped without touching
		// the status, so the loop keeps going.
		if(null != data && data instanceof Hashtable) {
			setContext((Hashtable<String,Object>)data);
			winner = new Winner();
			winner.nickname = getStringIgnoreCase("nickname", null);
			winner.firstName = getStringIgnoreCase("firstName", null);
			winner.lastNameFirstLetter = getStringIgnoreCase("lastNameFirstLetter", null);
			winner.male = getBooleanIgnoreCase("isMale", false);
			winner.gameId = getIntegerIgnoreCase("gameId", null);
			winner.winInProvidedCurrency = getDoubleIgnoreCase("winInProvidedCurrency", null);
			winner.winInPlayerCurrency = getDoubleIgnoreCase("winInPlayerCurrency", null);
			winner.playerCurrencyCode = getStringIgnoreCase("playerCurrencyCode", null);
			winner.winTimeStamp = getStringIgnoreCase("winTimeStamp", null);
		}
		
		return winner;
	}
}
