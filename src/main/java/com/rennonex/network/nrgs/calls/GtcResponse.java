/*
 * Wraps a gtc reply whose body is handled as a String by the HTML response base rather than parsed
 * into a table.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class GtcResponse extends BasicHtmlResponse {

	/**
	 * Typed on String, so the networking layer passes the body text to the constructor.
	 */
	public static final ResponseBuilder	builder	= new ResponseBuilder<String>() {
																								@Override
																								public IResponse buildResponse(String body, Hashtable headers, int responseCode) {
																									return new GtcResponse(body, headers, responseCode);
																								}
																							};

	public GtcResponse(String html, Hashtable headers, int responseCode) {
		super(html, headers, responseCode);
	}
}
