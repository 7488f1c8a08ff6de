/*
 * Adds a block status to CountryInfo, left null until assigned.
 */
package com.rennonex.network.nrgs.types;

public class CountryInfoV2 extends CountryInfo
{
	public CountryRestrictionType blockStatus;
}
