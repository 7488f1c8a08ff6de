/*
 * Tracks which games take up a fixed-size cache and in what order they were used, so callers can
 * check whether a game fits and evict the least recently used one. init must run first: it loads
 * the provider's comma-separated recently-used list and subtracts each listed known game's size
 * from the available space. setMostRecentlyUsed moves or appends a game to the end of the list.
 * deleteLeastRecentlyUsed removes the head of the list and returns its space. Both write the list
 * back to the provider as a comma-joined string.
 */
package com.rennonex.app.util;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class GameCacheHandler
{

	private static String LOG_CATEGORY = "GAMECACHEHANDLER";
	private static LogFlags LOG = Debug.getLogFlags(LOG_CATEGORY);

	private IGameCacheProvider _provider;
	private Hashtable<String, Integer> _allItemSizes;
	private ArrayList<String> _recentlyUsedGameIds;
	private long _availableSpace;

	/**
	 * Any single game larger than availableSpace throws. Stored ids are charged only if they are
	 * in allItemSizes, and only once each. Example: space 100, sizes {a:30, b:50}, stored "b"
	 * leaves 50.
	 */
	public void init(long availableSpace, Hashtable<String, Integer> allItemSizes, IGameCacheProvider cacheProvider)
	{
		_allItemSizes = allItemSizes;
		_provider = cacheProvider;

		String[] _recentlyUsedGameIds_arr = null;
		String recentlyUsedGamesString = null;
		if (cacheProvider != null) {
			recentlyUsedGamesString = cacheProvider.getRecentlyUsedGameIds();
		}
		if (recentlyUsedGamesString != null && recentlyUsedGamesString.length() > 0)
		{
			_recentlyUsedGameIds_arr = recentlyUsedGamesString.split(",");
		}
		if (_recentlyUsedGameIds_arr != null) {
			List<String> list = Arrays.asList(_recentlyUsedGameIds_arr);
			_recentlyUsedGameIds = new ArrayList<String>(list);
		}
		else {
			_recentlyUsedGameIds = new ArrayList<String>();
		}

		_availableSpace = availableSpace;

		for (String gameId : _allItemSizes.keySet())
		{
			long cacheSize = _allItemSizes.get(gameId);
			if (availableSpace < cacheSize)
				throw new RuntimeException(String.format("%s: cache size for %s with size %d too small", LOG_CATEGORY, gameId, cacheSize));
			if (_recentlyUsedGameIds.contains(gameId)) {
				_availableSpace -= cacheSize;
			}
		}
		if(LOG.trace)
		{
			Debug.log("Initializing game cache handler: available space - "+String.valueOf(_availableSpace)+" / list of recently used games - "+_recentlyUsedGameIds.toString());
		}
	}

	public boolean checkAvailableSpace(String gameId)
	{
		if (!_allItemSizes.containsKey(gameId))
			throw new RuntimeException(String.format("%s: unknown gameId %s", LOG_CATEGORY, gameId));
		long requiredSpace = _allItemSizes.get(gameId);
		if(LOG.trace)
		{
			Debug.log("available space - "+String.valueOf(_availableSpace)+" / required space - "+requiredSpace);
		}
		// Equal values count as fitting: available 40 with required 40 returns true.
		return (_availableSpace < requiredSpace) ? false : true;
	}

	public void setMostRecentlyUsed(String gameId)
	{
		if (_allItemSizes != null && !_allItemSizes.containsKey(gameId))
			throw new RuntimeException(String.format("%s unknown gameId %s", LOG_CATEGORY, gameId));
		if (_recentlyUsedGameIds == null) {
			return;
		}
		// remove returns false only when the id was not in the list, and only then is its size
		// charged. A game already listed is just moved to the end. No space check is made here.
		if (!_recentlyUsedGameIds.remove(gameId)) {
			// game id was not in the recently used list before
			_availableSpace -= (long)_allItemSizes.get(gameId);
		}
		if (LOG.trace) {
			Debug.log("Setting most recently used game " + gameId);
		}
		_recentlyUsedGameIds.add(gameId);
		updateProvider();
	}

	public String deleteLeastRecentlyUsed()
	{
		// An empty list returns null and changes neither the space nor the provider.
		if (_recentlyUsedGameIds.isEmpty()) {
			if (LOG.trace) {
				Debug.log("List of recently used games is still empty");
			}
			return null;
		}
		// remove least recently used game (first in the list)
		String leastRecentlyUsedGame = _recentlyUsedGameIds.remove(0);
		// adjust available space
		_availableSpace += (long)_allItemSizes.get(leastRecentlyUsedGame);
		updateProvider();
		if (LOG.trace) {
			Debug.log("Removing least recently used game " + leastRecentlyUsedGame);
		}
		return leastRecentlyUsedGame;
	}
	
	private void updateProvider()
	{
		if (_provider != null)
		{
			// Joins ids with commas and no trailing separator, which is the format init splits.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < _recentlyUsedGameIds.size(); i++)
			{
				sb.append(_recentlyUsedGameIds.get(i));
				if (i != _recentlyUsedGameIds.size() - 1) {
					sb.append(",");
				}
			}
			if (LOG.trace)
			{
				Debug.log("Updating provider with list of recently used games: " + sb.toString());
			}
			_provider.setRecentlyUsedGameIds(sb.toString());
		}
	}
	
}
