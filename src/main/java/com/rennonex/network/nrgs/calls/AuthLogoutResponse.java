/*
 * Reply to logout, handled as an EmptyResponse because no content is parsed. The network layer
 * creates it through the static builder from content, headers and response code.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AuthLogoutResponse extends EmptyResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AuthLogoutResponse(_content, _headers, responseCode);
        }
    };

    public AuthLogoutResponse(Hashtable _content, Hashtable _headers, int _responseCode) {
        super(_content, _headers, _responseCode);
	}
}
