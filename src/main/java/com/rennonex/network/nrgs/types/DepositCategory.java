/*
 * Maps two deposit categories to capitalized wire strings; toString returns the string and
 * fromString parses it.
 */
package com.rennonex.network.nrgs.types;

public enum DepositCategory
{
	FUN ("Fun"),
	CASH("Cash");

	private final String _name;

	DepositCategory(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Matching ignores case, so "cash" gives CASH; null or unknown input returns null.
	 */
	public static DepositCategory fromString(String $name) 
	{
		if ($name != null) 
		{
			for (DepositCategory type : DepositCategory.values()) 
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
