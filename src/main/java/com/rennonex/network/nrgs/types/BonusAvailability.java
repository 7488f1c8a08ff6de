/*
 * Maps two bonus states to lowercase wire strings; toString gives the string and fromString parses
 * it back.
 */
package com.rennonex.network.nrgs.types;

public enum BonusAvailability
{
	WAITING 	("waiting"),
	COLLECTIBLE ("collectible");
	
	private final String _name;
	
	BonusAvailability(String $name)
	{
		_name = $name;
	}
	
	public String toString() { return _name; }
	
	/**
	 * Matches ignoring case, so "Collectible" yields COLLECTIBLE; null or unknown text yields
	 * null.
	 */
	public static BonusAvailability fromString(String $name) 
	{
		if ($name != null) 
		{
			for (BonusAvailability type : BonusAvailability.values()) 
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
