/*
 * Reads the daily bonus offer: the gamble values with the winning index and twists, the streak
 * counter with its per-day values, and the VIP benefit percentage. The list and the map are kept
 * as the raw parsed Vector and Hashtable, without conversion, and a status that is not OK becomes
 * DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;
import java.util.Vector;

public class DailyBonusValuesResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new DailyBonusValuesResponse(hashtable, headers, statusCode);
        }
    };
	
    @SuppressWarnings("rawtypes")
	public Vector bonusGambleValues;
    /**
     * The boxed Integer and Long fields stay null when absent or when the status was not OK.
     */
    public Integer winningIndex;
    public Long winningTwists;

    public Integer streakDaysCounter;
    @SuppressWarnings("rawtypes")
	public Hashtable streakDaysValues;
    /**
     * A primitive that falls back to 0 when absent, so a missing percentage reads the same as 0%.
     */
    public int vipBenefitPercentage;

    @SuppressWarnings("rawtypes")
	public DailyBonusValuesResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        
        if (status.isOk()) {
            bonusGambleValues = getVectorIgnoreCase("bonusGambleValues", null);
            winningIndex = getIntegerIgnoreCase("winningIndex", null);
            winningTwists = getLongIgnoreCase("winningTwists", null);

            streakDaysCounter = getIntegerIgnoreCase("streakDaysCounter", null);
            streakDaysValues = getHashtableIgnoreCase("streakDaysValues", null);
            vipBenefitPercentage = getIntIgnoreCase("vipBenefitPercentage", 0);
        }
        else status.update(DESERIALIZATION_ERROR);
    }
}
