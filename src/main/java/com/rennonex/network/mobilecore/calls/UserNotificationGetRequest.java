/*
 * Builds a "UserNotification" GET request; with a notification ID the IDs become path segments,
 * for example userId 5 and ID 9 append "/5/9", otherwise userId is added through getParamsString.
 */
package com.rennonex.network.mobilecore.calls;

public class UserNotificationGetRequest extends BasicGetRequest 
{
	private static final String METHOD_USER_NOTIFICATION = "UserNotification";
	
	public UserNotificationGetRequest(int userId, Integer notificationId)
	{
		super(METHOD_USER_NOTIFICATION, "V1", null);
		
		if(notificationId != null)
		{
			setUrlString(String.format("%s/%s/%s", 
				this.getUrlString(), String.valueOf(userId), String.valueOf(notificationId)));
		}
		else
		{
			setUrlString(this.getUrlString() + getParamsString("userId", userId));
		}
		
		// No Language-Header!
		this.setExcludeLanguage(true);
	}
}
