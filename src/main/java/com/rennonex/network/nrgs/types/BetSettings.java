/*
 * Holds minimum, maximum and default bet as boxed integers that may be null.
 */
package com.rennonex.network.nrgs.types;

public class BetSettings
{
	public Integer 	minBet;
	public Integer 	maxBet;
	public Integer 	defaultBet;
}
