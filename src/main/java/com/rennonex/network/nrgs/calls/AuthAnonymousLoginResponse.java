/*
 * Reply to anonymous login. SessionRetrievalResponseBase reads all the session data, and the
 * network layer constructs it through the static builder from content, headers and response code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AuthAnonymousLoginResponse extends SessionRetrievalResponseBase {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AuthAnonymousLoginResponse(_content, _headers, responseCode);
        }
    };

    public AuthAnonymousLoginResponse(Hashtable _content, Hashtable _headers, int _responseCode) {
        super(_content, _headers, _responseCode);
    }
}
