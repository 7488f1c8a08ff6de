/*
 * Describes one game session: currency, the embedded Game, review and detail targets, timing
 * strings, stake and win totals, result and participants, with dates and state kept as raw
 * strings.
 */
package com.rennonex.network.nrgs.types;

import java.util.List;

public class GameSessionData
{
	public String 		currencySign;
	public String 		currencyCode;
	public Game			game;
	public String 		sessionType;
	public Long 		sessionId;
	
	public String 		reviewType;
	public String 		reviewTarget;
	public String 		sessionDetailsType;
	public String 		sessionDetailsTarget;
	
	public String 		startDate;
	public String 		finishDate;
	public Double 		totalStake;
	public Double 		totalWin;
	public Integer 		countPlayed;
	public String 		state;
	
	public String 		result;
	public List<Participant> participants;
	
	/**
	 * Prints "unknown" when game is null, so logging never dereferences a missing game; a null
	 * sessionId prints as "null".
	 */
	public String toString() 
	{
		return "GameSessionData - id: "+sessionId+" / gameId: "+(game != null ? game.gameId : "unknown");
	}
}
