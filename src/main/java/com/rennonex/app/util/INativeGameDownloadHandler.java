/*
 * Drives native game downloads by game id. It is set up with a package lookup table and an event
 * listener, then queried for readiness, bundling, updates and sizes. It can also start, cancel,
 * pause or delete downloads. getDownloadItemSizes returns a table shaped like the one
 * GameCacheHandler.init takes.
 */
package com.rennonex.app.util;

import java.util.Hashtable;

public interface INativeGameDownloadHandler
{
	public void initialize(Hashtable<String, String> downloadPackageLookup, INativeGameDownloadListener downloadListener);
	
	public boolean isInitialized();
	
	public boolean isReadyToPlay(String gameId);
	
	public Integer getRequiredSize(String gameId);
	
	public Integer getRemainingDownloadSize(String gameId);
	
	public Integer getFullDownloadSize(String gameId);
	
	public boolean isBundled(String gameId);

	public boolean isUpdateAvailable(String gameId);
	
	public boolean isDownloadScheduled(String gameId);
	
	public boolean isDownloadInProgress(String gameId);
	
	public void startDownload(String gameId);

	public void cancelDownload(String gameId);
	
	public void pauseAllDownloads();
	
	public void deleteGame(String gameId);
	
	public Hashtable<String, Integer> getDownloadItemSizes();
}
