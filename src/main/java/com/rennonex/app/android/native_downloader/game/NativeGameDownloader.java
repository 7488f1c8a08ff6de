/*
 * Wraps a package downloader and a bound download service for game packages, and relays the
 * service's callbacks to an item listener. initialize first registers bundled packages when the
 * package database is empty, then binds the service through NativeDownloaderServiceConnection with
 * this object as its listener, then removes stale packages on a background thread. Size and
 * progress queries forward to the connection and turn negative result codes into an item-listener
 * error call followed by a thrown DownloadError. Before initialize, and until the service
 * connects, most queries return defaults and control calls do nothing.
 */
package com.rennonex.app.android.native_downloader.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.rennonex.app.android.native_downloader.base.INativeDownloadListener;
import com.rennonex.app.android.native_downloader.base.NativeChecksumFile;
import com.rennonex.app.android.native_downloader.base.NativeDownloadItem;
import com.rennonex.app.android.native_downloader.base.NativeDownloaderBase;
import com.rennonex.app.android.native_downloader.base.NativeFileList;
import com.rennonex.app.android.native_downloader.base.NativeInstalledPackage;
import com.rennonex.app.android.native_downloader.base.NativePackageDownloader;
import com.rennonex.app.core.android.shared.DeviceInfo;
import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.network.NetworkHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/* Higher level interface for downloading game packages */
public class NativeGameDownloader implements INativeDownloadListener {
	private static String LOG_TAG = "DOWNLOADER";
	/**
	 * Top-level folder name that is deleted when it exists under the external storage root, and
	 * whenever the package database is empty.
	 */
	private static final String PACKAGE_ROOT = "com";

	/**
	 * Stays null until initialize accepts its arguments.
	 */
	private ArrayList<String> _downloadItemIds;
	private NativeDownloaderServiceConnection _downloaderConnection;
	/**
	 * Set only after initialize has checked the database and created the connection; onShutdown
	 * clears it, so a later initialize call builds a new connection.
	 */
	private boolean _dataBaseChecked;
	private INativeItemDownloadListener _itemListener;
	private IActivityProvider _activityProvider;
	private Context _context;
	/**
	 * Built once in the constructor and passed to the service, so setFileCountCheck affects the
	 * instance the service uses.
	 */
	private final NativeDownloaderBase _downloader;
	
	public NativeGameDownloader(Context context, IActivityProvider activityProvider, INativeItemDownloadListener itemListener) {
		_activityProvider = activityProvider;
		_context = context;
		_itemListener = itemListener;
		_dataBaseChecked = false;
		_downloader = new NativePackageDownloader(new DeviceInfo(context));
	}

