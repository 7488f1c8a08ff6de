/*
 * Reads the service version and the database availability flag from a health check body.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;

import java.util.Hashtable;

public class HealthCheckResponse extends BasicJsonResponse {

	public static final ResponseBuilder	builder				= new ResponseBuilder<Hashtable>() {
																											@Override
																											public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
																												return new HealthCheckResponse(body, headers, responseCode);
																											}
																										};

	public String												version;

	/**
	 * Boxed, so a flag that is absent stays null, apart from false.
	 */
	public Boolean											isDatabaseConnectionAvailable;

	public HealthCheckResponse(Hashtable hashtable, Hashtable headers, int responseCode) {
		super(hashtable, headers, responseCode);

		if (status.isOk()) {
			version = getStringIgnoreCase("version", null);
			isDatabaseConnectionAvailable = getBooleanIgnoreCase("isDatabaseConnectionAvailable", null);
		} else {
			// A status that is not ok is updated with DESERIALIZATION_ERROR, and both fields stay
			// null.
			status.update(DESERIALIZATION_ERROR);
		}
	}
}
