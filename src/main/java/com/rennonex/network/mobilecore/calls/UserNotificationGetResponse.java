/*
 * Turns a response body into a single user notification. The static builder creates this response
 * from content, headers and HTTP code, and the constructor reads the "Notification" table only
 * when the base status is OK.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.UserNotification;

import java.util.Hashtable;

public class UserNotificationGetResponse extends UserNotificationBaseResponse {
	private static final String NOTIFICATION = "Notification";
	
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int http_response_code) {
			return new UserNotificationGetResponse(content, headers, http_response_code);
		}
	};
	
	public UserNotification notification;

	private UserNotificationGetResponse(Hashtable content, Hashtable headers, int http_response_code) {
		super(content, headers, http_response_code);
		// On a non-OK status the notification field stays null, so callers should check status
		// before using it.
		if (this.status.isOk()) {
			Hashtable c = getHashtableIgnoreCase(NOTIFICATION, null);
			notification = getUserNotification(c);
		}
	}
}
