package com.rennonex.downloader.base;

import com.rennonex.downloader.GameDownloadErrorReason;

/**
 * Callbacks that report each download's completion, progress, error or cancellation by id, plus
 * free-text status messages.
 */
public interface IDownloadListener {
    public abstract void onDownloadFinished(String downloadId);
    public abstract void onDownloadProgress(String downloadId, int progress);

    public abstract void onDownloadError(String downloadId, GameDownloadErrorReason reason);

    public abstract void onDownloadCancelled(String downloadId, boolean completed);
    
    public abstract void onProgress(String message, boolean isError);
}
