/*
 * Mutable holder that pairs a game id with the date of its last start, kept as the string it was
 * given; either field may be null and can be replaced through its setter.
 */
package com.rennonex.app.mvc.components.interfaces.user.models;

public class LastPlayedGame
{
	// the game id
	private Integer _gameId;

	// the last start date
	private String _lastStartDate;

	public LastPlayedGame(Integer gameId, String lastStartDate)
	{
		super();

		_gameId = gameId;
		_lastStartDate = lastStartDate;
	}

	public Integer getGameId()
	{
		return _gameId;
	}

	public String getLastStartDate()
	{
		return _lastStartDate;
	}

	public void setGameId(Integer gameId)
	{
		_gameId = gameId;
	}

	public void setLastStartDate(String lastStartDate)
	{
		_lastStartDate = lastStartDate;
	}
}
