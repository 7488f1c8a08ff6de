/*
 * Plain v1 GET for the healthCheck endpoint, taking no arguments or token.
 */
package com.rennonex.network.nrgs.calls;

public class HealthCheckRequest extends BasicGetRequest {

	public HealthCheckRequest() {
		super("healthCheck", "v1");
	}
}
