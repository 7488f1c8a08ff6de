/*
 * Maps five consent kinds to wire strings; GeneralTerms serializes as "GeneralTermsAndConditions",
 * so that constant's name and string differ.
 */
package com.rennonex.network.nrgs.types;

public enum ConsentType
{
	OperatorSwitch 			("OperatorSwitch"),
	GeneralTerms 				("GeneralTermsAndConditions"),
	DataPrivacyPolicy 			("DataPrivacyPolicy"),
	MarketingProfiling 			("MarketingProfiling"),
	PlayerFundsProtection 		("PlayerFundsProtection");
	
	
	private final String _name;

	ConsentType(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Compares with the wire string, not the constant name: "generaltermsandconditions" matches
	 * GeneralTerms, but "GeneralTerms" returns null; null input also returns null.
	 */
	public static ConsentType fromStringIgnoreCase(String $name) 
	{
		if ($name != null) 
		{
			for (ConsentType type : ConsentType.values()) 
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
