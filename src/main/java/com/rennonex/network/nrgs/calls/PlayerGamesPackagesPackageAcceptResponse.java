/*
 * Wraps the reply to a package-accept call. The constructor is private, so outside code gets
 * instances only through the static builder. It adds no fields of its own, so the caller reads
 * only what the base class parsed, such as the status.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class PlayerGamesPackagesPackageAcceptResponse extends BasicJsonResponse {

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PlayerGamesPackagesPackageAcceptResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	private PlayerGamesPackagesPackageAcceptResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {
		super(responseBody, responseHeaders, requestStatus);
		// Nothing to initialize.
	}

}
