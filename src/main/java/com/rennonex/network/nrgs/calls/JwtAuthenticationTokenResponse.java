/*
 * Wraps the reply to JwtAuthenticationTokenRequest. All field parsing is left to
 * SessionRetrievalResponseBase, and the constructor only forwards the data, headers and status
 * code. The static builder is how the network layer creates it.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Provides the JWT obtained from {@link JwtAuthenticationTokenRequest}
 */
public class JwtAuthenticationTokenResponse extends SessionRetrievalResponseBase
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new JwtAuthenticationTokenResponse(data, headers, status);
		}
	};
	
	public JwtAuthenticationTokenResponse(Hashtable data, Hashtable headers, int status)
	{
		super(data, headers, status);
	}
}
