package com.rennonex.app.android.native_downloader.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rennonex.app.android.native_downloader.base.INativeDownloadListener;
import com.rennonex.app.android.native_downloader.base.NativeDownloaderBase;
import com.rennonex.app.android.native_downloader.base.NativeDownloaderService;
import com.rennonex.app.core.android.shared.IActivityProvider;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * NativeDownloaderServiceConnection
 * Binds to a Download Service, provides access to downloader functionality
 */
public class NativeDownloaderServiceConnection implements ServiceConnection {

	private final IActivityProvider _activityProvider;
	private final NativeDownloaderBase _downloader;
	private final INativeItemDownloadListener _itemListener;
	private final INativeDownloadListener _listener;
	private Context _context;
	/**
	 * True only between the first onServiceConnected and a disconnect or shutDown, so repeated
	 * connect callbacks never initialize the service twice.
	 */
	private boolean _bound;
	/**
	 * True from the bindService call in the constructor until shutDown unbinds it.
	 */
	private boolean _bindRequested;
	private Hashtable<String, String> _gamesAndDownloadLinks;
	private final ArrayList<String> _downloadItemsIds;
	private NativeDownloaderService _service;

	/**
	 * Constructor Creates a new NativeDownloaderServiceConnection instance.
	 * 
	 * @param context
	 *            The context used for the download service
	 * @param activityProvider
	 *            The activity provider
	 * @param itemListener
	 *            A listener for item changes
	 * @param downloadLinks
	 *            A table with download links for all packages
	 */
	public NativeDownloaderServiceConnection(Context context,
			IActivityProvider activityProvider,
			NativeDownloaderBase downloader,
			INativeItemDownloadListener itemListener,
			INativeDownloadListener listener,
			ArrayList<String> downloadItemsIds,
			Hashtable<String, String> downloadLinks) {
		_context = context;
		_activityProvider = activityProvider;
		_downloader = downloader;
		_gamesAndDownloadLinks = downloadLinks;
		_listener = listener;
		_itemListener = itemListener;
		_downloadItemsIds = downloadItemsIds;

		Intent serviceStartIntent = new Intent(context,
				NativeDownloaderService.class);
		// Binding completes asynchronously, so _service stays null until onServiceConnected runs
		// and every call below falls back until then. BIND_AUTO_CREATE creates the service if it
		// is not running.
		_context.bindService(serviceStartIntent, this, Context.BIND_AUTO_CREATE
				| Context.BIND_IMPORTANT);
		_bindRequested = true;
	}

	/**
	 * onServiceConnected Called when a connection to the Service has been
	 * established, with the IBinder of the communication channel to the
	 * Service.
	 * 
	 * @param className
	 *            The concrete component name of the service that has been
	 *            connected
	 * @param service
	 *            The IBinder of the Service's communication channel, which you
	 *            can now make calls on
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// A repeated connect callback while still bound is ignored, so initialize runs once per
		// binding.
		if (_bound) {
			return;
		}
		// The cast requires the binder to come from NativeDownloaderService in this process; any
		// other binder throws ClassCastException.
		NativeDownloaderService.DownloaderServiceBinder binder = (NativeDownloaderService.DownloaderServiceBinder) service;
		_service = binder.getService();
		_bound = true;
		_service.initialize(_context, _activityProvider, _downloader,
				_listener, _itemListener, _downloadItemsIds,
				_gamesAndDownloadLinks);
	}

	/**
	 * onServiceDisconnected Called when a connection to the Service has been
	 * lost. This typically happens when the process hosting the service has
	 * crashed or been killed. This does not remove the ServiceConnection
	 * itself -- this binding to the service will remain active, and you will
	 * receive a call to onServiceConnected(ComponentName, IBinder) when the
	 * Service is next running.
	 * 
	 * @param className
	 *            The concrete component name of the service whose connection
	 *            has been lost
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Only the flag is cleared; _service keeps its reference, and the next onServiceConnected
		// replaces it and initializes it again.
		_bound = false;
	}

	/**
	 * shutDown Shut down the download service for this instance
	 */
	public void shutDown() {
		// Unbinding a connection that is not bound throws IllegalArgumentException, so the flag
		// guards the call.
		if (_bindRequested) {
			_bindRequested = false;
			_context.unbindService(this);
			_bound = false;
			_service = null;
		}
	}

	/**
	 * startDownload Tries to start download for an item with given ID.
	 * 
	 * @param downloadItemId
	 *            The ID of the download item to put to the queue
	 */
	public void startDownload(String downloadItemId) {
		// Requests made before the service connects are dropped, not queued.
		if (_service != null) {
			_service.startDownload(downloadItemId);
		}
	}

