/*
 * Callbacks for icon zip downloads: network errors, bytes read against an expected total, and the
 * start of extraction.
 */
package com.ixledor.gta.gameicon;

public interface IGameIconDownloadListener {

	public void onNetworkError(String zipFileName, int errorOrigin, String url, String destinationFileName,
			String errorMessage);

	public void onBytesRead(String zipFileName, long bytesRead, long overallContentLength);

	public void onExtractingArchives(String zipFileName);
}
