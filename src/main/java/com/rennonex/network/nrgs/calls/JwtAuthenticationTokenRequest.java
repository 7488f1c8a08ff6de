package com.rennonex.network.nrgs.calls;

/**
 * Obtains the JWT (JSON Web Token)
 */
public class JwtAuthenticationTokenRequest extends BasicPutRequest
{
	public JwtAuthenticationTokenRequest(String ssoToken)
	{
		super("jwtAuthenticationToken", "v1");
		
		// The SSO token is sent in the X-nrgs-token header.
		setHeaderProperty("X-nrgs-token", ssoToken);
	}
}
