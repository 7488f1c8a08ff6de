/*
 * Reasons passed to the app listener with a download error.
 */
package com.rennonex.downloader;

public enum GameDownloadErrorReason {
	NONE,
	UNKNOWN,
	NETWORK_ERROR,
	HASH_CHECK_FAILED,
	STORAGE_CHECK_FAILED
}
