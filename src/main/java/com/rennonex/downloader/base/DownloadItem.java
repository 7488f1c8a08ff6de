/*
 * Describes one downloadable package: identifiers, version, file name and URL, plus update and
 * download-needed flags.
 */
package com.rennonex.downloader.base;

public interface DownloadItem {

	String getShortId();
	String getVersion();
	String getFilename();
	String getDownloadUrl();
	boolean isUpdateAvailable();
	void setUpdateAvailable(boolean updateAvailable);
	boolean isDownloadNeeded();	
}
