/*
 * Holds a game's maximum winnable amount and per-second growth, both boxed and possibly null.
 */
package com.rennonex.network.nrgs.types;

public class GameJackpot
{
	public int 			gameId;
	public Double 		maxWinnableAmount;
	public Double 		amountIncrementPerSec;
}
