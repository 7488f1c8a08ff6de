/*
 * Wraps the reply to a bank account update, which carries no data; only the status matters.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AccountSetResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AccountSetResponse(_content, _headers, responseCode);
        }
    };

    public AccountSetResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
        super(_content, _headers, _responseCode);
        // Every failed reply is marked with DESERIALIZATION_ERROR through status.update.
        if (!status.isOk()) {
            status.update(DESERIALIZATION_ERROR);
        }
    }
}
