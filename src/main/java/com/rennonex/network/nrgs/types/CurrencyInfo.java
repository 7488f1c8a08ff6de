/*
 * Holds a currency's code, name, symbol and URI as plain strings.
 */
package com.rennonex.network.nrgs.types;

public class CurrencyInfo
{
	public String code;
	public String name;
	public String symbol;
	public String uri;
}