	/* Binds the download service and cleans up old packages */
	public void initialize(final ArrayList<String> downloadItemIds, final Hashtable<String, String> downloadLinks) {
		// With a null argument, or when already initialized, the call does nothing and reports
		// nothing.
		if (downloadLinks != null && downloadItemIds != null && !this.isInitialized()) {
			
			// Must be assigned before checkForEmptyDB, which iterates this list.
			_downloadItemIds = downloadItemIds;
			
			// Runs on the calling thread, with the provider's activity as context, before the
			// service is bound.
			checkForEmptyDB(_activityProvider.getActivity());
			
			// Binding is asynchronous: until onServiceConnected runs, the connection's getters
			// return -2 and its actions are ignored.
			_downloaderConnection = new NativeDownloaderServiceConnection (_context, _activityProvider, _downloader, _itemListener
					, this, _downloadItemIds, downloadLinks);
			_dataBaseChecked = true;
			
			// cleanup old downloaded game packages
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the calling thread because it walks the package list and deletes
					// folders; downloadLinks is the table captured by initialize.
					cleanupOldGameDownloads(downloadLinks);
				}
			}).start();
		}
	}
	
	/* cleans up not the whole com-folder, only old game packages */
	private void cleanupOldGameDownloads(Hashtable<String, String> downloadLinks) {
		if(new File(Storage.getExternalStorageRoot() + "/" + PACKAGE_ROOT).exists()) {
			// delete legacy com-folder on external storage
			Storage.deleteFolderRecursively(PACKAGE_ROOT);
		}
		// Any downloaded package whose name is not a key of downloadLinks is deleted, both its
		// files and its database entry.
		for(NativeInstalledPackage packageInPool : getDownloadedPackages(false)) {
			// check if package is still listed in the download links
			if(downloadLinks.containsKey(packageInPool.name) == false) {
				deletePackage(packageInPool.name);
			}
		}
	}
	
	/* returns if the requested package is available locally */
	public boolean isPackageDownloaded(String packageId) {
		// With a connection, the service checks for the expected version; otherwise any stored
		// version counts as downloaded.
		if (_downloaderConnection != null)
			return _downloaderConnection.isPackageDownloaded(packageId);
		
		return isAnyVersionOfPackageAvailable(packageId);
	}
	
	/* returns if any version of the requested package is available locally */
	public boolean isAnyVersionOfPackageAvailable(String packageName) {
		return NativeDownloaderBase.isAnyVersionOfPackageAvailable(_activityProvider.getActivity(), packageName);
	}
	
	/* returns the downloaded packages */
	public NativeInstalledPackage[] getDownloadedPackages(boolean includeCompleted) {
		return NativeDownloaderBase.getDownloadedPackages(_activityProvider.getActivity(), includeCompleted);
	}
	
	public void deletePackage(String packageId) {
		// delete folder/zip
		String targetFolder = Storage.searchPathRecursively(packageId);
		if(targetFolder != null) {
			Storage.deleteFolderRecursively(targetFolder);
		}
		else if(Storage.searchPathRecursively(packageId + ".zip") != null) {
			Storage.deleteFile(packageId + ".zip");
		}
		// delete db entry
		NativeDownloaderBase.deletePackage(_activityProvider.getActivity(), packageId);
	}

	public void setFileCountCheck(boolean enabled){
		_downloader.setFileCountCheck(enabled);
	}

	/* registers bundled packages when the database is empty */
	private boolean checkForEmptyDB(Context context){
		// Only an empty database triggers registration; the method then returns true even when no
		// item could be added, and initialize ignores the result.
		if (NativeDownloaderBase.isDbEmpty(context)){
			Storage.deleteFolderRecursively(PACKAGE_ROOT);
			
			for (String id : _downloadItemIds) {
				NativeDownloadItem item = _itemListener.findItemById(id);
				if (item != null && item.getId() != null){
					BundledGamesList bundledGames = new BundledGamesList();
					// Reads the file list bundled as "<id>.xml"; items whose list is not valid are
					// skipped.
					bundledGames.open(new File(item.getId() + ".xml"),
							null);
					if (bundledGames.isValid()){
						String checksum;
						try {
							InputStream inputStream = FileFactory.openStream(
									item.getId() + ".hash", false);
							checksum = NativeChecksumFile.getChecksum(inputStream);
						} catch (IOException e) {
							// An item without a readable "<id>.hash" is skipped, so it gets no
							// database entry.
							continue;
						}
						// Registers the bundled package with its checksum and the number of files
						// in its list.
						NativeDownloaderBase.addToDb(context, item.getId(),
								checksum, bundledGames.getNumFiles(), null);
					}
				}
			}
			
			return true;
		}
		return false;
	}
	
	protected boolean isInitialized() {
		return _dataBaseChecked && (_downloaderConnection != null);
	}
	
	public boolean isOnline() {
		return _downloaderConnection != null && _downloaderConnection.isOnline();
	}
	
	public boolean isPackageBundled(String packageId) {
		// Returns true when an asset descriptor for "<id>.xml" was obtained; if close throws, d is
		// still set and the result stays true.
		AssetFileDescriptor d = null;
		try {
			d = FileFactory.getAssetFileDescriptor(packageId + ".xml");
			if (d != null) {
				d.close();
			}
		} catch (IOException e) {
		}
		return (d != null);
	}
	
	// / --------------- callback Handling from INativeDownloadListener ---------------
	
	@Override
	public void onDownloadProgress(String packageName, int percent) {
		Log.v(LOG_TAG, packageName + ": " + percent);
		if (_itemListener != null)
			_itemListener.onDownloadProgess(packageName, percent, false);
	}

	@Override
	public void onDownloadFinished(String packageName) {
		// Completion is reported as 100 percent with the finished flag set.
		if (_itemListener != null)
			_itemListener.onDownloadProgess(packageName, 100, true);
	}

	@Override
	public void onDownloadCancelled(String packageName, boolean paoPressed) {
		// The paoPressed flag is not passed on; the item listener gets only the package name.
		if (_itemListener != null)
			_itemListener.onDownloadCancelled(packageName);
	}

	@Override
	public void onDownloadError(String packageName, NativeDownloaderBase.DownloadResult.ErrorReason reason) {
		// No dialog parameter is passed for errors coming from the service.
		if (_itemListener != null)
			_itemListener.onDownloadError(packageName, reason, null);
	}

	@Override
	public void onProgress(boolean active) {
		if (_itemListener != null)
			_itemListener.onProgress(active);
	}
	
	// / --------------- public methods ---------------
	
	// / ---------- checks ----------
	
	public int getRemainingDownloadSize(String packageName) throws NativeDownloaderBase.DownloadError {
		// Stays 0 when not initialized, so no error is raised; an unbound service yields -2, which
		// becomes UNKNOWN.
		int returnValue = 0;
		if (_downloaderConnection != null) {
			returnValue = _downloaderConnection.getRemainingDownloadSize(packageName);
		}
		
		if (returnValue < 0) {
			handleInternalErrors(packageName, returnValue, null);
		}
		return returnValue;
	}
	
	public int getFullDownloadSize(String packageName) throws NativeDownloaderBase.DownloadError {
		int returnValue = 0;
		if (_downloaderConnection != null) {
			returnValue = _downloaderConnection.getFullDownloadSize(packageName);
		}
		
		if (returnValue < 0) {
			handleInternalErrors(packageName, returnValue, null);
		}
		return returnValue;
	}
	
	public int getRequiredSize(String packageName) throws NativeDownloaderBase.DownloadError {
		int returnValue = 0;
		if (_downloaderConnection != null) {
			returnValue = _downloaderConnection.getRequiredSize(packageName);
		}
		
		if (returnValue < 0) {
			handleInternalErrors(packageName, returnValue, null);
		}
		return returnValue;
	}
	
	public int getDownloadProgress(String packageName) throws NativeDownloaderBase.DownloadError {
		int returnValue = 0;
		if (_downloaderConnection != null) {
			returnValue = _downloaderConnection.getDownloadProgress(packageName);
		}
		
		if (returnValue < 0) {
			handleInternalErrors(packageName, returnValue, null);
		}
		return returnValue;
	}
	
	/**
	 * getRemainingDownloadSize may already throw. Example: 500 required against 200 free gives
	 * code -4, STORAGE_CHECK_FAILED, with 500 as the dialog parameter.
	 */
	public void checkStorage(String packageName) throws NativeDownloaderBase.DownloadError {
		int requiredSize = getRemainingDownloadSize(packageName);
		long freeSpace = Storage.getAvailableStorageSpace();
		if (requiredSize > freeSpace) {
			handleInternalErrors(packageName, -4, Integer.valueOf(requiredSize));
		}
	}
	
	public NetworkHelper.ConnectionType checkConnectivity(String packageName) throws NativeDownloaderBase.DownloadError {
		NetworkHelper.ConnectionType type = NetworkHelper.getConnectionType(_activityProvider.getActivity());
		// Any type other than WIFI, MOBILE or OTHER is treated as offline.
		if (!NetworkHelper.ConnectionType.WIFI.equals(type) && !NetworkHelper.ConnectionType.MOBILE.equals(type) && !NetworkHelper.ConnectionType.OTHER.equals(type)) {
			// Code -3 maps to NETWORK_ERROR and throws, so the caller gets a DownloadError.
			this.handleInternalErrors(packageName, -3, null);
			return NetworkHelper.ConnectionType.NONE;
		}
		return type;
	}
	
	/**
	 * Maps -3, -1, -2 and -4 to an error reason, notifies the item listener, then throws; any
	 * other value, for example -5, returns without an error.
	 */
	private void handleInternalErrors(String packageName, int returnValue, Object dialogParameter)
			throws NativeDownloaderBase.DownloadError {
		NativeDownloaderBase.DownloadResult.ErrorReason reason = null;
		if (returnValue == -3) {
			reason = NativeDownloaderBase.DownloadResult.ErrorReason.NETWORK_ERROR;
		} else if (returnValue == -1) {
			reason = NativeDownloaderBase.DownloadResult.ErrorReason.PACKAGE_NOT_DEFINED;
		} else if (returnValue == -2) {
			reason = NativeDownloaderBase.DownloadResult.ErrorReason.UNKNOWN;
		} else if (returnValue == -4) {
			reason = NativeDownloaderBase.DownloadResult.ErrorReason.STORAGE_CHECK_FAILED;
		}
		
		if (reason != null) {
			_itemListener.onDownloadError(packageName, reason, dialogParameter);
			throw new NativeDownloaderBase.DownloadError();
		}
	}
	
	// / ---------- control ----------
	
	public void startDownload(final String packageName, final Runnable callback) {
		if (_downloaderConnection != null) {
			_downloaderConnection.startDownload(packageName);
		}
		// The callback runs synchronously right after the request, whether or not a connection
		// exists, not when the download ends.
		if (callback != null) {
			callback.run();
		}
	}
	
	public void cancelDownload(final String packageName, final Runnable callback) {
		if (_downloaderConnection != null) {
			_downloaderConnection.cancelDownload(packageName);
		}
		if (callback != null) {
			callback.run();
		}
	}
	
	public boolean isDownloadScheduled(String packageName) {
		if (_downloaderConnection != null) {
			return _downloaderConnection.isDownloadScheduled(packageName);
		}
		return false;
	}
	
	public boolean isDownloadInProgress(String packageName) {
		if (_downloaderConnection != null) {
			return _downloaderConnection.isDownloadInProgress(packageName);
		}
		return false;
	}
	
	public void onPause() {
		if (_downloaderConnection != null) {
			_downloaderConnection.onPause();
		}
	}

	public void onResume() {
		if (_downloaderConnection != null) {
			_downloaderConnection.onResume();
		}
	}

	public void onShutdown() {
		if (_downloaderConnection != null) {
			// Unbinds the service but keeps the connection object.
			_downloaderConnection.shutDown();
		}
		_dataBaseChecked = false;
	}

	/**
	 * Restores every download's saved state through the service.
	 */
	public void onEnter(){
		if (_downloaderConnection != null) {
			_downloaderConnection.loadLastDownloadState();
		}
	}

	public void startAllDownloads() {
		if (_downloaderConnection != null) {
			_downloaderConnection.startAllDownloads();
		}
	}
	
	public void cancelAllDownloads() {
		if (_downloaderConnection != null) {
			_downloaderConnection.cancelAllDownloads();
		}
	}
	
	private class BundledGamesList extends NativeFileList {
		
		public BundledGamesList() {
			super();
		}
		
		/**
		 * Number of entries in the parsed list, or 0 when no list was loaded.
		 */
		int getNumFiles() {
			return mFiles != null ? mFiles.size() : 0;
		}
	}
}
