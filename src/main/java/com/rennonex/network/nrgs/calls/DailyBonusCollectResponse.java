/*
 * Reads the result of collecting the daily bonus, the amount awarded and the balance afterwards; a
 * status that is not OK becomes DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class DailyBonusCollectResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new DailyBonusCollectResponse(hashtable, headers, statusCode);
        }
    };
	
    /**
     * Both fields are boxed and stay null when the field is missing or the status was not OK, so
     * callers must check for null before unboxing.
     */
    public Long awardedBonusAmount;
    public Long newBalance;

    @SuppressWarnings("rawtypes")
	public DailyBonusCollectResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        
        if (status.isOk()) {
            awardedBonusAmount = getLongIgnoreCase("awardedBonusAmount", null);
            newBalance = getLongIgnoreCase("newBalance", null);
        }
        else status.update(DESERIALIZATION_ERROR);
    }
}
