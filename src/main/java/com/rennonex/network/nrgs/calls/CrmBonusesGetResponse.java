/*
 * Reads whether a CRM bonus is available; a status that is not OK is recorded as
 * DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class CrmBonusesGetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new CrmBonusesGetResponse(hashtable, headers, statusCode);
        }
    };
    /**
     * False both when the flag is absent and when the status was not OK, so a missing field cannot
     * be told apart from a real false.
     */
    public boolean isAvailable;

    @SuppressWarnings("rawtypes")
	public CrmBonusesGetResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);
        if (status.isOk()) {
            isAvailable = getBooleanIgnoreCase("isAvailable", false);
        }
        else status.update(DESERIALIZATION_ERROR);
    }
}
