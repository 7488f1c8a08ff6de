/*
 * Base for user notification replies. It reads the top-level userId on success, and its helper
 * parses one notification entry while saving and restoring the caller's context.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.network.mobilecore.types.UserNotification;

import java.util.Hashtable;

/**
 * 
 * Base class for responses carrying user notifications (messages)
 *
 */

abstract class UserNotificationBaseResponse extends BasicResponse 
{
	public Integer userId;
	
	protected UserNotificationBaseResponse(final Hashtable content, final Hashtable headers, final int statusCode)
	{
		super(content, headers, statusCode);
		
		if (status.isOk()) 
		{
			// Stays null when the status is not ok or the key is missing.
			userId = getIntegerIgnoreCase("userId", null);
		}
	}
	
	protected UserNotification getUserNotification(Object entry)
	{
		UserNotification result = null;
		
		if(entry instanceof Hashtable)
		{
			// The previous context is restored after parsing, so a subclass can keep reading its
			// own table afterwards.
			final Hashtable oldContext = this.getContext();
			this.setContext((Hashtable)entry);

			result = new UserNotification();
			
			result.raceId = getIntIgnoreCase("raceId");
			result.rank = getIntIgnoreCase("rank");			
			result.amount = getIntegerIgnoreCase("amount", null);
			result.userId = getIntegerIgnoreCase("userId", null);
			
			this.setContext(oldContext);
		}
		
		return result;
	}
}
