/*
 * Shared base for package downloaders. It holds the remote package list, the link table and the
 * listener, and leaves sizing, progress and the actual download to subclasses. init loads the
 * remote list on a worker thread and blocks until that finishes, after which the worker sends the
 * listener a finished callback with a null id. The static methods wrap the local SQLite games
 * table: each gets the singleton NativeDBOpenHelper and passes it to NativeSQLiteInterface.
 * setMessageHandler has to be called before init for list-loading errors to reach a Handler,
 * because the handler is passed in when the list is built.
 */
package com.rennonex.app.android.native_downloader.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.rennonex.app.core.android.shared.DeviceInfo;

import java.util.Hashtable;

public abstract class NativeDownloaderBase {
	/* Constants and Error messages */
	public static final int RESULT_PACKAGE_NOT_DEFINED = -1;
	public static final int RESULT_UNKNOWN_ERROR = -2;
	public static final int RESULT_NETWORK_ERROR = -3;
	public static final int RESULT_STORAGE_ERROR = -4;

	/**
	 * These are passed to the helper on first use; raising DB_VERSION makes onUpgrade drop and
	 * recreate the games table, losing every stored row.
	 */
	private static final String DB_NAME = "gtgames.db";
	private static final int DB_VERSION = 1;

	protected boolean fileCountCheckEnabled;
	protected NativePackageList remotePackageList;
	/**
	 * Passed unchanged to NativePackageList each time the list is rebuilt; being a Hashtable, it
	 * accepts no null keys or values.
	 */
	protected Hashtable<String, String> gamesAndDownloadLinks;
	protected DeviceInfo deviceInfo;
	protected INativeDownloadListener listener;
	protected Handler messageHandler;

	public NativeDownloaderBase(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		//do not create any threads in this constructor
	}

