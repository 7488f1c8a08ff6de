/*
 * Maps five limit periods to capitalized wire strings; toString returns the string and fromString
 * parses it.
 */
package com.rennonex.network.nrgs.types;

public enum LimitPeriodCategory
{
	SESSION ("Session"),
	DAY 				("Day"),
	WEEK 				("Week"),
	MONTH 				("Month"),
	ROUND				("Round");

	private final String _name;

	LimitPeriodCategory(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Case-insensitive search, so "week" gives WEEK; null or unknown input returns null.
	 */
	public static LimitPeriodCategory fromString(String $name) 
	{
		if ($name != null) 
		{
			for (LimitPeriodCategory type : LimitPeriodCategory.values()) 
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
