/*
 * Fronts the download service for the game layer. initialize builds a PackageDownloader and a
 * DownloaderServiceConnection for the given item ids, and most other methods forward to that
 * connection, falling back to defaults when it is absent. The class also registers itself as the
 * service's IDownloadListener and relays download events to the IItemDownloadListener given at
 * construction. Size and connectivity queries turn negative result codes into an error report on
 * that listener, followed by a thrown DownloaderBase.DownloadError. Package deletion runs on an
 * AsyncTask directly against storage.
 */
package com.rennonex.downloader.game;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rennonex.app.core.android.shared.DeviceInfo;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.network.NetworkHelper;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.base.DownloadItem;
import com.rennonex.downloader.base.DownloaderBase;
import com.rennonex.downloader.base.IDownloadListener;
import com.rennonex.downloader.base.PackageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Default Implementation of the Downloader Facade to deal with all that game
 * downloader stuff.
 * 
 *
 */
public class GameDownloader implements IDownloadListener {

    private static String LOG_TAG = "DOWNLOADER";

    private IActivityProvider _activityProvider;
    private Context _context;

    /**
     * Ids taken from the keys of the map passed to initialize. The same list is shared with the
     * connection and, through it, the service.
     */
    private List<String> _downloadItemIds;

    /**
     * Null until initialize succeeds. Its presence is what isInitialized reports, and every
     * forwarding method checks it.
     */
    private DownloaderServiceConnection _downloaderConnection;
    private IItemDownloadListener _itemListener;
    private DownloaderBase _downloader;

    private IFileSystem _fileSystem;

    /**
     * Only stores collaborators; nothing is bound until initialize is called.
     */
    public GameDownloader(Context context, IActivityProvider activityProvider, IItemDownloadListener listener, IFileSystem fileSystem) {
        _activityProvider = activityProvider;
        _context = context;
        _itemListener = listener;
        _fileSystem = fileSystem;
    }

    /**
     * The StartUp internally
     * 
     * @param downloadItems
     */
    public boolean initialize(Hashtable<String, DownloadItem> downloadItems) {
        final DeviceInfo info = new DeviceInfo(_context);
        _downloader = new PackageDownloader(info, _fileSystem);
        // A repeat call returns true without binding again and keeps the connection from the first
        // call.
        if (isInitialized()) {
            return true;
        }
        // A null map leaves the object uninitialized, so every forwarding method keeps its
        // fallback.
        if (downloadItems == null) {
            Debug.log("[DL] no gameid items available");
            return false;
        }
        // collect game ids for further downloading
        _downloadItemIds = new ArrayList<String>(downloadItems.keySet());
        // Binding starts here but completes later. Until the service connects, the connection's
        // calls return their fallbacks.
        _downloaderConnection = new DownloaderServiceConnection(_context, _activityProvider, _downloader, _itemListener, this, _downloadItemIds);
        return isInitialized();
    }

    /**
     * Without a connection, the answer comes straight from the static package check.
     */
    public boolean isPackageDownloaded(DownloadItem download) {
        if (_downloaderConnection != null) {
            return _downloaderConnection.isPackageDownloaded(download);
        } else {
            return isAnyVersionOfPackageAvailable(download);
        }
    }

    /**
     * Joins the external storage root and the base name with a slash. For example, root /sdcard
     * and base name g1 give /sdcard/g1.
     */
    public static String getGameDirectoryFileName(String baseName) {
        File externalStorageRoot = Storage.getExternalStorageRoot();
        return externalStorageRoot.getAbsolutePath() + "/" + baseName;
    }

    public boolean isAnyVersionOfPackageAvailable(DownloadItem downloadItem) {
        return DownloaderBase.isAnyVersionOfPackageAvailable(downloadItem);
    }

    /**
     * Returns at once. Deletion happens on an AsyncTask background thread, so the caller gets no
     * completion signal.
     */
    public void deletePackage(final DownloadItem downloadItem) {
        AsyncTask<DownloadItem, Void, Void> task = new AsyncTask<DownloadItem, Void, Void>() {

            @Override
            protected Void doInBackground(DownloadItem... params) {
                DownloadItem item = params[0];
                // Delete the game folder, or the zip file if there is no folder
                String id = item.getShortId();
                // A folder found by the short id takes priority. Only when none exists is the
                // archive shortId_version.zip searched for; id g1 with version 3 gives g1_3.zip,
                // which is then removed from the file system's default folder.
                String folder = Storage.searchPathRecursively(id);
                if (folder != null) {
                    Storage.deleteFolderRecursively(folder);
                } else {
                    String filePath = id + "_" + item.getVersion();
                    String existingFile = Storage.searchPathRecursively(filePath + ".zip");
                    if (existingFile != null) {
                        _fileSystem.deleteFileFromDefaultFolder(filePath + ".zip");
                    }
                }
                return null;
            }
        };
        task.execute(downloadItem);
    }

    protected boolean isInitialized() {
        return _downloaderConnection != null;
    }

    public boolean isOnline() {
        if (_downloaderConnection != null) {
            return _downloaderConnection.isOnline();
        }
        return false;
    }

    /**
     * IDownloadListener implementation
     */

    @Override
    public void onDownloadProgress(String downloadItemId, int progress) {
        // Logged at verbose level and passed on with the finished flag false.
        Log.v(LOG_TAG, downloadItemId + ": " + progress);
        if (_itemListener != null) {
            _itemListener.onDownloadProgess(downloadItemId, progress, false);
        }
    }

