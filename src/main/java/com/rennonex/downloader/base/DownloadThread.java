/*
 * Runs one package download on its own thread by calling the downloader's startPackageDownload
 * with itself as the cancel source, then passes the result to the subclass's onDownloadResult on
 * that same thread. Cancel and pause are one-way flags set from other threads under a shared lock
 * and exposed to the downloader through ICancelRequestHandler; nothing here clears them once set.
 */
package com.rennonex.downloader.base;

import android.content.Context;

public abstract class DownloadThread extends Thread implements DownloaderBase.ICancelRequestHandler {
	private DownloadItem _item;
	private Context _context;
	private DownloaderBase _downloader;
	private Boolean _cancelDownloadRequested = false;
	private Boolean _pauseDownloadRequested = false;
	private final Object _flagLock = new Object();

	public DownloadThread(Context context, DownloaderBase downloader, DownloadItem item) {
		_context = context;
		_downloader = downloader;
		_item = item;
	}

	@Override
	public void run() {
		super.run();
		DownloaderBase.DownloadResult result = _downloader.startPackageDownload(_context, _item, this);
		onDownloadResult(result);
	}
	
	public abstract void onDownloadResult(DownloaderBase.DownloadResult result);

	public void cancelDownload() {
		synchronized (_flagLock) {
			_cancelDownloadRequested = true;
		}
	}

	public boolean isCancelDownloadRequested() {
		synchronized (_flagLock) {
			return _cancelDownloadRequested;
		}
	}

	public void pauseDownload() {
		synchronized (_flagLock) {
			_pauseDownloadRequested = true;
		}
	}
	
	public boolean isPauseDownloadRequested() {
		synchronized (_flagLock) {
			return _pauseDownloadRequested;			
		}
	}
}
