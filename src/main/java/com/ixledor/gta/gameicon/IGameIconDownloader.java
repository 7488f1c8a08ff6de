/*
 * Contract for finding icon archives on a server and downloading them. getDownloadItemSizes probes
 * candidate URLs with checkForRemoteTarget and returns per-file URL and size entries for
 * downloadGameIcons to use.
 */
package com.ixledor.gta.gameicon;

import com.rennonex.app.mvc.components.util.IComponentActionHandler;

import java.util.Map;

public interface IGameIconDownloader {

	/**
	 * Used both as a path segment in download URLs and as the target folder name under storage.
	 */
	public static final String GAME_ICONS = "game_icons";
	public static final String HASHES_FILENAME = "/game_icons/hashes.json";
    public static final String HERO_ZIP = "@hero.zip";
    public static final String SMALL_ZIP = "@small.zip";
	public static final String FILE_EXT = ".zip";
	public static final String META_EXT = ".json";
	/**
	 * Map key for the whole-collection archive, and the only target name whose download failure
	 * fails the startup step.
	 */
	public static final String COLLECTION_TARGET_NAME = "icons.zip";

	public static final String HERO = "@hero";
	public static final String SMALL = "@small";

	void downloadGameIcons(IComponentActionHandler componentActionHandler, IGameIconDownloadListener updateHandler,
                           Map<String, Map.Entry<String, Long>> gameIconSizes);

	Long checkForRemoteTarget(String url);

	Map<String, Map.Entry<String, Long>> getDownloadItemSizes(String decodedUrl, String... zipFilesArray);
}
