package com.rennonex.app.android.native_downloader.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.rennonex.app.android.native_downloader.game.INativeItemDownloadListener;
import com.rennonex.app.android.native_downloader.game.NativeDownloaderNotificationInterface;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.android.shared.IActivityProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Downloader service.
 * The service maintains a separate thread which downloads the queued items
 * one at a time. Clients bind to the service and access it through the
 * {@link DownloaderServiceBinder}.
 */
public class NativeDownloaderService
extends Service
implements INativeDownloadListener
{
	/** Log tag. */
	private static String LOG_TAG = "DOWNLOADERSERVICE";
	
	/** Config key for download list in AndroidConfig. */
	private static final String CONFIG_DOWNLOAD_LIST = "downloadlist";
	
	/** Callback to download progress event. */
	private INativeDownloadListener _listener;
	/** Callback to items. */
	private INativeItemDownloadListener _itemListener;

	/** Binderinterface to activities. */
	private final DownloaderServiceBinder _binder;

	/** Base downloader class. */
	private NativeDownloaderBase _downloader;
	/** Android stored context. */
	private Context _context;
	/** Activity provider. */
	private IActivityProvider _activityProvider;
	/** ID list for download items that are included in this service. */
	private ArrayList<String> _downloadItemIds;
	/** Download queue of missing pieces list. */
	private ArrayList<String> _downloadQueueIds;
	/** List of finished downloads in the background. */
	private ArrayList<String> _finishedDownloads;
	/** Package currently downloading. */
	private String _currentDownloadingGameId;
	/** Download progress. */
	private int _currentDownloadPercentage;
	/** Package name currently being downloaded. */
	private String _currentDownloadPackageName;
	
	/** Handler for messages from the downloader. */
	private Handler _errorHandler;
	
	/** Current download thread in progress. */
	private NativeDownloadThread _downloadThread;
	/** Network state. */
	private boolean _isOnline;
	/** Loaded last download state on app startup? */
	private boolean _lastStateLoaded;
	/** Notifications. */
	private Hashtable<String, Notification> _notifications;
	/** Flag to indicate the activity is currently in the background. */
	private boolean _downloadingInBackground;
	/** Are downloads paused, so resume on activity startup? */
	private boolean _allDownloadsPaused;
	
	/**
	 * Thread class of the service.
	 */
	public class DownloaderServiceThread
	extends NativeDownloadThread
	{
		/**
		 * Create thread.
		 */
		public DownloaderServiceThread(NativeDownloadItem theItem)
		{
			// The outer _context and _downloader are read when the thread is built, so initialize
			// must have run first.
			super(_context, _downloader, theItem);
		}

		/**
		 * Handle download result.
		 */
		@Override
		public void onDownloadResult(NativeDownloaderBase.DownloadResult theResult)
		{
		}
	}
	
	/**
	 * Create service.
	 */
	public NativeDownloaderService()
	{
		// Create binder.
		_binder = new DownloaderServiceBinder();
		// Create error handler.
		_errorHandler = new Handler()
		{
			// The no-argument Handler binds to the looper of the thread that constructs the
			// service, so these messages are handled on that thread.
			@Override
			public void handleMessage(Message msg)
			{
				// Messages come from the downloader through setMessageHandler in initialize. Only
				// 2004 also marks the service offline. For 3001 the reason stays NONE, so the
				// running download is still cancelled but no error is forwarded. Any unlisted code
				// is reported as UNKNOWN.
				NativeDownloaderBase.DownloadResult.ErrorReason reason = NativeDownloaderBase.DownloadResult.ErrorReason.NONE;
				// Check which message.
				switch (msg.what)
				{
					case 2004:
						// Connection error, mark as offline.
						reason = NativeDownloaderBase.DownloadResult.ErrorReason.NETWORK_ERROR;
						_isOnline = false;
						break;
					case 4000:
						reason = NativeDownloaderBase.DownloadResult.ErrorReason.NETWORK_ERROR;
						break;
					case 3001:
						// No error is reported for this message.
						break;
					default:
						reason = NativeDownloaderBase.DownloadResult.ErrorReason.UNKNOWN;
						break;
				}
				
				// Stop the current downloader.
				String aGameId = _currentDownloadingGameId;
				// The id is read once before cancelling, so the cancelled download and the
				// reported one are the same. It is null when nothing runs, and the error is then
				// forwarded with a null id.
				if (aGameId != null)
				{
					cancelDownload(aGameId);
				}
				// Send error message.
				if (_listener != null && reason != NativeDownloaderBase.DownloadResult.ErrorReason.NONE)
				{
					_listener.onDownloadError(aGameId, reason);
				}
			}
		};
		
		// Initialize members.
		_isOnline = true;
		_lastStateLoaded = false;
		_notifications = new Hashtable<String, Notification>();
		// Starts true so that downloads finishing before the first resumeForegroundActivity are
		// kept and replayed.
		_downloadingInBackground = true;
		_allDownloadsPaused = false;
	}

	/**
	 * A client is binding to the service with bindService()
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return _binder;
	}
	
	/**
	 * Unbind service.
	 */
	@Override
	public boolean onUnbind(Intent intent)
	{
		// The service only maintains a download thread.
		// If the activity disconnects from the service, cancel everything.
		cancelAllDownloads();
		// Remove listener.
		_listener = null;
		// Returning false means onRebind is not called for later clients. Every unbind drops the
		// queue and the listener, while the item listener stays set.
		return(false);
	}

	/**
	 * Initialize the service.
	 * 
	 * @param theContext Context of this service.
	 */
	public void initialize(
		Context theContext,
		IActivityProvider theActivityProvider,
		NativeDownloaderBase theDownloader,
		INativeDownloadListener theListener,
		INativeItemDownloadListener theItemListener,
		ArrayList<String> theDownloadItemIdList,
		Hashtable<String, String> theLocalizedStrings)
	{
		// This must run before any queue method, because the queue lists are created here and stay
		// null until then. Calling it again discards the current queue and finished list.
		_context = theContext;
		_activityProvider = theActivityProvider;
		_listener = theListener;
		_itemListener = theItemListener;
		_downloadItemIds = theDownloadItemIdList;
		_downloadQueueIds = new ArrayList<String>();
		_finishedDownloads = new ArrayList<String>();
		_downloader = theDownloader;
		_downloader.setMessageHandler(_errorHandler);
		_downloader.init(theLocalizedStrings, this);
	}
	
	/**
	 * Download finished for given pack.
	 * 
	 * @param theDownloadId Download ID of the finished download.
	 */
	@Override
	public void onDownloadFinished(String theDownloadId)
	{
		// Schedule next download in list.
		scheduleNextDownloadInList(theDownloadId);
		
		// Forward event to activity if existing.
		if (_listener != null)
		{
			// The next queued download has already been started before the listener hears of this
			// one.
			_listener.onDownloadFinished(theDownloadId);
		}
		
		// The FINISHED notification replaces the DOWNLOADING one under the same id. Removing the
		// stored entry afterwards stops later progress updates from overwriting it.
		createAndShowNotification(theDownloadId, NativeDownloaderNotificationInterface.DownloaderNotificationType.FINISHED);
		removeNotification(theDownloadId);
		
		// If the download was done in background, store the result to replay it if the app is switched again to the foreground.
		if (_downloadingInBackground)
		{
			synchronized(_finishedDownloads)
			{
				// Finished ids are buffered only while in the background. resumeForegroundActivity
				// forwards them again and clears the list.
				_finishedDownloads.add(theDownloadId);
			}
		}
		_currentDownloadPercentage = 0;
		_currentDownloadPackageName = null;
	}

	/**
	 * Download progress changed.
	 * 
	 * @param theDownloadId Download ID.
	 * @param theProgress Percentage of progress.
	 */
	@Override
	public void onDownloadProgress(String theDownloadId, int theProgress)
	{
		// Forward event to activity if existing.
		if (_listener != null)
		{
			_listener.onDownloadProgress(theDownloadId, theProgress);
		}
		
		updateAndShowNotification(theDownloadId, NativeDownloaderNotificationInterface.DownloaderNotificationType.DOWNLOADING, theProgress);
		
		// A progress of 100 or more is stored as 0 with no package, so resumeForegroundActivity
		// does not replay a completed download as still running. Example: 42 keeps the id and 42,
		// while 100 keeps null and 0.
		_currentDownloadPercentage = (theProgress < 100 ? theProgress : 0);
		_currentDownloadPackageName = (theProgress < 100 ? theDownloadId : null);
	}
	
	/**
	 * Download error occured.
	 * 
	 * @param theDownloadId Download ID of the failed download.
	 * @param theReason Error reason.
	 */
	@Override
	public void onDownloadError(String theDownloadId, NativeDownloaderBase.DownloadResult.ErrorReason theReason)
	{
		// Clear download list.
		synchronized(_downloadQueueIds)
		{
			// An error drops the whole queue, not only the failed id, so later items need
			// startDownload again.
			_downloadQueueIds.clear();
			_currentDownloadingGameId = null;
		}

		// Forward event to activity if existing.
		if (_listener != null)
		{
			_listener.onDownloadError(theDownloadId, theReason);
		}

		createAndShowNotification(theDownloadId, NativeDownloaderNotificationInterface.DownloaderNotificationType.ERROR);
		_downloadThread = null;
		
		_currentDownloadPackageName = null;
	}

	/**
	 * Download cancelled.
	 * 
	 * @param theDownloadId Download ID of the cancelled download.
	 * @param theSwap Indicates if the downloader was cancelled between multiple downloads.
	 */
	@Override
	public void onDownloadCancelled(String theDownloadId, boolean theSwap)
	{
		// When cancelled between downloads, this callback neither removes the id from the queue
		// nor starts another download.
		if (!theSwap)
		{
			// Schedule next download in list.
			scheduleNextDownloadInList(theDownloadId);
		}
		
		// Forward event to activity if existing.
		if (_listener != null)
		{
			_listener.onDownloadCancelled(theDownloadId, theSwap);
		}
		
		hideNotification(theDownloadId);
		
		_currentDownloadPercentage = 0;
		_currentDownloadPackageName = null;
	}
	
	/**
	 * Download progress.
	 */
	@Override
	public void onProgress(boolean theCancellable)
	{
		_itemListener.onProgress(theCancellable);
	}
	
	/**
	 * Start the next download from the scheduled download item list if not
	 * empty.
	 * 
	 */
	private void scheduleNextDownloadInList(String theCurrentPackageName)
	{
		String aPackageName;
		synchronized(_downloadQueueIds)
		{
			// Remove current package from list, if provided.
			if (theCurrentPackageName != null)
			{
				// The queue head is the running download. It stays queued while running and is
				// removed here when it finishes or is cancelled. With a null argument nothing is
				// removed and the current head is started again.
				_downloadQueueIds.remove(theCurrentPackageName);
			}
			
			// Start first element in list.
			aPackageName = _downloadQueueIds.size() > 0 ? _downloadQueueIds.get(0) : null;
		}
		_downloadThread = null;
		// When the queue is empty, aPackageName is null. Only a non-null item starts a thread;
		// otherwise the current id is cleared.
		NativeDownloadItem aDownloadItem = _itemListener.findItemById(aPackageName);
		if (aDownloadItem != null)
		{
			// Create the next download thread.
			_downloadThread = new DownloaderServiceThread(aDownloadItem);
			_currentDownloadingGameId = aDownloadItem.getId();
			_downloadThread.start();
			createAndShowNotification(aDownloadItem.getId(), NativeDownloaderNotificationInterface.DownloaderNotificationType.DOWNLOADING);
		}
		else
		{
			_currentDownloadingGameId = null;
		}
	}
	
	/**
	 * Start downloads for all items.
	 * The download itself is only started for one package at a time.
	 */
	public void startAllDownloads()
	{
		// Each needed item goes through startDownload, so only the first starts a thread. The rest
		// get PENDING notifications in list order.
		for (String aPackageName : _downloadItemIds)
		{
			NativeDownloadItem aDownloadItem = _itemListener.findItemById(aPackageName);
			if (aDownloadItem.isDownloadNeeded())
			{
				startDownload(aDownloadItem.getId());
			}
		}
		_itemListener.onDownloadItemsChanged();
	}

	/**
	 * Pause downloads for all items.
	 */
	public void pauseAllDownloads()
	{
		// Stop download thread.
		if (_downloadThread != null)
		{
			// The queue is kept. resumeForegroundActivity restarts its head because
			// _allDownloadsPaused is set.
			_downloadThread.pauseDownload();
			_downloadThread = null;
		}
		_allDownloadsPaused = true;
	}
	
	/**
	 * Cancel downloads for all items.
	 */
	public void cancelAllDownloads()
	{
		synchronized(_downloadQueueIds)
		{
			// Clear download queue.
			_downloadQueueIds.clear();
		}
		// Stop download thread.
		if (_downloadThread != null)
		{
			_downloadThread.cancelDownload();
			_downloadThread = null;
		}
		_currentDownloadingGameId = null;
		_itemListener.onDownloadItemsChanged();
		
		_currentDownloadPercentage = 0;
		_currentDownloadPackageName = null;
	}
	
	/**
	 * Start download of the package name.
	 */
	public void startDownload(String theDownloadId)
	{
		synchronized(_downloadQueueIds)
		{
			// Add download ID to download list, if not existing.
			if (!_downloadQueueIds.contains(theDownloadId))
			{
				// Duplicates are ignored, so a repeated start neither reorders the queue nor runs
				// an id twice.
				_downloadQueueIds.add(theDownloadId);
			}
		}
		// If no download is currently in progress, start the first download in the queue.
		if (_downloadThread == null)
		{
			// Get next item.
			NativeDownloadItem aDownloadItem = null;
			synchronized(_downloadQueueIds)
			{
				if (_downloadQueueIds.size() > 0)
				{
					// The started item is always the queue head, which need not be theDownloadId
					// when older entries are queued.
					String aPackageName = _downloadQueueIds.get(0);
					aDownloadItem = _itemListener.findItemById(aPackageName);
				}
			}
			
			if (aDownloadItem != null)
			{
				_downloadThread = new DownloaderServiceThread(aDownloadItem);
				_currentDownloadingGameId = aDownloadItem.getId();
				_downloadThread.start();
				createAndShowNotification(aDownloadItem.getId(), NativeDownloaderNotificationInterface.DownloaderNotificationType.DOWNLOADING);
			}
		}
		// Display pending notifications for all scheduled downloads.
		else
		{
			// A thread is already running, so this id only waits. It starts once the earlier
			// entries finish or are cancelled.
			createAndShowNotification(theDownloadId, NativeDownloaderNotificationInterface.DownloaderNotificationType.PENDING);
		}
	}

	/**
	 * Pause download.
	 */
	public void pauseDownload(String theDownloadId)
	{
		stopDownload(theDownloadId, false);
	}

	/**
	 * Cancel download.
	 */
	public void cancelDownload(String theDownloadId)
	{
		stopDownload(theDownloadId, true);
	}

	/**
	 * Stop download. Removes the download from the queue if requested.
	 */
	private void stopDownload(String theDownloadId, boolean theRemoveFromList)
	{
		// Remove download ID from queue.
		if (theRemoveFromList)
		{
			// Pausing keeps the id queued so it runs again later; cancelling removes it.
			synchronized(_downloadQueueIds)
			{
				_downloadQueueIds.remove(theDownloadId);
			}
		}

		// If currently started, cancel the download.
		if (theDownloadId != null)
		{
			// The thread is stopped only if this id is the running one. A merely queued id just
			// loses its notification.
			if (isDownloadInProgress(theDownloadId))
			{
				if (_downloadThread != null)
				{
					_downloadThread.cancelDownload();
					_downloadThread = null;
				}
			}
			hideNotification(theDownloadId);
		}
	}
	
	/**
	 * Check if a download is scheduled.
	 * 
	 * @param theDownloadId Download ID of the download.
	 * @return True if download is in the queue, false if not.
	 */
	public boolean isDownloadScheduled(String theDownloadId)
	{
		synchronized(_downloadQueueIds)
		{
			return _downloadQueueIds.contains(theDownloadId);
		}
	}
	
	/**
	 * Check if a download is in progress.
	 * 
	 * @param theDownloadId Download ID of the download.
	 * @return True if download is in progress, false if not.
	 */
	public boolean isDownloadInProgress(String theDownloadId)
	{
		// Returns false when nothing runs, since the current id is then null.
		return theDownloadId.equals(_currentDownloadingGameId);
	}
	
	/**
	 * Get remaining download size of the package.
	 * 
	 * @param thePackageName Name of the App Store package.
	 * @return The remaining download size of the package. -2 if there is no downloader.
	 */
	public int getRemainingDownloadSize(String thePackageName)
	{
		// -2 means no downloader is set; any other value comes from the downloader unchanged.
		int aDownloadSize = -2;
		if (_downloader != null)
		{
			aDownloadSize = _downloader.getPackageRemainingDownloadSize(_context, thePackageName);;
		}
		return aDownloadSize;
	}
	
	/**
	 * Get full download size.
	 * 
	 * @param thePackageName Name of the App Store package.
	 * @return The download size of the package. -2 if there is no downloader.
	 */
	public int getFullDownloadSize(String thePackageName)
	{
		int aDownloadSize = -2;
		if (_downloader != null)
		{
			aDownloadSize = _downloader.getPackageFullDownloadSize(_context, thePackageName);;
		}
		return aDownloadSize;
	}
	
	/**
	 * Get the required space to unpack the downloaded files.
	 * 
	 * @param thePackageName Name of the App Store package.
	 * @return The required size of the package. -2 if there is no downloader.
	 */
	public int getRequiredSize(String thePackageName)
	{
		int aRequiredSize = -2;
		if (_downloader != null)
		{
			aRequiredSize = _downloader.getPackageRequiredSize(_context, thePackageName);;
		}
		return aRequiredSize;
	}
	

	/**
	 * Get download progress of the given package.
	 * 
	 * @param thePackageName Name of the App Store package.
	 * @return The download progress. -2 if there is no downloader.
	 */
	public int getDownloadProgress(String thePackageName)
	{
		int aDownloadProgress = -2;
		// Check against the downloader.
		if (_downloader != null)
		{
			aDownloadProgress = _downloader.getPackageDownloadProgress(_context, thePackageName);;
		}
		return aDownloadProgress;
	}

	/**
	 * Get online status.
	 * Returns false after the downloader has reported a connection error.
	 */
	public boolean isOnline()
	{
		return(_isOnline);
	}

	/**
	 * Helper function. Checks whether given package is available and returns true if available.
	 */
	public boolean isPackageDownloaded(String thePackageName)
	{
		boolean aAvailable;
		// Before init completes, the up-to-date check becomes a check that any version exists, so
		// an outdated package counts as downloaded.
		if (_downloader != null && _downloader.isInitialized())
		{
			// Check version.
			aAvailable = _downloader.isPackageUpToDate(_context, thePackageName);
		}
		// If the downloader is not yet initialized, only check if a version of the package exists.
		else
		{
			aAvailable = NativeDownloaderBase.isAnyVersionOfPackageAvailable(_context, thePackageName);
		}
		return (aAvailable);
	}
	
	/**
	 * Initialize upon switching to the background, so the app activity is hidden.
	 */
	public void initializeBackgroundActivity()
	{
		synchronized(_finishedDownloads)
		{
			_finishedDownloads.clear();
		}
		_downloadingInBackground = true;
		
		// Save current download schedule.
		String aDownloadList = "";
		synchronized(_downloadQueueIds)
		{
			Iterator<String> anIterator = _downloadQueueIds.iterator();
			while (anIterator.hasNext())
			{
				// Each id gets a leading separator, so queue [a, b] is stored as ";a;b".
				// loadLastDownloadState drops the empty first piece when splitting.
				aDownloadList += (";" + anIterator.next());
			}
		}
		AndroidConfig.set(CONFIG_DOWNLOAD_LIST, aDownloadList);
	}

	/**
	 * Resume after the foreground activity continues.
	 */
	public void resumeForegroundActivity()
	{
		// If some downloads have finished in the mean time, tell the parent activity.
		if (_downloadingInBackground)
		{
			synchronized(_finishedDownloads)
			{
				Iterator<String> anIterator = _finishedDownloads.iterator();
				while (anIterator.hasNext())
				{
					String aDownloadItemId = anIterator.next();
					// Forward event to activity if existing.
					if (_listener != null)
					{
						_listener.onDownloadFinished(aDownloadItemId);
					}
				}
				_finishedDownloads.clear();
			}
			_downloadingInBackground = false;
		}
		if (_currentDownloadPackageName != null)
		{
			// Forward event to activity if existing.
			if (_listener != null)
			{
				_listener.onDownloadProgress(_currentDownloadPackageName, _currentDownloadPercentage);
				if (_currentDownloadPercentage == 100)
				{
					_currentDownloadPackageName = null;
					_currentDownloadPercentage = 0;
				}
			}
		}
		// If all files were paused previously, restart the whole list.
		if (_allDownloadsPaused)
		{
			// A null argument removes nothing from the queue and restarts its head.
			if (_downloadThread == null)
			{
				scheduleNextDownloadInList(null);
			}
			_allDownloadsPaused = false;
		}
	}
	
	/**
	 * Load latest download state on app startup.
	 * 
	 * @note The state is only loaded once.
	 */
	public void loadLastDownloadState()
	{
		// Only load state on first startup.
		if (_lastStateLoaded)
		{
			return;
		}
		// The flag is set before the config is read, so a missing or empty list still counts as
		// loaded for this service instance.
		_lastStateLoaded = true;
		
		// Load download list.
		String aDownloadList = AndroidConfig.getString(CONFIG_DOWNLOAD_LIST, "");
		// Is not available, leave.
		if (aDownloadList.equals(""))
		{
			return;
		}
		
		// Load items into the queue.
		synchronized(_downloadQueueIds)
		{
			String[] someItems = aDownloadList.split(";");
			for (int i = 0; i < someItems.length; ++i)
			{
				if (!someItems[i].equals(""))
				{
					// Empty pieces from a leading or doubled separator are skipped. Example:
					// ";a;b" splits into "", "a", "b" and queues a, b.
					_downloadQueueIds.add(someItems[i]);
				}
			}
		}
		if (_downloadThread == null)
		{
			scheduleNextDownloadInList(null);
		}
	}
	

	/**
	 * Remove notification.
	 */
	private void removeNotification(String theDownloadId)
	{
		if (theDownloadId != null)
		{
			if (_notifications.containsKey(theDownloadId))
			{
				_notifications.remove(theDownloadId);
			}
		}		
	}
	
	/**
	 * Hide notification.
	 */
	private void hideNotification(String theDownloadId)
	{
		if (theDownloadId != null)
		{
			// The hash code of the download id is the notification id, so notify and cancel for
			// one download address the same notification.
			Log.v(LOG_TAG, "Hide notification for: " + theDownloadId + "(" + theDownloadId.hashCode() + ")");
			NotificationManager aNotificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
			aNotificationManager.cancel(theDownloadId.hashCode());
		}		
	}

	/**
	 * Update notification.
	 * 
	 * @param theDownloadId Download ID of the notification.
	 * @param theType Type of the notification.
	 * @param theValue Value of the notification if download percentage.
	 */
	private void updateAndShowNotification(String theDownloadId, NativeDownloaderNotificationInterface.DownloaderNotificationType theType, Object theValue)
	{
		if (theDownloadId != null && _itemListener.getNotificationService() != null)
		{
			// Only downloads with a stored DOWNLOADING notification are updated; progress for any
			// other id is dropped.
			if (_notifications.containsKey(theDownloadId))
			{
				Notification aNotification = _notifications.get(theDownloadId);
				// Update notification.
				_itemListener.getNotificationService().updateNotification(aNotification, theType, theValue);

				// Show notification.
				NotificationManager aNotificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
				aNotificationManager.notify(theDownloadId.hashCode(), aNotification);
			}
		}
	}


	/**
	 * Create notification.
	 * 
	 * @param theDownloadId Download ID of the notification.
	 * @param theType Type of the notification.
	 */
	private void createAndShowNotification(String theDownloadId, NativeDownloaderNotificationInterface.DownloaderNotificationType theType)
	{
		if (theDownloadId != null && _itemListener.getNotificationService() != null)
		{
			// Create notification.
			Notification aNotification = _itemListener.getNotificationService().createNotification(_activityProvider.getActivity(), _itemListener.findItemById(theDownloadId), theType);
			
			if (aNotification != null)
			{
				Log.v(LOG_TAG, "Show notification for: " + theDownloadId + "(" + theDownloadId.hashCode() + "):" + theType);
				if (theType == NativeDownloaderNotificationInterface.DownloaderNotificationType.DOWNLOADING)
				{
					// Only DOWNLOADING notifications are kept, for later progress updates. Other
					// types are shown once and not stored.
					_notifications.put(theDownloadId, aNotification);
				}
				// Show notification.
				NotificationManager aNotificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
				aNotificationManager.notify(theDownloadId.hashCode(), aNotification);
			}
		}		
	}
	
	/**
	 * Binder class between a calling {@link android.app.Activity} and the
	 * downloader service.
	 * The binder implements a function to access the service object.
	 */
	public class DownloaderServiceBinder		
	extends Binder
	{
		/**
		 * Get instance of the service.
		 * 
		 * @return Returns instance of the service.
		 */
		public NativeDownloaderService getService()
		{
			return NativeDownloaderService.this;
		}
	}
}
