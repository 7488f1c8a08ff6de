/*
 * Maps seven deposit states to PascalCase wire strings; toString returns the string and fromString
 * parses it.
 */
package com.rennonex.network.nrgs.types;

public enum DepositStatus
{
	CHARGE_BACK	("ChargeBack"),
	CREATED		("Created"),
	DELETED		("Deleted"),
	IN_PROCESS	("InProcess"),
	NOT_FINISHED("NotFinished"),
	PAID		("Paid"),
	UNKNOWN		("Unknown");

	private final String _name;

	DepositStatus(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Case-insensitive search, so "inprocess" gives IN_PROCESS; null or any unlisted status
	 * returns null, not UNKNOWN.
	 */
	public static DepositStatus fromString(String $name) 
	{
		if ($name != null) 
		{
			for (DepositStatus type : DepositStatus.values()) 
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
