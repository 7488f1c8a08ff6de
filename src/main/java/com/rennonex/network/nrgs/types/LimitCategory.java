/*
 * Maps ten limit categories to PascalCase wire strings, including live and company variants;
 * toString returns the string and fromString parses it.
 */
package com.rennonex.network.nrgs.types;

public enum LimitCategory
{
	SESSIONTIME ("SessionTime"),
	STAKE 				("Stake"),
	LOSS 				("Loss"),
	ROUNDS				("Rounds"),
	DEPOSIT 			("Deposit"),
	DEPOSITCOMPANY 		("DepositCompany"),
	LIVESTAKE 			("LiveStake"),
	LIVELOSS 			("LiveLoss"),
	LIVESESSIONTIME 	("LiveSessionTime"),
	CASINOMAXSTAKE 		("CasinoMaxStake");

	private final String _name;

	LimitCategory(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Matches the wire string ignoring case, so "livesessiontime" gives LIVESESSIONTIME and
	 * "SessionTime" gives SESSIONTIME; null or unknown text returns null.
	 */
	public static LimitCategory fromString(String $name) 
	{
		if ($name != null) 
		{
			for (LimitCategory type : LimitCategory.values()) 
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
