/*
 * Reply to an anonymous account upgrade. It adds no fields, so parsing and multi-error validation
 * all come from BasicJsonResponseWithMultiErrorValidation, and the network layer creates it
 * through the static builder.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AnonymousUpgradeResponse extends BasicJsonResponseWithMultiErrorValidation {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AnonymousUpgradeResponse(_content, _headers, responseCode);
        }
    };

    public AnonymousUpgradeResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
        super(_content, _headers, _responseCode);
    }
}
