/*
 * Plain v1 GET for the gtc resource, with no parameters or headers.
 */
package com.rennonex.network.nrgs.calls;

public class GtcRequest extends BasicGetRequest {

	public GtcRequest() {
		super("gtc", "v1");
	}
}
