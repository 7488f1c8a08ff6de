/*
 * Maps three device types to lowercase, hyphenated wire strings such as "mobile-device"; toString
 * returns the string and fromString parses it.
 */
package com.rennonex.network.nrgs.types;

public enum GameClientDeviceType
{
	DESKTOP 				("desktop"),
	MOBILE_DEVICE 			("mobile-device"),
	APPLICATION_EMBEDDED 	("application-embedded");
	
	private final String _name; 
		
	GameClientDeviceType(String $name)
	{
		_name = $name;
	}
	
	public String toString() { return _name; }
	
	/**
	 * Matches the hyphenated string ignoring case, so "MOBILE_DEVICE" with an underscore returns
	 * null, as do null and unknown input.
	 */
	public static GameClientDeviceType fromString(String $name) 
	{
		if ($name != null) 
		{
			for (GameClientDeviceType type : GameClientDeviceType.values()) 
			{
				if ($name.equalsIgnoreCase(type.toString())) 
				{
					return type;
				}
			}
		}
		return null;
	}
}