	/**
	 * cancelDownload Tries to cancel the download for an item with given ID.
	 * 
	 * @param downloadItemId
	 *            The ID of the download item to cancel
	 */
	public void cancelDownload(String downloadItemId) {
		if (_service != null) {
			_service.cancelDownload(downloadItemId);
		}
	}

	/**
	 * isDownloadScheduled Check Whether a DownloaderService is already or
	 * scheduled to be downloaded
	 * 
	 * @param downloadItemId
	 *            The id of the download item
	 * @return Whether the downloader is already or scheduled to be downloaded
	 */
	public boolean isDownloadScheduled(String downloadItemId) {
		// False while unconnected, the same as for an item that is not scheduled.
		return _service != null && _service.isDownloadScheduled(downloadItemId);
	}

	/**
	 * isDownloadInProgress Check Whether a DownloaderService is currently being
	 * downloaded
	 * 
	 * @param downloadItemId
	 *            The id of the download item
	 * @return Whether the downloader is beeing downloaded
	 */
	public boolean isDownloadInProgress(String downloadItemId) {
		return _service != null && _service.isDownloadInProgress(downloadItemId);
	}

	/**
	 * getRemainingDownloadSize Gets the remaining size for a download
	 * 
	 * @param downloadItemId
	 *            The ID of the download item
	 * @return The remaining size for the package
	 */
	public int getRemainingDownloadSize(String downloadItemId) {
		if (_service != null) {
			return _service.getRemainingDownloadSize(downloadItemId);
		}
		// -2 stands for an unknown state; NativeGameDownloader maps -2 to ErrorReason.UNKNOWN and
		// throws.
		return -2;
	}

	/**
	 * getFullDownloadSize Gets the full size for a download
	 * 
	 * @param downloadItemId
	 *            The ID of the download item
	 * @return The full size for the package
	 */
	public int getFullDownloadSize(String downloadItemId) {
		if (_service != null) {
			return _service.getFullDownloadSize(downloadItemId);
		}
		// Same -2 fallback as getRemainingDownloadSize.
		return -2;
	}

	/**
	 * getRequiredSize Gets the required size including zip
	 * 
	 * @param downloadItemId
	 *            The ID of the download item
	 * @return The required size for the package
	 */
	public int getRequiredSize(String downloadItemId) {
		if (_service != null) {
			return _service.getRequiredSize(downloadItemId);
		}
		// Same -2 fallback as getRemainingDownloadSize.
		return -2;
	}

	/**
	 * getDownloadProgress Gets the progress of the download
	 * 
	 * @param downloadItemId
	 *            The ID of the download item
	 * @return The percentage of the download progress 0-100 or error code
	 */
	public int getDownloadProgress(String downloadItemId) {
		if (_service != null) {
			return _service.getDownloadProgress(downloadItemId);
		}
		// Negative values are error codes, not progress; -2 when unconnected.
		return -2;
	}

	/**
	 * isOnline Checks the current device network connection
	 * 
	 * @return Whether the device has a network connection
	 */
	public boolean isOnline() {
		return _service != null && _service.isOnline();
	}

	/**
	 * isPackageDownloaded Checks if the correct version of a package is
	 * downloaded
	 * 
	 * @param downloadItemId
	 *            The PackageId of the package to check
	 * @return Whether the correct version of the package is downloaded
	 */
	public boolean isPackageDownloaded(String downloadItemId) {
		if (_service != null)
			return _service.isPackageDownloaded(downloadItemId);
		// Without a connection any locally recorded version counts, so this can be true where the
		// connected check would be false.
		return NativeDownloaderBase.isAnyVersionOfPackageAvailable(_context,
				downloadItemId);
	}

	/**
	 * onPause Pause downloads when going in background
	 */
	public void onPause() {
		if (_service != null) {
			// Delegates to initializeBackgroundActivity; it is a no-op before the service
			// connects.
			_service.initializeBackgroundActivity();
		}
	}

	/**
	 * onResume Resume downloads when coming to foreground
	 */
	public void onResume() {
		if (_service != null) {
			_service.resumeForegroundActivity();
		}
	}

	/**
	 * loadLastDownloadState Restore the status for all downloads from settings.
	 */
	public void loadLastDownloadState() {
		if (_service != null) {
			_service.loadLastDownloadState();
		}
	}

	/**
	 * startAllDownloads Start all downloads in queue
	 */
	public void startAllDownloads() {
		if (_service != null) {
			_service.startAllDownloads();
		}
	}
	
	/**
	 * cancelAllDownloads Cancel all downloads
	 */
	public void cancelAllDownloads() {
		if (_service != null) {
			_service.cancelAllDownloads();
		}
	}
}
