package com.rennonex.network.nrgs.calls;

/**
 * Sets the responsible gaming block period for the logged in player.
 *
 */
public class ResponsibleGamingBlockPeriodSetRequest extends BasicPutRequest {
	public ResponsibleGamingBlockPeriodSetRequest(int period, String sessionToken) {
		// The period is sent as a decimal string, e.g. 7 becomes "7".
		super("responsibleGamingBlockPeriod", "v1",
				null,
				new Object[]{
					"period", String.valueOf(period)
				});
		// The token goes in a header, not alongside the period.
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
