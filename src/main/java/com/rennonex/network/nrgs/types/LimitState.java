/*
 * Maps seven limit states to wire strings; ACTIVE alone uses the lowercase "active", which
 * toString returns as written.
 */
package com.rennonex.network.nrgs.types;

public enum LimitState
{
	ACTIVE									("active"),
	CANCELLED 								("Cancelled"),
	PENDING 								("Pending"),
	DEACTIVATED 							("Deactivated"),
	ADDICTION_TEST_REQUIRED 				("AddictionTestRequired"),
	MANUAL_ASSESSMENT_REQUIRED 				("ManualAssessmentRequired"),
	PLAYER_CONFIRMATION_REQUIRED			("PlayerConfirmationRequired");

	private final String _name;

	LimitState(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Because matching ignores case, both "Active" and "active" give ACTIVE, and "pending" gives
	 * PENDING; null or unknown input returns null.
	 */
	public static LimitState fromString(String $name) 
	{
		if ($name != null) 
		{
			for (LimitState type : LimitState.values()) 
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
