/*
 * Builds a v1 limits DELETE request and hands the base class a period entry holding the period
 * category's string form, or null when there is none. The limit category is appended as a path
 * segment when given, and the session token goes in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.LimitCategory;
import com.rennonex.network.nrgs.types.LimitPeriodCategory;

public class LimitsDeleteRequest extends BasicDeleteRequest
{
	public LimitsDeleteRequest(LimitCategory limitCategory, LimitPeriodCategory limitPeriodCategory, String sessionToken)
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
