/*
 * Maps four statuses to lowercase wire strings; toString returns the string and fromString turns
 * it back into a constant.
 */
package com.rennonex.network.nrgs.types;

public enum AnonymousStatus
{
	AVAILABLE 	("available"),
	OPEN 		("open"),
	BLOCKED 	("blocked"),
	NONE		("none");
	
	private final String _name;
	
	AnonymousStatus(String $name)
	{
		_name = $name;
	}
	
	public String toString() { return _name; }
	
	/**
	 * Does a case-insensitive linear search over values(), so "OPEN" and "open" both give OPEN;
	 * null or unmatched text returns null instead of throwing.
	 */
	public static AnonymousStatus fromString(String $name) 
	{
		if ($name != null) 
		{
			for (AnonymousStatus type : AnonymousStatus.values()) 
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
