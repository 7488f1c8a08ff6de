/*
 * Reply to auto-login, parsed entirely by SessionRetrievalResponseBase. The constructor is
 * package-private, so code outside the package gets instances only through the static builder.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AuthAutologinResponse extends SessionRetrievalResponseBase {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int responseCode) {
            return new AuthAutologinResponse(_content, _headers, responseCode);
        }
    };

	AuthAutologinResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
		super(_content, _headers, _responseCode);
	}
}
