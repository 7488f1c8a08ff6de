/*
 * Holds one notification's id, type string, message, date and raw parameter table, and classifies
 * it by comparing the type with fixed type strings. Its natural ordering puts VIP upgrades and
 * downgrades ahead of VIP downgrade warnings. A static list shared by every instance records
 * identifiers passed to startMessageProcessing until notificationMarkedAsRead removes them, so the
 * processing flag follows the id, not the object.
 */
package com.rennonex.app.mvc.components.interfaces.user.models;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * data class that represents a notification
 */
public class NotificationData implements Comparable<NotificationData>
{
	//================================================================================================ CONSTANTS

	public static final String TYPE_VIP_UPGRADE = "vipLevelUpgraded";
	public static final String TYPE_VIP_DOWNGRADE = "vipLevelDowngraded";
	public static final String TYPE_VIP_WARNING = "vipLevelDowngrade";
	public static final String TYPE_STAMPCARD_EXPIRATION = "stampcardExpiration";
	public static final String TYPE_BOOSTER_ASSIGNED = "boosterAssigned";
	public static final String TYPE_BOOSTER_EXPIRED = "boosterExpired";
	private static final String PARAMETER_VIP_OLD_LEVEL = "oldVipLevel";
	private static final String PARAMETER_VIP_NEW_LEVEL = "newVipLevel";

	//================================================================================================ MEMBERS

	private Integer _identifier;
	private String _type;
	private String _message;
	private String _date;
	private Hashtable _parameters;

	// keeps track of all notifications being processed
	private static ArrayList<Integer> _notificationsBeingProcessed = new ArrayList<Integer>();

	//================================================================================================ INITIALIZATION

	public NotificationData(Integer identifier, String type, String message, String date,
			Hashtable parameters)
	{
		super();
		_identifier = identifier;
		_type = type;
		_message = message;
		_date = date;
		_parameters = parameters;
	}

	//================================================================================================ METHODS

	public void setIdentifier( Integer identifier )
	{
		_identifier = identifier;
	}

	public void setType( String type )
	{
		_type = type;
	}

	public void setMessage( String message )
	{
		_message = message;
	}

	public void setDate( String date )
	{
		_date = date;
	}

	public void setParameters( Hashtable parameters )
	{
		_parameters = parameters;
	}

	public Integer getIdentifier()
	{
		return _identifier;
	}

	public String getType()
	{
		return _type;
	}

	public String getMessage()
	{
		return _message;
	}

	public String getDate()
	{
		return _date;
	}

	public Hashtable getParameters()
	{
		return _parameters;
	}

	/**
	 * Every type check calls equals on _type, so the type must be non-null before any of these
	 * methods or compareTo is used.
	 */
	public boolean isVipNotification()
	{
		return _type.equals( TYPE_VIP_UPGRADE ) || _type.equals( TYPE_VIP_DOWNGRADE ) || _type.equals( TYPE_VIP_WARNING );
	}

	public boolean isUnusedNotification()
	{
		return _type.equals( TYPE_STAMPCARD_EXPIRATION ) || _type.equals( TYPE_BOOSTER_ASSIGNED ) || _type.equals( TYPE_BOOSTER_EXPIRED );
	}

	public boolean isVipUpgrade()
	{
		return _type.equals( TYPE_VIP_UPGRADE );
	}

	public boolean isVipDowngrade()
	{
		return _type.equals( TYPE_VIP_DOWNGRADE );
	}

	public boolean isVipDowngradeWarning()
	{
		return _type.equals( TYPE_VIP_WARNING );
	}

	/**
	 * Gives null when there is no parameter table or the key is absent; a stored value is cast to
	 * String, so it must have been put in as a String.
	 */
	public String getVipParameterNewLevel()
	{
		return _parameters != null && _parameters.containsKey( PARAMETER_VIP_NEW_LEVEL ) ? (String)_parameters.get( PARAMETER_VIP_NEW_LEVEL ) : null;
	}

	public String getVipParameterOldLevel()
	{
		return _parameters != null && _parameters.containsKey( PARAMETER_VIP_OLD_LEVEL ) ? (String)_parameters.get( PARAMETER_VIP_OLD_LEVEL ) : null;
	}

	/**
	 * Unlike the getters, this writes straight into the table, so the parameters must be non-null
	 * here.
	 */
	public void setVipParameterNewLevel( String vipLevelId )
	{
		_parameters.put( PARAMETER_VIP_NEW_LEVEL, vipLevelId );
	}

	/**
	 * Only VIP upgrade or downgrade against a downgrade warning is ordered; every other pair
	 * compares as 0. Sorting [warning, upgrade, booster] gives the upgrade a place before the
	 * warning, while the booster entry only ranks equal to both.
	 */
	@Override
	public int compareTo( NotificationData other )
	{
		int result = 0;

		if( (isVipUpgrade() || isVipDowngrade()) && other.isVipDowngradeWarning() )
		{
			result = -1;
		}
		else if( isVipDowngradeWarning() && (other.isVipUpgrade() || other.isVipDowngrade()) )
		{
			result = 1;
		}

		return result;
	}

	/**
	 * marks this notification as being processed
	 */
	public void startMessageProcessing()
	{
		// Notifications without an id are never tracked. The list keeps duplicates, so starting
		// the same id twice adds two entries.
		if(_identifier != null)
		_notificationsBeingProcessed.add( _identifier );
	}

	/**
	 * called when a notification was marked as read
	 * @param id id
	 */
	public static void notificationMarkedAsRead( int id )
	{
		// The cast makes this remove(Object), which drops the first entry equal to the id, instead
		// of remove(int), which would treat the id as a list position. An id added twice needs two
		// calls.
		_notificationsBeingProcessed.remove( (Integer)id ); 
	}

	/**
	 * returns true if this notification is being processed
	 * @return isBeingMessageProcessed
	 */
	public boolean isBeingProcessed()
	{
		// Any instance with the same identifier reports true, since the list holds ids and not
		// objects.
		return _identifier != null && _notificationsBeingProcessed.contains( _identifier );
	}
	
}
