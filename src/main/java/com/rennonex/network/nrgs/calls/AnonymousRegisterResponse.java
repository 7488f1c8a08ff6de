/*
 * Reply to anonymous registration. All parsing and error checks come from
 * BasicJsonResponseWithMultiErrorValidation, and the network layer creates it through the static
 * builder from content, headers and response code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AnonymousRegisterResponse extends BasicJsonResponseWithMultiErrorValidation {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AnonymousRegisterResponse(_content, _headers, responseCode);
        }
    };

    public AnonymousRegisterResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
        super(_content, _headers, _responseCode);
    }
}
