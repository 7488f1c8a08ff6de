/*
 * Receives per-item download events relayed by GameDownloader and supplies the item lookup and
 * notification service the download code needs.
 */
package com.rennonex.downloader.game;

import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.base.DownloadItem;

public interface IItemDownloadListener {

    /**
     * GameDownloader sends 100 with downloadFinished true when an item completes.
     */
    void onDownloadProgess(final String downloadItemId, final int progress, final boolean downloadFinished);

    public void onDownloadCancelled(String downloadItemId);

    void onProgress(String downloadItemId, boolean inProgress);

    void onDownloadError(String downloadItemId, GameDownloadErrorReason downloadError, Object extra);

    DownloaderNotificationInterface.IDownloaderNotificationService getNotificationService();

    DownloadItem findItemById(String downloadItemId);

    void onDownloadItemsChanged();
}
