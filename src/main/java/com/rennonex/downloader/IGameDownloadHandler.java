package com.rennonex.downloader;

import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;

import java.util.List;

/**
 * Manages downloads of games identified by their short ids.
 */
public interface IGameDownloadHandler {

	/**
	 * Replaces all known games; initialize must be called before the other methods can succeed.
	 */
	public void initialize(List<Game> games, IGameDownloadListener appListener);

	public boolean isInitialized();
	/*
	 * @param shortId 
	 *   the short id of the game to download
	 */
	public boolean startDownload(String shortId);
	/*
	 * @param shortId 
	 *   the short id of the game that should no longer be downloaded
	 * */
	public void cancelDownload(String shortId);

	/**
	 * Stops every running download.
	 */
	public void pauseAllDownloads();
	/* 
	 * @param shortId 
	 *   the short id of the game  that should be deleted
	 * */
	public void deleteGame(String shortId);
	/*
	 * @param shortId 
	 *   the short id of the game
	 *   @return if downloading is scheduled for such game
	 * */
	public boolean isDownloadScheduled(String shortId);
	/*
	 * @param shortId 
	 *   the short id of the game
	 *   @return if downloading is currently in progress for such game
	 * */
	public boolean isDownloadInProgress(String shortId);

	/**
	 * True when the game's package is present and no update is pending.
	 */
	public boolean isReadyToPlay(String shortId);

	/**
	 * True when some version is present and the game is flagged for update.
	 */
	public boolean isUpdateAvailable(String shortId);
	/*
	 * @param shortId 
	 *   the short id of the game
	 *   @return size of the folder content of the game or null in case of errors
	 * */
	public Integer getTotalGameFolderSize(String shortId);
	/*
	 * @param shortId 
	 *   the short id of the game
	 *   @return size of the game which should be downloaded or null in case of errors
	 * */
	public Integer getDownloadSize(String shortId);
	
}
