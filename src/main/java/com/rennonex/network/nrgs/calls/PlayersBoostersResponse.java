/*
 * Reads the player's active boosters from the response's playerBoosters array. The constructor
 * walks the array and passes each element to getBooster. That method points the shared reading
 * context at the element, reads its fields and restores the saved context.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.PlayerBooster;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PlayersBoostersResponse extends BasicJsonResponse{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayersBoostersResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public List<PlayerBooster> playerBoosters;

    private PlayersBoostersResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

    	super(responseBody, responseHeaders, requestStatus);

		if (status.isOk()) {
			// playerBoosters stays null when the array is absent. It becomes an empty list when
			// the array is empty.
			Vector v = this.getVectorIgnoreCase("playerBoosters", null);
			if (v != null) {
				this.playerBoosters = new Vector<PlayerBooster>();
				for(int i = 0; i < v.size(); i ++) {
					Object data = v.get(i);
					PlayerBooster booster = getBooster(data);
					// A booster is kept only if it is not null and status is still ok after
					// parsing it.
					if(status.isOk() && booster != null) {
						this.playerBoosters.add(booster);
					}
				}
			} 
		}
	}

    /**
     * Only elements that are not JSON objects give null. Every object yields a booster, because no
     * key is required.
     */
    private PlayerBooster getBooster(Object playerBooster) {
    	if (playerBooster instanceof Hashtable) {
    		// The context is saved first and restored before returning, so the caller's context is
    		// unchanged.
    		Hashtable savedContext = getContext();
    		{
    			setContext((Hashtable) playerBooster);
    			
    			PlayerBooster result = new PlayerBooster();
        		// Absent numeric fields default to 0 and absent dates to null. For example, a
        		// typeId of 0 may mean boosterTypeId was missing.
        		result.typeId = getIntegerIgnoreCase("boosterTypeId", 0);
        		result.percentage = getIntegerIgnoreCase("percentage", 0);
        		result.timeRemainingInSeconds = getIntegerIgnoreCase("timeRemainingInSeconds", 0);
        		result.startDateUtc = getStringIgnoreCase("startDateUtc", null);
        		result.expireDateUtc = getStringIgnoreCase("expireDateUtc", null);

    			setContext(savedContext);
    			return result;
    		}
    	} else {
    		return null;
    	}
    }
}
