/*
 * Maps five country restriction levels, from fully blocked to not blocked, to camel-case wire
 * strings; toString returns the string and fromString parses it back.
 */
package com.rennonex.network.nrgs.types;

public enum CountryRestrictionType
{
	BLOCKED 						("blocked"),
	GAME_OF_CHANCE_RESTRICTED_FUN_ONLY("gameOfChanceRestrictedFunOnly"),
	FUN_ONLY 							("funOnly"),
	NO_REVENUE_ALLOWED 				("noRevenueAllowed"),
	NOT_BLOCKED						("notBlocked");

	private final String _name;

	CountryRestrictionType(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Matches the wire string ignoring case, so "FUNONLY" gives FUN_ONLY; null or unmatched text
	 * gives null, so a missing status and an unknown one look the same.
	 */
	public static CountryRestrictionType fromString(String $name) 
	{
		if ($name != null) 
		{
			for (CountryRestrictionType type : values()) 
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
