/*
 * Lists the network environments and finds one by name regardless of case, giving null when none
 * match.
 */
package com.ixledor.gta.network;

public enum NetworkEnvironment {
	DEV,
	STAGING,
	ALPHA,
	BETA,
	PRODUCTION,
	;

	public static NetworkEnvironment fromStringIgnoreCase(final String name) {
		for (final NetworkEnvironment env : NetworkEnvironment.values()) {
			if (env.name().equalsIgnoreCase(name)) {
				return env;
			}
		}

		return null;
	}
}
