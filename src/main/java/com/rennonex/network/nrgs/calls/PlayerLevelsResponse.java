/*
 * Reads the player level table from the response's levels array into PlayerLevel objects. It moves
 * the shared reading context to each array element in turn, so the case-insensitive getters read
 * that element's fields.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.PlayerLevel;

import java.util.Hashtable;
import java.util.Vector;

public class PlayerLevelsResponse extends BasicJsonResponse {
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayerLevelsResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public Vector<PlayerLevel> levels;

    public PlayerLevelsResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

    	super(responseBody, responseHeaders, requestStatus);

    	// Points the getters at the root body, so levels is looked up there.
    	setContext(responseBody);
    	
    	if (status.isOk()) {
    		Vector levelsVector = getVectorIgnoreCase("levels", null);
    		if (levelsVector != null) {
        		int count = levelsVector.size();
        		this.levels = new Vector<PlayerLevel>();
        		for (int i=0; i < count; i++) {
        			
            		// Each element is cast directly to Hashtable, so an element that is not a JSON
            		// object throws ClassCastException. After the loop, the context is left on the
            		// last element.
            		setContext((Hashtable)levelsVector.get(i));

        			PlayerLevel level = new PlayerLevel();
        			// Missing keys fall back to markers instead of null: NO_VALUE for the name,
        			// and -1 or -1.0 for the numbers. For example, fromPoints of -1 means the key
        			// was absent.
        			level.levelName = getStringIgnoreCase("name", "NO_VALUE");
        			level.level = getIntIgnoreCase("level", -1);
        			level.fromPoints = getIntIgnoreCase("fromPoints", -1);
        			level.pointsFactor = getDoubleIgnoreCase("pointsFactor", -1.0);
        			level.bonusMoneyAward = getDoubleIgnoreCase("bonusMoneyAward", -1.0);
        			
        			this.levels.add(level);
        				
        		}
    		}
    	}
    }
}
