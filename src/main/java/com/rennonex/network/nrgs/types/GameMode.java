/*
 * Maps four game modes to wire strings; toString returns the string and fromString parses it.
 */
package com.rennonex.network.nrgs.types;

public enum GameMode
{
	FREE ("Free"),
	FUN ("Fun"),
	CASH("Cash"),
	GAME_CREDITS("GameCredits");

	private final String _name;

	GameMode(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Matches the wire string ignoring case, so "gamecredits" gives GAME_CREDITS but
	 * "GAME_CREDITS" returns null; null input also returns null.
	 */
	public static GameMode fromString(String $name) 
	{
		if ($name != null) 
		{
			for (GameMode type : GameMode.values()) 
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
