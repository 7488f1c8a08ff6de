/*
 * Maps eleven document kinds to PascalCase wire strings; toString returns the string and
 * fromString parses it.
 */
package com.rennonex.network.nrgs.types;

//Used in Document
public enum DocumentCategory
{
	PERSONALIDCARD ("PersonalIdCard"),
	PASSPORT 			("Passport"),
	DRIVERLICENCE 			("DriverLicence"),
	MEMBERSHIPCARDMODAT 			("MembershipCardModAT"),
	MEMBERSHIPCARDMODBT 			("MembershipCardModBT"),
	GUNLICENSE 			("GunLicense"),
	PLAYERSCONTRACT 			("PlayersContract"),
	CREDITCARD 			("CreditCard"),
	CREDITCARDOWNER 			("CreditCardOwner"),
	BANKOWNER 			("BankOwner"),
	CREDITCARD2 			("CreditCard2");			

	private final String _name;

	DocumentCategory(String $name)
	{
		_name = $name;
	}

	public String toString() { return _name; }

	/**
	 * Matches the wire string ignoring case, so "driverlicence" gives DRIVERLICENCE and
	 * "creditcard2" gives CREDITCARD2, distinct from CREDITCARD; null or unknown text returns
	 * null.
	 */
	public static DocumentCategory fromString(String $name) 
	{
		if ($name != null) 
		{
			for (DocumentCategory type : DocumentCategory.values()) 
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
