/*
 * Callbacks through which the download handler reports progress, completion, cancellation,
 * activity and errors, each keyed by short id.
 */
package com.rennonex.downloader;

public interface IGameDownloadListener {
	public void onDownloadProgress(String shortId, int percentage);
	public void onDownloadFinished(String shortId);
	public void onDownloadCancelled(String shortId);
	public void onIndicateActivity(String shortId, boolean isActive);
	public void onDownloadError(String shortId, GameDownloadErrorReason reason);
}
