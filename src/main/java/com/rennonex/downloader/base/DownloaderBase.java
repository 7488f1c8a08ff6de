/*
 * Base for downloaders: subclasses implement the download and size queries, while this class holds
 * the listener, handler and device info and forwards events to the listener. Each post method does
 * nothing when no listener is set. DownloadResult pairs a status with an error reason, and
 * ICancelRequestHandler is how a running download asks whether to stop or pause.
 */
package com.rennonex.downloader.base;

import android.content.Context;
import android.os.Handler;

import com.rennonex.app.core.android.shared.DeviceInfo;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.game.GameDownloader;

import java.io.File;

public abstract class DownloaderBase {
	public static final int RESULT_UNKNOWN_ERROR = -2;
	public static final int RESULT_NETWORK_ERROR = -3;
	public static final int RESULT_STORAGE_ERROR = -4;
	
	protected Handler messageHandler;
	protected IDownloadListener listener;
	protected DeviceInfo deviceInfo;
	
	public DownloaderBase(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setMessageHandler(Handler messageHandler) {
		this.messageHandler = messageHandler;
	}

	/**
	 * Stores the listener, then runs postDownloadFinished with a null item on a new thread and
	 * waits for it, so the listener's onDownloadFinished runs off the calling thread but before
	 * init returns.
	 */
	public void init(IDownloadListener listener) {
		
		this.listener = listener;
		
		// init download
		Thread initThread = new Thread(new Runnable() {
			
			public void run() {
				postDownloadFinished(null);
			}
		});
		
		initThread.start();
		try {
			// If the wait is interrupted the exception is only printed and init returns, possibly
			// before the callback has run.
			initThread.join();
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public abstract DownloadResult startPackageDownload(Context context, DownloadItem item, ICancelRequestHandler cancelRequest);

	public abstract int getDownloadSize(Context context, DownloadItem item);

	public abstract int getPackageTotalGameFolderSize(Context context, DownloadItem item);
	
	protected void postProgressUpdate(String item, int progress) {
		if (listener != null) {
			listener.onDownloadProgress(item, progress);
		}
	}
	
	protected void postDownloadError(final String item, GameDownloadErrorReason reason) {
		if (listener != null) {
			listener.onDownloadError(item, reason);
		}
	}
	
	protected void postDownloadFinished(final String item) {
		if (listener != null) {
			listener.onDownloadFinished(item);
		}
	}
	
	protected void postDownloadCancelled(final String item, boolean error) {
		if (listener != null) {
			listener.onDownloadCancelled(item, error);
		}
	}
	
	protected void postProgress(String item, boolean indeterminate) {
		if (listener != null) {
			listener.onProgress(item, indeterminate);
		}
	}
	
	public static interface ICancelRequestHandler {
		boolean isCancelDownloadRequested();
		boolean isPauseDownloadRequested();
	}

	public static class DownloadError extends Exception {
		private static final long serialVersionUID = 3738450476385989392L;
	}
	
	public static class DownloadResult {
		
		public DownloadResult(Status status, GameDownloadErrorReason reason) {
			this.status = status;
			this.reason = reason;
		}
		
		public Status status;
		public GameDownloadErrorReason reason;
		
		public static enum Status {
			FINISHED,
			CANCELLED,
			PAUSED,
			ERROR
		}
	}
	
	/**
	 * Checks if any version of the package is available on the device.
	 * 
	 * @param item			download item
	 * @return 				true if package is available
	 */
	public static boolean isAnyVersionOfPackageAvailable(DownloadItem item) {
		// A null short id counts as not installed; otherwise the game directory name built from it
		// is checked for existence.
		String itemName = item.getShortId();
		if (itemName == null) {
			return false;
		}
		
		String localFileLocation = GameDownloader.getGameDirectoryFileName(itemName);
		File localFile = null;
		try {
			localFile = new File(localFileLocation);
		}
		catch (NullPointerException e) {
			return false;
		}

		return localFile.exists();
	}
}
