/*
 * Maps five game start errors to lowercase, hyphenated wire strings; toString returns the string
 * and fromString parses it.
 */
package com.rennonex.network.nrgs.types;

public enum GameStartError
{
	EMAIL_NOT_CONFIRMED ("email-not-confirmed"),
	GTC_NOT_ACCEPTED 	("gtc-not-accepted"),
	FUN_MONEY_APP 		("fun-money-app"),
	FUN_MONEY_PLAYER 	("fun-money-player"),
	FUN_MONEY_COUNTRY	("fun-money-country");

	private final String _name;

	GameStartError(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Matches the hyphenated string ignoring case, so "GTC-NOT-ACCEPTED" gives GTC_NOT_ACCEPTED,
	 * while "gtc_not_accepted", null or unknown text returns null.
	 */
	public static GameStartError fromString(String $name) 
	{
		if ($name != null) 
		{
			for (GameStartError type : GameStartError.values()) 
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
