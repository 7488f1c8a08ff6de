/*
 * Parses a lastPlayedGames reply into a vector of LastPlayedGamesData, each holding a game id and
 * a last start date string. A null lastPlayedGames value sets a deserialization error but leaves
 * games as an empty vector rather than null. getGameData makes each element the parsing context.
 * An element that is not a table sets the error and ends the loop once the status is not OK. A
 * table whose gameId is null is skipped without any error.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.LastPlayedGamesData;

import java.util.Hashtable;
import java.util.Vector;

public class LastPlayedGamesResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new LastPlayedGamesResponse(data, headers, status);
		}
	};
	
	public Vector<LastPlayedGamesData> games;

	public LastPlayedGamesResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);

		if(this.status.isOk()) {
			games = new Vector<>();
			if(isNullIgnoreCase("lastPlayedGames")) {
				this.status.update(DESERIALIZATION_ERROR);
			}
			else {
				Vector gameList = getVectorIgnoreCase("lastPlayedGames");
				for(int i = 0; i < gameList.size() && this.status.isOk(); ++i) {
					LastPlayedGamesData item = getGameData(gameList.get(i));
					if(null != item && this.status.isOk()) {
						games.add(item);
					}
				}
			}
		}
	}
	
	private LastPlayedGamesData getGameData(Object data) {
		LastPlayedGamesData lastPlayedData = null;
		
		if(this.status.isOk() && data !=  null && data instanceof Hashtable) {
			setContext((Hashtable<String,Object>)data);
			if(!isNullIgnoreCase("gameId")) {
				lastPlayedData = new LastPlayedGamesData();
				lastPlayedData.gameId = getIntIgnoreCase("gameId");
				// The date is kept as the raw string, and it is null when absent.
				lastPlayedData.lastStartDate = getStringIgnoreCase("lastStartDate", null);
			}
		}
		else {
			this.status.update(DESERIALIZATION_ERROR);
		}
		
		return lastPlayedData;
	}
}
