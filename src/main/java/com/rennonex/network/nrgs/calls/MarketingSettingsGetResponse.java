/*
 * Reads the newsletter flag from a marketing settings reply. The flag stays false when the key is
 * absent or the status is not OK.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class MarketingSettingsGetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable> () {
		@Override
		public IResponse buildResponse(Hashtable data, Hashtable headers, int status) {
			return new MarketingSettingsGetResponse(data, headers, status);
		}
	};
	public boolean newsletter;

	public MarketingSettingsGetResponse(Hashtable data, Hashtable headers, int status) {
		super(data, headers, status);
		
		// Sets the whole reply as the parsing context before the flag is read.
		setContext(data);

		if(this.status.isOk()) {
			newsletter = getBooleanIgnoreCase("newsletter", false);
		}
	}
}
