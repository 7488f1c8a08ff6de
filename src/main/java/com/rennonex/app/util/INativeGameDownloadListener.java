/*
 * Receives download events keyed by game id: activity indicator changes, finish, cancellation, an
 * error reason, and progress as a percent value.
 */
package com.rennonex.app.util;

public interface INativeGameDownloadListener
{
	public void onIndicateActivity(boolean isIndicating);
	
	public void onDownloadFinished(String gameId);
	
	public void onDownloadCancelled(String gameId);

	public void onDownloadError(String gameId, NativeGameDownloadErrorReason errorCode);
	
	public void onDownloadProgress(String gameId, int percent);
}
