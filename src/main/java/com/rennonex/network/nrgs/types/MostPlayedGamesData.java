/*
 * Pairs a game id with its rank; toString shows only the id.
 */
package com.rennonex.network.nrgs.types;

public class MostPlayedGamesData 
{
	public int 		gameId;
	public int 		rank;
	
	public String toString() 
	{
		return "MostPlayedGamesData - id: "+gameId;
	}
}
