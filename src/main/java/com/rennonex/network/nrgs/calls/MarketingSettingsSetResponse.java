/*
 * Carries no fields of its own. Its static builder produces a response whose status and checks
 * come entirely from BasicJsonResponse, so callers read only that status.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class MarketingSettingsSetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new MarketingSettingsSetResponse(data, headers, status);
		}
	};

	public MarketingSettingsSetResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
	}
}