    @Override
    public void onDownloadFinished(String downloadItemId) {
        // The item's update flag is cleared before 100 is reported with finished set, so a
        // listener reading the item during that call already sees it as current.
        if (_itemListener != null) {
            DownloadItem item = _itemListener.findItemById(downloadItemId);
            if (item != null) {
                item.setUpdateAvailable(false);
            }
            _itemListener.onDownloadProgess(downloadItemId, 100, true);
        }
    }

    @Override
    public void onDownloadCancelled(String downloadItemId, boolean wasNetworkError) {
        // The network-error flag is dropped; the listener only learns the id.
        if (_itemListener != null) {
            _itemListener.onDownloadCancelled(downloadItemId);
        }
    }

    @Override
    public void onDownloadError(String downloadItemId, GameDownloadErrorReason reason) {
        // Service-reported errors carry no extra data, so null is passed.
        if (_itemListener != null) {
            _itemListener.onDownloadError(downloadItemId, reason, null);
        }
    }

    @Override
    public void onProgress(String downloadItemId, boolean inProgress) {
        if (_itemListener != null) {
            _itemListener.onProgress(downloadItemId, inProgress);
        }
    }

    /**
     * EXCEPTION HANDLING
     */

    public int getTotalGameFolderSize(DownloadItem downloadItem) throws DownloaderBase.DownloadError {
        // Without a connection, the size stays 0 and is returned as is. With a connection but no
        // bound service, it is -2, so handleInternalErrors reports UNKNOWN and throws. Negative
        // codes that handleInternalErrors does not map, such as -1, are returned to the caller.
        int size = 0;
        if (_downloaderConnection != null) {
            size = _downloaderConnection.getTotalGameFolderSize(downloadItem);
        }
        if (size < 0) {
            handleInternalErrors(downloadItem.getShortId(), size, null);
        }
        return size;
    }

    public int getDownloadSize(DownloadItem downloadItem) throws DownloaderBase.DownloadError {
        // Follows the same rules as getTotalGameFolderSize.
        int size = 0;
        if (_downloaderConnection != null) {
            size = _downloaderConnection.getDownloadSize(downloadItem);
        }
        if (size < 0) {
            handleInternalErrors(downloadItem.getShortId(), size, null);
        }
        return size;
    }

    public NetworkHelper.ConnectionType checkConnectivity(String gameId) throws DownloaderBase.DownloadError {
        // WIFI, MOBILE and OTHER count as connected and are returned. Any other type is reported
        // as code -3, which handleInternalErrors turns into NETWORK_ERROR and a thrown
        // DownloadError.
        final NetworkHelper.ConnectionType connectionType = NetworkHelper.getConnectionType(_activityProvider.getActivity());
        if (NetworkHelper.ConnectionType.WIFI.equals(connectionType) || NetworkHelper.ConnectionType.MOBILE.equals(connectionType) || NetworkHelper.ConnectionType.OTHER.equals(connectionType)) {
            return connectionType;
        } else {
            handleInternalErrors(gameId, -3, null);
            return NetworkHelper.ConnectionType.NONE;
        }
    }

    /**
     * Maps -3 to NETWORK_ERROR, -2 to UNKNOWN and -4 to STORAGE_CHECK_FAILED; any other code
     * returns without effect. For mapped codes, the listener is told of the error before the
     * exception is thrown. Unlike in the callbacks, the listener is used without a null check
     * here, so it must be set.
     */
    private void handleInternalErrors(String downloadItem, int code, Object extra) throws DownloaderBase.DownloadError {
        GameDownloadErrorReason downloadError = null;
        if (code == -3) {
            downloadError = GameDownloadErrorReason.NETWORK_ERROR;
        } else if (code == -2) {
            downloadError = GameDownloadErrorReason.UNKNOWN;
        } else if (code == -4) {
            downloadError = GameDownloadErrorReason.STORAGE_CHECK_FAILED;
        }
        if (downloadError != null) {
            _itemListener.onDownloadError(downloadItem, downloadError, extra);
            throw new DownloaderBase.DownloadError();
        }
    }

    /**
     * Download starten
     * 
     * @param gameId
     */

    public void startDownload(String gameId, Runnable r) {
        // The runnable runs right after the request is forwarded, not when the download ends. It
        // runs even when there is no connection.
        if (_downloaderConnection != null) {
            _downloaderConnection.startDownload(gameId);
        }
        if (r != null) {
            r.run();
        }
    }

    public void cancelDownload(final String gameId, final Runnable r) {
        // Same runnable rule as startDownload.
        if (_downloaderConnection != null) {
            _downloaderConnection.cancelDownload(gameId);
        }
        if (r != null) {
            r.run();
        }
    }

    public boolean isDownloadScheduled(final String gameId) {
        if (_downloaderConnection != null) {
            return _downloaderConnection.isDownloadScheduled(gameId);
        }
        return false;
    }

    public boolean isDownloadInProgress(final String gameId) {
        if (_downloaderConnection != null) {
            return _downloaderConnection.isDownloadInProgress(gameId);
        }
        return false;
    }

    /**
     * Reaktion auf die Lifecykle
     */

    public void onPause() {
        // Moves the service into its background mode; onResume brings it back to the foreground.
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
        // Releases the binding but keeps the connection object. isInitialized therefore stays
        // true, and a later initialize returns without binding again.
        if (_downloaderConnection != null) {
            _downloaderConnection.shutDown();
        }
    }

    public void onEnter() {
        // Reloads the service's saved download state; this is skipped if the service has not
        // connected yet.
        if (_downloaderConnection != null) {
            _downloaderConnection.loadLastDownloadState();
        }
    }

    /**
     * Task Methods
     */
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

}
