/*
 * Extends RegionInfo with country codes, age limits, a URI and an untyped Vector of regions;
 * toString shows only iso3Code.
 */
package com.rennonex.network.nrgs.types;

import java.util.Vector;

public class CountryInfo
extends RegionInfo
{	
	public String iso3Code;
	public Integer phoneCallCode;
	public Integer minAgeToRegister;
	public Integer minAgeNoParentalConsent;
	public Vector countryRegions;
	public String uri;
	
	public String toString ()
	{
		return "CountryInfo - code: "+iso3Code;
	} 
}
