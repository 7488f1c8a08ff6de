/*
 * Parses a JSON notification list into Notification objects when the base status is ok. The
 * constructor walks the "notifications" array and hands each element to getNotificationItem, which
 * switches the lookup context to that element, so after parsing the context points at the last
 * item, not at the body.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Notification;

import java.util.Hashtable;
import java.util.Vector;

public class NotificationsGetResponse extends BasicJsonResponse
{
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>()
	{
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int code)
		{
			return new NotificationsGetResponse(content, headers, code);
		}
	};
	
	public Vector<Notification> notifications;
	
	public NotificationsGetResponse(Hashtable content, Hashtable headers, int code)
	{
		super(content, headers, code);

		setContext(content);
		
		if (status.isOk())
		{
			// On an ok status the list is never null; it stays empty when the array is empty or
			// missing.
			notifications = new Vector<Notification>();
			
			if (!isNullIgnoreCase("notifications"))
			{
				Vector<?> array = getVectorIgnoreCase("notifications");
				
				// Iteration stops once the status turns non-ok, and an item is added only while
				// the status is still ok.
				for (int i=0; i < array.size() && status.isOk(); i++)
				{
					Notification notification = getNotificationItem(array.get(i));
					
					if (notification != null && status.isOk())
						notifications.add(notification);
				}
			}
			else
			{
				// A missing array marks the whole response as a deserialization error.
				status.update(DESERIALIZATION_ERROR);
			}
		}
	}
	
	/**
	 * Returns null for null or non-table elements, which the caller skips; id, type, message and
	 * date fall back to null, and parameters is set only when present.
	 */
	private Notification getNotificationItem(Object o)
	{
		Notification notification = null;
		
		if (status.isOk() && o != null && o instanceof Hashtable)
		{
			setContext((Hashtable<?,?>)o);
			
			notification = new Notification();
			
			notification.notificationId = getIntegerIgnoreCase("id", null);
			notification.notificationType = getStringIgnoreCase("type", null);
			notification.notificationMessage = getStringIgnoreCase("message", null);
			notification.notificationDate = getStringIgnoreCase("date", null);
			
			if (!isNullIgnoreCase("parameters"))
				notification.parameters = getHashtableIgnoreCase("parameters");
		}
		
		return notification;
	}
}
