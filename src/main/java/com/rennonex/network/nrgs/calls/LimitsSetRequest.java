/*
 * Builds a v1 limits POST request carrying the limit value and the period category's string form.
 * The limit category is appended as a path segment when given, and the session token goes in
 * X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.LimitCategory;
import com.rennonex.network.nrgs.types.LimitPeriodCategory;

public class LimitsSetRequest extends BasicPostRequest
{
	public LimitsSetRequest(LimitCategory limitCategory, LimitPeriodCategory limitPeriodCategory, double limitValue, String sessionToken)
	{
		super("limits", "v1", null, new Object[]{"limit", limitValue, "period", (null != limitPeriodCategory ? limitPeriodCategory.toString() : null)});
		if (null != limitCategory)
		{
			String urlLeg = getUrlString();
			urlLeg += "/" + limitCategory.toString();
			setUrlString(urlLeg);
		}
		
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
