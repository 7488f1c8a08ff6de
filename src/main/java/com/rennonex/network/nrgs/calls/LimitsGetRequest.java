/*
 * GETs v1 limits, or the limits of one category appended as a path segment, with the session token
 * in X-nrgs-token.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.LimitCategory;

public class LimitsGetRequest extends BasicGetRequest
{
	public LimitsGetRequest(LimitCategory limitCategory, String sessionToken)
	{
		super("limits", "v1");
		if (null != limitCategory)
			setUrlString(String.format("%s/%s", getUrlString(), limitCategory.toString()));
		setHeaderProperty("X-nrgs-token", sessionToken);
	}
}
