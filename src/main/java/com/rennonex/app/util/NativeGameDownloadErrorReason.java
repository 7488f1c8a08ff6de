/*
 * Reasons passed to INativeGameDownloadListener.onDownloadError when a game download fails.
 */
package com.rennonex.app.util;

public enum NativeGameDownloadErrorReason
{
	UNKNOWN,
	NETWORK_ERROR,
	HASH_CHECK_FAILED,
	STORAGE_CHECK_FAILED,
	PACKAGE_NOT_DEFINED;
}
