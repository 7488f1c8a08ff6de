/*
 * Runs one item's download on its own thread, calling the downloader's startPackageDownload with
 * the item's id and with itself as the cancel handler, then passing the result to the subclass.
 * Other threads call cancelDownload or pauseDownload to set flags, which the downloader can read
 * back through the handler interface while it works.
 */
package com.rennonex.app.android.native_downloader.base;

import android.content.Context;

public abstract class NativeDownloadThread extends Thread implements NativeDownloaderBase.ICancelRequestHandler {

	private Context _context;
	private NativeDownloaderBase _downloader;
	private NativeDownloadItem _item;
	/**
	 * Both flags only ever change from false to true and are read and written under _flagLock, so
	 * a request made on another thread is seen by the download thread.
	 */
	private Boolean _cancelDownloadRequested = false;
	private Boolean _pauseDownloadRequested = false;
	private final Object _flagLock = new Object();

	public NativeDownloadThread(Context context, NativeDownloaderBase downloader, NativeDownloadItem item) {
		_context = context;
		_downloader = downloader;
		_item = item;
	}

	@Override
	public void run() {
		super.run();

		NativeDownloaderBase.DownloadResult result = _downloader.startPackageDownload(_context, _item.getId(), this);
		onDownloadResult(result);
	}

	public void cancelDownload() {
		synchronized (_flagLock) {
			_cancelDownloadRequested = true;
		}
	}

	@Override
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

	@Override
	public boolean isPauseDownloadRequested() {
		synchronized (_flagLock) {
			return _pauseDownloadRequested;
		}
	}

	/**
	 * Called on the download thread itself once startPackageDownload returns, not on the thread
	 * that started it.
	 */
	public abstract void onDownloadResult(NativeDownloaderBase.DownloadResult result);

}
