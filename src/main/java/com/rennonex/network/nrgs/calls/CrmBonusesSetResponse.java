/*
 * Reads the bonus returned by the CRM bonus POST: its id, value and type. A status that is not OK
 * is recorded as DESERIALIZATION_ERROR.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class CrmBonusesSetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable hashtable, Hashtable headers, int statusCode) {
            return new CrmBonusesSetResponse(hashtable, headers, statusCode);
        }
    };

    /**
     * id and value are primitives that fall back to 0 when the field is absent or the status is
     * not OK, so a 0 cannot be told apart from a missing value; bonusType stays null in that case.
     */
    public long id;
    public long value;
    public String bonusType;

    @SuppressWarnings("rawtypes")
	public CrmBonusesSetResponse(Hashtable responseBody, Hashtable responseHeaders, int statusCode) {
        super(responseBody, responseHeaders, statusCode);

        if (status.isOk()) {
            id = getLongIgnoreCase("id", 0L);
            value = getLongIgnoreCase("value", 0L);
            bonusType = getStringIgnoreCase("bonusType", null);
        }
        else status.update(DESERIALIZATION_ERROR);
    }
}
