/*
 * Callbacks a downloader uses to report progress, errors, completion and cancellation for an item,
 * plus a general busy flag.
 */
package com.rennonex.app.android.native_downloader.base;

public interface INativeDownloadListener {
	public void onDownloadProgress(String itemId, int percent);
	public void onDownloadError(String itemId, NativeDownloaderBase.DownloadResult.ErrorReason reason);
	public void onDownloadFinished(String itemId);
	public void onDownloadCancelled(String itemId, boolean pause);
	public void onProgress(boolean inProgress);
}
