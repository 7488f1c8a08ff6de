/*
 * Contract for fetching one zip archive from a URL, unpacking it into a folder and reporting
 * completion or failure to the action handler.
 */
package com.ixledor.gta.gameicon;

import com.rennonex.app.mvc.components.util.IComponentActionHandler;

public interface IGameIconAssetDownloader {

	public void downloadGameIcons(IComponentActionHandler handler, IGameIconDownloadListener updateHandler, String url,
			long downloadContentLength, String targetZipFileName, String targetFolderName, boolean ignoreDownloadErrors);

}
