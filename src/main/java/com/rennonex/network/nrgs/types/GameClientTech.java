/*
 * Maps three client technologies to lowercase wire strings; toString returns the string and
 * fromString parses it.
 */
package com.rennonex.network.nrgs.types;

public enum GameClientTech
{
	HTML5 	("html5"),
	JAVA 	("java"),
	FLASH	("flash");
	
	private final String _name; 
		
	GameClientTech(String $name)
	{
		_name = $name;
	}
	
	public String toString() { return _name; }
	
	/**
	 * Case-insensitive search, so "HTML5" gives HTML5; null or unknown input returns null.
	 */
	public static GameClientTech fromString(String $name) 
	{
		if ($name != null) 
		{
			for (GameClientTech type : GameClientTech.values()) 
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
