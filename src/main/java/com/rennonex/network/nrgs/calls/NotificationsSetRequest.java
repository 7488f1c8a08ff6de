/*
 * Builds a POST with no body fields that appends the notification id to the base URL, e.g. id 42
 * adds "/42", and sends the token header.
 */
package com.rennonex.network.nrgs.calls;

public class NotificationsSetRequest extends BasicPostRequest
{
	public NotificationsSetRequest(int notificationId, String xNrgsToken)
	{
		super("notifications", "v1");
		
		setUrlString(getUrlString() + "/" + notificationId);
		
		setHeaderProperty("X-nrgs-token", xNrgsToken);
	}
}
