/*
 * Builds a fun-money balance response from a parsed JSON body. The shared builder creates it, and
 * the base constructor sets the status. funMoney is read only when that status is ok.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PlayerBalanceFunResponse extends BasicJsonResponse {
	
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayerBalanceFunResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public long funMoney;

    public PlayerBalanceFunResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

    	super(responseBody, responseHeaders, requestStatus);

		if (status.isOk()) {
			// A missing funMoney key leaves the balance at 0.
			this.funMoney = getLongIgnoreCase("funMoney", 0L);
		}
		
    }

}
