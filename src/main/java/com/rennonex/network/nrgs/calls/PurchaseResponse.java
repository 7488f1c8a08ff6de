/*
 * Reads the purchaseId of a completed purchase. The base class checks the response for errors and
 * sets the status, and the id is read only when that status is ok.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

/**
 * <code>purchaseId</code> is the ID of the purchase. 
 */
public class PurchaseResponse extends BasicJsonResponseWithMultiErrorValidation {
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse(Hashtable jsonRootHashtable, Hashtable headers, int requestStatus) {
			return new PurchaseResponse(jsonRootHashtable, headers, requestStatus);
		}
	};

	public Long purchaseId;

	private PurchaseResponse(Hashtable responseBody, Hashtable responseHeaders, int requestStatus) {

		super(responseBody, responseHeaders, requestStatus);

		if (status.isOk()) {
			// purchaseId stays null when the key is absent or the status is not ok.
			purchaseId = getLongIgnoreCase("purchaseId", null);
		}
	}
}
