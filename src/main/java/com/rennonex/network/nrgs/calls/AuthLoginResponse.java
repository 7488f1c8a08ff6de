/*
 * Reply to a mobile login. SessionRetrievalResponseBase reads the session, and this class adds
 * whether the account already had an active login.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class AuthLoginResponse extends SessionRetrievalResponseBase {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(final Hashtable _content, final Hashtable _headers, final int _responseCode) {
            return new AuthLoginResponse(_content, _headers, _responseCode);
        }
    };

	public boolean wasAlreadyLoggedIn;

	public AuthLoginResponse(final Hashtable _content,	final Hashtable _headers, final int _responseCode) {
		super(_content, _headers, _responseCode);
		if (status.isOk()) {
			// Defaults to false when the key is missing; on a failed status the field is never set
			// and stays false.
			wasAlreadyLoggedIn = getBooleanIgnoreCase("wasAlreadyLoggedIn", false);
		}
	}
}
