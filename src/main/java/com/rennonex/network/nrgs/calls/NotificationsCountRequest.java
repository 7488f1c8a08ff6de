/*
 * Builds a GET request for the notification count, sending the token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class NotificationsCountRequest extends BasicGetRequest
{
	public NotificationsCountRequest(String nrgsToken)
	{
		super("notifications/count", "v1");
		
		setHeaderProperty("X-nrgs-token", nrgsToken);
	}
}
