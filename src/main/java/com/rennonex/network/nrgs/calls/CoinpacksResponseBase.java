/*
 * Shared parser for responses that carry a "coinpacks" array. The constructor walks the array, and
 * getCoinpack maps each element into a Coinpack. Both share the inherited status, and the walk
 * stops as soon as that status turns not OK. getCoinpack points the reading context at each
 * element in turn, so the getters read that element's fields.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.Coinpack;

import java.util.Hashtable;
import java.util.Vector;

abstract public class CoinpacksResponseBase extends BasicJsonResponse {
    
    /**
     * Stays null when the base parse failed; otherwise it is a vector, which is empty when
     * "coinpacks" is null.
     */
    public Vector<Coinpack> coinpacks;
    
	@SuppressWarnings("rawtypes")
	protected CoinpacksResponseBase(Hashtable body, Hashtable headers, int code) {
    	super(body, headers, code);

        if (status.isOk()) {
            coinpacks = new Vector<Coinpack>();
            if (! isNullIgnoreCase("coinpacks")){
                Vector coinpacksJson = getVectorIgnoreCase("coinpacks");
                // The status check in the loop condition stops at the first entry that set an
                // error, and the coinpacks already added are kept.
                for (int i=0; i<coinpacksJson.size() && status.isOk(); i++) {
                	Coinpack coinpack = getCoinpack(coinpacksJson.get(i));
                	if (coinpack != null && status.isOk())
                		coinpacks.add(coinpack);
                }
            }		
        }
    }	
	
    @SuppressWarnings("rawtypes")
	protected Coinpack getCoinpack(Object json) {
    	Coinpack coinpack = null;
        // A non-object element returns null and records DESERIALIZATION_ERROR, which ends the
        // constructor's loop.
        if (status.isOk() && json instanceof Hashtable) {
            // Points the following getters at this element's fields instead of the top-level body.
            setContext((Hashtable)json);
            coinpack = new Coinpack();
            // id and tier are read through the overload that takes no default; every other field
            // passes null as its default.
            coinpack.identifier = getStringIgnoreCase("id");
            coinpack.price = getDoubleIgnoreCase("price", null);
            coinpack.twists = getLongIgnoreCase("twists", null);
            coinpack.durationInSeconds = getIntegerIgnoreCase("durationSeconds", null);
            coinpack.tier = getStringIgnoreCase("tier");
            coinpack.promotionPercentage = getIntegerIgnoreCase("promotionPercentage", null);
            coinpack.vipBenefitPercentage = getIntegerIgnoreCase("vipBenefitPercentage", null);
            coinpack.campaignId = getIntegerIgnoreCase("campaignId", null);
            coinpack.campaignActionId = getIntegerIgnoreCase("campaignActionId", null);
            coinpack.customerActionId = getIntegerIgnoreCase("CustomerActionId", null);
            coinpack.scheduledTime = getStringIgnoreCase("scheduledTime", null);
            coinpack.endTime = getStringIgnoreCase("endTime", null);
            coinpack.timeToScheduledInSeconds = getLongIgnoreCase("timeToScheduledInSeconds", null);
            coinpack.timeToEndInSeconds = getLongIgnoreCase("timeToEndInSeconds", null);
        }
        else status.update(DESERIALIZATION_ERROR);
        
        return coinpack;
    }	
}
