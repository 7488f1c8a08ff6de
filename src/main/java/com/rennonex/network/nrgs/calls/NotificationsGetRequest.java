/*
 * Builds a GET request for the notification list, authenticated by the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class NotificationsGetRequest extends BasicGetRequest
{
	public NotificationsGetRequest(String xNrgsToken)
	{
		super("notifications", "v1");
		
		setHeaderProperty("X-nrgs-token", xNrgsToken);
	}
}
