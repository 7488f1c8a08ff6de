package com.rennonex.app.mvc.components.interfaces.game_list.models;

import java.util.List;

/**
 * A linked jackpot series covering a list of games
 */
public class LinkedJackpot implements IGameListEntry{

	private final String _seriesName;
	private final List<Integer> _gameIds;

	/**
	 * @param seriesName client name of linked jackpot as in our data source
	 * @param gameIds simple id collection of games in this series
	 */
	public LinkedJackpot(String seriesName, List<Integer> gameIds) {
		_seriesName = seriesName;
		_gameIds = gameIds;
	}

	/**
	 * Each element is unboxed for the comparison, so ids match by value. A null list or a null
	 * element throws NullPointerException.
	 */
	public boolean containsGame(int gameId) {
		for (int i = 0; i < _gameIds.size(); i++) {
			if (_gameIds.get(i) == gameId) {
				return true;
			}
		}
		return false;
	}

	public String getSeriesName() {
		return _seriesName;
	}
	
	public List<Integer> getGameIds() {
		return _gameIds;
	}

}
