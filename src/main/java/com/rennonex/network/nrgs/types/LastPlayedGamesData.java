/*
 * Records a played game's id and last start date as a string.
 */
package com.rennonex.network.nrgs.types;

public class LastPlayedGamesData 
{
	public String 	lastStartDate;
	public int 		gameId;
		
	public String toString() 
	{
		return "LastPlayedGamesData - id: "+gameId;
	}
}
