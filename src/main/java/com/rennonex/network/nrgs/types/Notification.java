/*
 * Describes one notification with id, message, date and type strings plus an untyped Hashtable of
 * parameters; toString shows only the message.
 */
package com.rennonex.network.nrgs.types;

import java.util.Hashtable;

public class Notification 
{
	public Integer 		notificationId;
	public String 		notificationMessage;
	public Hashtable 	parameters;
	public String 		notificationDate;
	public String 		notificationType;
	
	public String toString () 
	{
		return "Notification - message: "+notificationMessage;
	}
}
