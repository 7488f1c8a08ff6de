/*
 * Wraps the reply to an account-close call. It has no fields of its own, so callers read only what
 * the base class parsed, such as the status. Instances can come from the static builder or from
 * the public constructor.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * Response to closing the player's account.
 */
public class PlayersMeAccountCloseResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayersMeAccountCloseResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public PlayersMeAccountCloseResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {
		super(responseBody, responseHeaders, requestStatus);
	}
}
