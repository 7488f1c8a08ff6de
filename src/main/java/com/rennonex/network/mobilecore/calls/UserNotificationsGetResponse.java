/*
 * Turns a response body into a list of user notifications. The static builder creates the
 * response, and when the base status is OK the constructor converts each element of the
 * "Notifications" vector with the shared getUserNotification helper.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.UserNotification;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class UserNotificationsGetResponse extends UserNotificationBaseResponse {
	private static final String NOTIFICATIONS = "Notifications";

	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int http_response_code) {
			return new UserNotificationsGetResponse(content, headers, http_response_code);
		}
	};

	public List<UserNotification> notifications;

	private UserNotificationsGetResponse(Hashtable content, Hashtable headers, int http_response_code) {
		super(content, headers, http_response_code);
		if (this.status.isOk()) {
			Vector notifications = getVectorIgnoreCase(NOTIFICATIONS, null);
			// Without this vector the list stays null rather than empty, so null and empty mean
			// different things to callers.
			if (notifications != null) {
				this.notifications = new Vector<>();
				for (Object o : notifications) {
					UserNotification n = getUserNotification(o);
					// Elements that convert to null are skipped. Status is checked again for each
					// element, so if it stops being OK during the loop, later elements are not
					// added while earlier ones remain.
					if (n != null && this.status.isOk()) {
						this.notifications.add(n);
					}
				}
			}
		}
	}
}
