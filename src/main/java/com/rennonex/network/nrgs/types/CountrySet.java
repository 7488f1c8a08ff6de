/*
 * Maps three country sets to lowercase wire strings; toString returns the string and fromString
 * reverses it.
 */
package com.rennonex.network.nrgs.types;

public enum CountrySet
{
	APPLICATION 		("application"),
	CURRENT 			("current"),
	HISTORICAL 			("historical");

	private final String _name;

	CountrySet(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Case-insensitive search, so "Current" gives CURRENT; null or unknown input returns null.
	 */
	public static CountrySet fromString(String $name) 
	{
		if ($name != null) 
		{
			for (CountrySet type : CountrySet.values()) 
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