	public void init(Hashtable<String, String> gamesAndDownloadLinks, INativeDownloadListener listener) {
		this.gamesAndDownloadLinks = gamesAndDownloadLinks;
		this.listener = listener;

		// The worker thread is joined right away, so init blocks the caller just as inline work
		// would; the listener callback still arrives on the worker thread.
		final Thread fetchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				ensureRemotePackageListIsLoaded();
				// Sent whether or not the list loaded as valid, so the listener has to check
				// isInitialized to know the outcome.
				postDownloadFinished(null);
			}
		});

		fetchThread.start();

		//wait until fetching is finished
		try {
			// If the join is interrupted, init returns while the worker may still be running, so
			// remotePackageList may not be set yet.
			fetchThread.join();
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setMessageHandler(Handler handler) {
		messageHandler = handler;
	}

	public boolean isInitialized() {
		// True only once a list exists and reports itself valid; until then fetchPackage returns
		// null for every name.
		return  (remotePackageList != null && remotePackageList.isValid());
	}

	protected NativePackageList.Package fetchPackage(String packageName) {
		if(isInitialized()) {
			return remotePackageList.getPackageInfo(packageName);
		}

		return null;
	}

	protected void ensureRemotePackageListIsLoaded() {
		// A valid list is reused, while a missing or invalid one is rebuilt on each call, so a
		// failed load is retried on the next call.
		if((remotePackageList == null) || !remotePackageList.isValid()) {
			remotePackageList = new NativePackageList(gamesAndDownloadLinks, messageHandler);
		}
	}

	/**
	 * Each post helper does nothing while the listener is null, so events raised before init are
	 * dropped.
	 */
	protected void postProgressUpdate(String itemId, int percent) {
		if(listener != null) {
			listener.onDownloadProgress(itemId, percent);
		}
	}

	protected void postDownloadError(String itemId, DownloadResult.ErrorReason reason) {
		if(listener != null) {
			listener.onDownloadError(itemId, reason);
		}
	}

	protected void postDownloadFinished(String itemId) {
		if(listener != null) {
			listener.onDownloadFinished(itemId);
		}
	}

	protected void postDownloadCancelled(String itemId, boolean pause) {
		if(listener != null) {
			listener.onDownloadCancelled(itemId, pause);
		}
	}

	protected void postProgress(boolean isProgressing) {
		if(listener != null) {
			listener.onProgress(isProgressing);
		}
	}

	public void setFileCountCheck(boolean enabled) {
		fileCountCheckEnabled = enabled;
	}

	public abstract boolean isPackageUpToDate(Context context, String itemId);
	public abstract int getPackageFullDownloadSize(Context context, String itemId);
	public abstract int getPackageRemainingDownloadSize(Context context, String itemId);
	public abstract int getPackageDownloadProgress(Context context, String itemId);
	/**
	 * The cancel argument lets the caller ask for a cancel or pause; NativeDownloadThread passes
	 * itself here.
	 */
	public abstract DownloadResult startPackageDownload(Context context, String itemId, ICancelRequestHandler cancel);
	public abstract int getPackageRequiredSize(Context context, String itemId);

	/** Returns the name of the database in which game information is stored */
	private static String getDBName() {
		return DB_NAME;
	}

	/** Static method to check if a game is available in any version */
	public static boolean isAnyVersionOfPackageAvailable(Context context, String itemId) {
		// getAndLock creates the helper only on its first call; later calls return that same
		// instance and ignore the name and version passed in.
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.isGameReady(helper, itemId);
	}

	public static String getLastModified(Context context, String itemId) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.getGameLastModified(helper, itemId);
	}

	public static int getNumFiles(Context context, String itemId) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.getGameNumFiles(helper, itemId);
	}

	public static String getHash(Context context, String itemId) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.getGameHash(helper, itemId);
	}

	public static void updateStatus(Context context, String itemId, String newHash,
	        boolean ready, int numFiles, String lastModified) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		NativeSQLiteInterface.updateGameStatus(helper, itemId, newHash, ready,
		        numFiles, lastModified);
	}

	public static NativeInstalledPackage[] getDownloadedPackages(Context context, boolean ready) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.getDownloadedGames(helper, ready);
	}

	public static void deletePackage(Context context, String itemId) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		NativeSQLiteInterface.deleteGameFromGames(helper, itemId);
	}

	public static boolean isDbEmpty(Context context) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.isGamesDbEmpty(helper);
	}

	public static boolean addToDb(Context context, String itemId, String hash,
	        int numFiles, String lastModified) {
		SQLiteOpenHelper helper = NativeDBOpenHelper.getAndLock(context, getDBName(),
		        getDBVersion());
		return NativeSQLiteInterface.addGameToDb(helper, itemId, hash, numFiles,
		        lastModified);
	}

	/** Returns the current version number of the database */
	private static int getDBVersion() {
		return DB_VERSION;
	}

	/**
	 * Polled by the downloader rather than notified, so a request only takes effect when the
	 * implementation next checks it.
	 */
	public interface ICancelRequestHandler {
		public boolean isCancelDownloadRequested();
		public boolean isPauseDownloadRequested();
	}

	/**
	 * Pairs how a download ended with an error reason; both fields are public and can be changed
	 * after construction.
	 */
	public static class DownloadResult {

		public enum Status {
			FINISHED, CANCELLED, PAUSED, ERROR
		}

		public enum ErrorReason {
			NONE,
			UNKNOWN,
			NETWORK_ERROR,
			HASH_CHECK_FAILED,
			STORAGE_CHECK_FAILED,
			PACKAGE_NOT_DEFINED
		}

		public Status status;
		public ErrorReason reason;

		public DownloadResult(Status status, ErrorReason reason) {
			this.status = status;
			this.reason = reason;
		}

	}

	public static class DownloadError extends Exception {
		private static final long serialVersionUID = 3738450476385989392L;
	}

	public static class DownloaderNetworkError extends Exception {
		private static final long serialVersionUID = 8551397216330587776L;
	}
}
