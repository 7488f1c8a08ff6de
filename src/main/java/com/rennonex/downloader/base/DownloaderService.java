/*
 * Runs as a bound Android service that keeps a first-in, first-out queue of download ids and runs
 * at most one download thread at a time. It forwards finish, progress, error and cancel callbacks
 * to a listener and mirrors them as system notifications. Clients bind, then call initialize
 * before any queue method. The queue head stays queued while it runs and is removed when it
 * finishes or is cancelled, after which scheduleNextDownloadInList starts the new head. When the
 * app goes to the background, the queue is saved to config as a ';'-joined string, and finished
 * ids are buffered to be replayed on resume.
 */
package com.rennonex.downloader.base;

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

import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.game.DownloaderNotificationInterface.DownloaderNotificationType;
import com.rennonex.downloader.game.IItemDownloadListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DownloaderService extends Service implements IDownloadListener {

    /**
     * Returned from onBind so that a client in the same process can reach this service object
     * directly.
     */
    public class DownloaderServiceBinder extends Binder {
        public DownloaderService getService() {
            return DownloaderService.this;
        }
    }

    private final DownloaderServiceBinder _binder = new DownloaderServiceBinder();

    private static String LOG_TAG = "DOWNLOADERSERVICE";

    private static final String CONFIG_DOWNLOAD_LIST = "downloadlist";

    private Context _context;
    private DownloaderBase _downloader;
    private IDownloadListener _listener;
    private IItemDownloadListener _itemListener;
    private IActivityProvider _activityProvider;

    private DownloadThread _downloadThread;

    /**
     * Given to the downloader in initialize. Any message cancels the current download. The error
     * is then reported as UNKNOWN unless the message's what is 3001.
     */
    private Handler _errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // message 3001 cancels the current download without reporting an error
            GameDownloadErrorReason reason = GameDownloadErrorReason.NONE;
            if (msg.what != 3001) {
                reason = GameDownloadErrorReason.UNKNOWN;
            }

            // Read once so the same id is both cancelled and reported. It is null when nothing is
            // downloading, and the listener then receives a null id.
            String downloadingItem = _currentDownloadingGameId;
            if (downloadingItem != null) {
                cancelDownload(downloadingItem);
            }

            if (_listener != null && reason != GameDownloadErrorReason.NONE) {
                _listener.onDownloadError(downloadingItem, reason);
            }
        }
    };

    /**
     * Pending ids in start order. Index 0 is the running or next download. Every access
     * synchronizes on the list itself.
     */
    private final List<String> _downloadQueueIds = new ArrayList<String>();

    /**
     * The full id list that startAllDownloads walks. It is set only by initialize.
     */
    private List<String> _downloadItemIds;
    /**
     * Short id of the item whose thread was last started, or null when idle. isDownloadInProgress
     * compares against it.
     */
    private String _currentDownloadingGameId;
    /**
     * Last progress value below 100 and its id, kept so resumeForegroundActivity can replay them
     * to a listener that attached later.
     */
    private int _currentDownloadPercentage;
    private String _currentDownloadPackageName;

    private boolean _isOnline = true;
    private boolean _lastStateLoaded = false;

    /**
     * Holds only DOWNLOADING notifications, keyed by game id, so that progress updates can modify
     * and reshow the same object.
     */
    private Hashtable<String, Notification> _notifications = new Hashtable<String, Notification>();

    private final List<String> _finishedDownloads = new ArrayList<String>();
    /**
     * Starts true, so any finish before the first resumeForegroundActivity is buffered rather than
     * lost.
     */
    private boolean _downloadingInBackground = true;

    private boolean _allDownloadsPaused = false;

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the queue and the listener means the next client starts with nothing scheduled.
        cancelAllDownloads();
        _listener = null;
        return false; // do not use onReBind()
    }

    /**
     * Must run before any queue or notification method, because those dereference _itemListener,
     * _downloader and _context without null checks. The handler is attached before init runs.
     */
    public void initialize(Context context, final IActivityProvider activityProvider, DownloaderBase downloader, IDownloadListener listener, IItemDownloadListener itemListener,
            List<String> downloadItemIds) {

        _context = context;
        _activityProvider = activityProvider;
        _listener = listener;
        _itemListener = itemListener;
        _downloadItemIds = downloadItemIds;

        _downloader = downloader;

        _downloader.setMessageHandler(_errorHandler);

        _downloader.init(this);
    }

    // IDownloadListener implementations
    public void onDownloadFinished(String id) {
        // Advancing the queue first means the next item's thread is already running when the
        // listener hears of this finish.
        this.scheduleNextDownloadInList(id);

        if (_listener != null) {
            _listener.onDownloadFinished(id);
        }
        // The FINISHED notification reuses the id's hashCode, so it replaces the downloading one.
        // Removing the map entry afterwards makes later progress updates for this id do nothing.
        this.createAndShowNotification(id, DownloaderNotificationType.FINISHED);
        this.removeNotification(id);

        if (_downloadingInBackground) {
            synchronized (_finishedDownloads) {
                _finishedDownloads.add(id);
            }
        }

        _currentDownloadPercentage = 0;
        _currentDownloadPackageName = null;
    }

    public void onDownloadProgress(String id, int progress) {
        if (_listener != null) {
            _listener.onDownloadProgress(id, progress);
        }
        this.updateAndShowNotification(id, DownloaderNotificationType.DOWNLOADING, progress);

        // Example: progress 42 stores 42 and the id, and progress 100 resets them to 0 and null.
        // As a result, only an unfinished download is replayed on resume.
        if (progress < 100) {
            _currentDownloadPercentage = progress;
        } else {
            _currentDownloadPercentage = 0;
        }

        if (progress < 100) {
            _currentDownloadPackageName = id;
        } else {
            _currentDownloadPackageName = null;
        }
    }

    public void onDownloadError(String id, GameDownloadErrorReason reason) {
        // An error empties the whole queue, not just the failing id, so nothing further starts
        // until startDownload is called again.
        synchronized (_downloadQueueIds) {
            _downloadQueueIds.clear();
            _currentDownloadingGameId = null;
        }

        if (_listener != null) {
            _listener.onDownloadError(id, reason);
        }

        this.createAndShowNotification(id, DownloaderNotificationType.ERROR);

        _downloadThread = null;

        _currentDownloadPackageName = null;
    }

    public void onDownloadCancelled(String id, boolean completed) {
        // Only a cancellation with completed false advances the queue here.
        if (completed == false) {
            this.scheduleNextDownloadInList(id);
        }
        if (_listener != null) {
            _listener.onDownloadCancelled(id, completed);
        }

        this.hideNotification(id);

        _currentDownloadPercentage = 0;
        _currentDownloadPackageName = null;
    }

    public void onProgress(String message, boolean isError) {
        _itemListener.onProgress(message, isError);
    }

    /**
     * A null id starts the current head without removing anything; resume and
     * loadLastDownloadState use this. Example: queue [a, b] with id a becomes [b] and b starts. If
     * the queue is empty or the lookup returns null, the service goes idle.
     */
    private void scheduleNextDownloadInList(String id) {

        String downloadId = null;
        synchronized (_downloadQueueIds) {
            if (id != null) {
                _downloadQueueIds.remove(id);
            }
            if (_downloadQueueIds.size() > 0) {
                downloadId = _downloadQueueIds.get(0);
            }
        }

        _downloadThread = null;
        DownloadItem downloadItem = _itemListener.findItemById(downloadId);
        if (downloadItem != null) {
            _downloadThread = new DownloaderServiceThread(downloadItem);
            _currentDownloadingGameId = downloadItem.getShortId();
            _downloadThread.start();
            this.createAndShowNotification(downloadItem.getShortId(), DownloaderNotificationType.DOWNLOADING);
        } else {
            _currentDownloadingGameId = null;
        }
    }

    public void startAllDownloads() {

        // Each id that needs downloading goes through startDownload, so the first one starts and
        // the rest get PENDING notifications.
        for (String id : _downloadItemIds) {
            DownloadItem item = _itemListener.findItemById(id);

            if (item.isDownloadNeeded()) {
                startDownload(item.getShortId());
            }
        }

        _itemListener.onDownloadItemsChanged();
    }

    /**
     * The queue is kept. Dropping the thread reference lets resumeForegroundActivity restart the
     * head from scratch.
     */
    public void pauseAllDownloads() {
        if (_downloadThread != null) {
            // Pause current download
            _downloadThread.pauseDownload();
            _downloadThread = null;
        }
        _allDownloadsPaused = true;
    }

    public void cancelAllDownloads() {
        // The queue is emptied before the thread is cancelled, so a cancel callback that runs
        // scheduleNextDownloadInList finds nothing to start.
        synchronized (_downloadQueueIds) {
            _downloadQueueIds.clear();
        }
        if (_downloadThread != null) {
            _downloadThread.cancelDownload();
            _downloadThread = null;
        }

        _currentDownloadingGameId = null;
        _itemListener.onDownloadItemsChanged();

        _currentDownloadPercentage = 0;
        _currentDownloadPackageName = null;
    }

    public void startDownload(String id) {
        synchronized (_downloadQueueIds) {
            // Duplicate ids are ignored. With no thread running, the head starts, which may be an
            // id queued earlier rather than this one. Otherwise this id only gets a PENDING
            // notification.
            if (_downloadQueueIds.contains(id) == false) {
                _downloadQueueIds.add(id);
            }
        }
        if (_downloadThread == null) {
            DownloadItem downloadItem = null;
            synchronized (_downloadQueueIds) {
                if (_downloadQueueIds.size() > 0) {
                    String downloadId = _downloadQueueIds.get(0);
                    downloadItem = _itemListener.findItemById(downloadId);
                }
            }
            if (downloadItem != null) {
                _downloadThread = new DownloaderServiceThread(downloadItem);
                _currentDownloadingGameId = downloadItem.getShortId();
                _downloadThread.start();
                this.createAndShowNotification(downloadItem.getShortId(), DownloaderNotificationType.DOWNLOADING);
            }
        } else {
            this.createAndShowNotification(id, DownloaderNotificationType.PENDING);
        }

    }

    public void pauseDownload(String id) {
        stopDownload(id, false);
    }

    public void cancelDownload(String id) {
        stopDownload(id, true);
    }

    /**
     * Pausing keeps the id queued so it restarts when it reaches the head again, while cancelling
     * removes it. The thread is stopped only when id is the current download. In every case the
     * id's notification is hidden.
     */
    private void stopDownload(String id, boolean removeFromQueue) {

        if (removeFromQueue) {
            synchronized (_downloadQueueIds) {
                _downloadQueueIds.remove(id);
            }
        }

        if (id != null) {
            if (this.isDownloadInProgress(id)) {
                // cancel current download
                if (_downloadThread != null) {
                    _downloadThread.cancelDownload();
                    _downloadThread = null;
                }
            }

            this.hideNotification(id);
        }
    }

    public boolean isDownloadScheduled(String id) {
        boolean result = false;
        synchronized (_downloadQueueIds) {
            result = _downloadQueueIds.contains(id);
        }

        return result;
    }

    public boolean isDownloadInProgress(String id) {
        // id must be non-null, because equals is called on it.
        return id.equals(_currentDownloadingGameId);
    }

    public int getTotalGameFolderSize(DownloadItem itemInfo) {
        if (_downloader != null) {
            return _downloader.getPackageTotalGameFolderSize(_context, itemInfo);
        }
        // -2 means the service has not been initialized with a downloader.
        return -2;
    }

    public int getDownloadSize(DownloadItem itemInfo) {
        if (_downloader != null) {
            return _downloader.getDownloadSize(_context, itemInfo);
        }
        return -2;
    }

    public boolean isOnline() {
        return _isOnline;
    }

    public boolean isPackageDownloaded(DownloadItem itemInfo) {
        return DownloaderBase.isAnyVersionOfPackageAvailable(itemInfo);
    }

    /**
     * Called when going to the background. It clears the finish buffer, turns buffering on and
     * saves the queue. Example: [a, b] is stored as ";a;b", and an empty queue is stored as "".
     */
    public void initializeBackgroundActivity() {

        synchronized (_finishedDownloads) {
            _finishedDownloads.clear();
        }

        _downloadingInBackground = true;

        String downloadList = "";
        synchronized (_downloadQueueIds) {
            for (String id : _downloadQueueIds) {
                downloadList = downloadList + ";" + id;
            }
        }

        AndroidConfig.set(CONFIG_DOWNLOAD_LIST, downloadList);
    }

    /**
     * Replays buffered finishes in order, then the last unfinished progress, then restarts the
     * queue head if a pause left no thread.
     */
    public void resumeForegroundActivity() {
        if (_downloadingInBackground) {

            synchronized (_finishedDownloads) {
                for (String element : _finishedDownloads) {
                    if (_listener != null) {
                        _listener.onDownloadFinished(element);
                    }
                }
                _finishedDownloads.clear();
            }

            _downloadingInBackground = false;
        }

        if (_currentDownloadPackageName != null) {
            if (_listener != null) {
                _listener.onDownloadProgress(_currentDownloadPackageName, _currentDownloadPercentage);
                if (_currentDownloadPercentage == 100) {
                    _currentDownloadPackageName = null;
                    _currentDownloadPercentage = 0;
                }
            }
        }

        if (_allDownloadsPaused) {
            // Continue the paused download
            if (_downloadThread == null) {
                this.scheduleNextDownloadInList(null);
            }
            _allDownloadsPaused = false;

        }
    }

    /**
     * Runs once per service instance. Ids are appended after any already queued without a
     * duplicate check, then the head is started unless a download is already running.
     */
    public void loadLastDownloadState() {
        if (_lastStateLoaded) {
            return;
        }
        _lastStateLoaded = true;

        String downloadList = AndroidConfig.getString(CONFIG_DOWNLOAD_LIST, "");

        if (downloadList.equals("")) {
            return;
        }

        synchronized (_downloadQueueIds) {
            // The leading ';' from initializeBackgroundActivity yields an empty first piece, which
            // is skipped. For example, ";a;b" gives [a, b].
            String[] ids = downloadList.split(";");
            for (int i = 0; i < ids.length; i++) {
                if (!ids[i].equals("")) {
                    _downloadQueueIds.add(ids[i]);
                }
            }
        }

        if (_downloadThread == null) {
            this.scheduleNextDownloadInList(null);
        }
    }

    /**
     * Forgets the stored notification without cancelling it on screen.
     */
    private void removeNotification(String gameId)
    {
        if(gameId != null && _notifications.containsKey(gameId))
        {
            _notifications.remove(gameId);
        }
    }

    // Notification
    private void hideNotification(String gameId) {
        if (gameId != null) {
            Log.v(LOG_TAG, "Hide notification for: " + gameId + "(" + gameId.hashCode() + ")");

            NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The hashCode of the game id is the notification id, matching the id used by notify.
            mNotificationManager.cancel(gameId.hashCode());
        }
    }

    private void updateAndShowNotification(String gameId, DownloaderNotificationType type, Object details)
    {
        // Does nothing unless a DOWNLOADING notification was stored for this id.
        if(gameId != null && _itemListener.getNotificationService() != null && _notifications.containsKey(gameId))
        {
            Notification notification = _notifications.get(gameId);

            _itemListener.getNotificationService().updateNotification(notification, type, details);

            NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(gameId.hashCode(), notification);
        }
    }

    private void createAndShowNotification(String gameId, DownloaderNotificationType type) {

        if (gameId != null && _itemListener.getNotificationService() != null) {

            DownloadItem item = _itemListener.findItemById(gameId);

            Notification notification = _itemListener.getNotificationService().createNotification(_activityProvider.getActivity(), item, type);
            if (notification != null) {

                Log.v(LOG_TAG, "Show notification for: " + gameId + "(" + gameId.hashCode() + "):" + type);
                // Only DOWNLOADING notifications are kept for later progress updates.
                if(type == DownloaderNotificationType.DOWNLOADING)
                {
                    _notifications.put(gameId, notification);
                }

                NotificationManager mNotificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(gameId.hashCode(), notification);
            }
        }
    }

    /**
     * Builds its thread from the outer service's context and downloader, so it is only usable
     * after initialize. It ignores the result passed to onDownloadResult.
     */
    public class DownloaderServiceThread extends DownloadThread {

        public DownloaderServiceThread(DownloadItem downloadItem) {
            super(_context, _downloader, downloadItem);
        }

        @Override
        public void onDownloadResult(DownloaderBase.DownloadResult result) {
        }

    }

}
