/*
 * Builds a v1 limits PUT request that sends the period category's string form under period, or
 * null when none is given. The limit category is appended as a path segment when given, with the
 * token in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.LimitCategory;
import com.rennonex.network.nrgs.types.LimitPeriodCategory;

public class LimitsUpdateRequest extends BasicPutRequest
{
	public LimitsUpdateRequest(LimitCategory limitCategory, LimitPeriodCategory limitPeriodCategory, String sessionToken)
	{
		super("limits", "v1", new Object[]{"period", (null != limitPeriodCategory ? limitPeriodCategory.toString() : null) });

		if (null != limitCategory)
		{
			String urlLeg = getUrlString();
			urlLeg += "/" + limitCategory.toString();
			setUrlString(urlLeg);
		}
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
