package com.rennonex.app.android.native_downloader.game;

import com.rennonex.app.android.native_downloader.base.NativeDownloadItem;
import com.rennonex.app.android.native_downloader.base.NativeDownloaderBase;

/* Callback interface for download items */
public interface INativeItemDownloadListener {
	/* returns game item for package */
	public NativeDownloadItem findItemById(String packageName);
	
	/* called when download fails */
	public void onDownloadError(String id, NativeDownloaderBase.DownloadResult.ErrorReason reason, Object dialogParam);

	/* called when download is cancelled */
	public void onDownloadCancelled(String id);

	/* current download progress in percent */
	public void onDownloadProgess(String id, int percent, boolean finished);

	/* called when list of download items has changed */
	public void onDownloadItemsChanged();
	
	/* called when downloader is starting or finished an operation */
	public void onProgress(boolean activity);
	
	/* returns the notification service for this downloader */
	public NativeDownloaderNotificationInterface.IDownloaderNotificationService getNotificationService();
}
