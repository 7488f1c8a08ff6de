/*
 * Describes a downloadable item: its id, whether it is bundled, and whether it needs downloading.
 */
package com.rennonex.app.android.native_downloader.base;

public interface NativeDownloadItem {
	public boolean isBundled();
	public String getId();
	public boolean isDownloadNeeded();
}
