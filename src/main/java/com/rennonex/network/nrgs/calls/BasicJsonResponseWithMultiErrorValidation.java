/*
 * Adds a combined message built from an optional "errors" table in the body.
 */
package com.rennonex.network.nrgs.calls;

import java.util.Hashtable;

class BasicJsonResponseWithMultiErrorValidation
	extends BasicJsonResponse
{

	private String _multiErrorMessage;

	BasicJsonResponseWithMultiErrorValidation (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
		_multiErrorMessage = ResponseHelper.getOptionalMultiErrorString(getHashtableIgnoreCase("errors", null));
	}

	/**
	 * The combined errors text, when ResponseHelper produced one, takes precedence over the base
	 * message lookup.
	 */
	public String getMessage () {
		if (_multiErrorMessage != null) {
			return _multiErrorMessage;
		}
		return super.getMessage();
	}

}
