/*
 * Stores recently used game ids as one comma-separated string, oldest first, for GameCacheHandler.
 */
package com.rennonex.app.util;

public interface IGameCacheProvider
{

	public void setRecentlyUsedGameIds(String list);

	public String getRecentlyUsedGameIds();
}
