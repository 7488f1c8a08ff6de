/*
 * Base for replies that carry session tokens. When the status is OK it reads accessToken,
 * refreshToken and autoLoginToken; otherwise all three stay null. The constructor is
 * package-private, so only classes in this package can subclass it.
 */
package com.rennonex.network.nrgs.calls;

import java.util.Hashtable;

public abstract class SessionRetrievalResponseBase extends BasicJsonResponse {

	public String accessToken;
	public String refreshToken;
	public String autoLoginToken;

	SessionRetrievalResponseBase(Hashtable data, Hashtable headers, int HTTPStatusCode) {
		super(data, headers, HTTPStatusCode);

		if (status.isOk()) {
			accessToken = getStringIgnoreCase("accessToken", null);
			refreshToken = getStringIgnoreCase("refreshToken", null);
			autoLoginToken = getStringIgnoreCase("autoLoginToken", null);
		}
	}
}
