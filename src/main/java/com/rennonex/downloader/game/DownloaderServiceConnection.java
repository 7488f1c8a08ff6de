/*
 * Binds to DownloaderService when constructed and, once the binder arrives, hands the service
 * everything it needs through initialize. After that, each public method forwards to the service.
 * Binding is asynchronous, so until onServiceConnected runs, every forwarding method does nothing
 * or returns a fallback: false, -2, or the static package check. GameDownloader owns one instance
 * and calls shutDown to release the binding.
 */
package com.rennonex.downloader.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.downloader.base.DownloadItem;
import com.rennonex.downloader.base.DownloaderBase;
import com.rennonex.downloader.base.DownloaderService;
import com.rennonex.downloader.base.IDownloadListener;

import java.util.List;

/**
 * Service Connection which connects with the DownloaderService
 * 
 *
 */
public class DownloaderServiceConnection implements ServiceConnection {

    /**
     * Set in onServiceConnected and cleared in shutDown. Each forwarding method reads it once into
     * a local, so it cannot become null between the check and the call.
     */
    private DownloaderService _service;

    private Context _context;

    /**
     * Keeps onServiceConnected from initializing the service a second time while already
     * connected.
     */
    private boolean _bound;

    /**
     * True from the bindService call in the constructor until shutDown unbinds it.
     */
    private boolean _bindRequested;

    private final IDownloadListener _listener;

    private final DownloaderBase _downloader;

    final private List<String> _downloadItemsIds;

    final private IActivityProvider _activityProvider;

    private final IItemDownloadListener _itemListener;

    /**
     * The context is kept so shutDown can unbind. BIND_AUTO_CREATE starts the service if it is not
     * running, and BIND_IMPORTANT raises its priority while bound. The id list is stored and
     * handed on as the same reference.
     */
    public DownloaderServiceConnection(Context context, IActivityProvider activityProvider, DownloaderBase downloader, IItemDownloadListener iItemDownloadListener, IDownloadListener listener, List<String> downloadItemsIds) {
        _context = context;
        _activityProvider = activityProvider;
        _downloader = downloader;
        _listener = listener;
        _itemListener = iItemDownloadListener;
        _downloadItemsIds = downloadItemsIds;
        final Intent intent = new Intent(context, DownloaderService.class);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
        _bindRequested = true;
    }

    /**
     * The binder must be a DownloaderServiceBinder, otherwise the cast throws.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder baseBinder) {
        if (_bound) {
            return;
        }
        final DownloaderService service = ( (DownloaderService.DownloaderServiceBinder) baseBinder ).getService();
        _service = service;
        _bound = true;
        service.initialize(_context, _activityProvider, _downloader, _listener, _itemListener, _downloadItemsIds);
    }

    /**
     * Only the connected flag is cleared. A later reconnect therefore passes the guard in
     * onServiceConnected and initializes the service again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        _bound = false;
    }

    /**
     * Unbinds only while a bind is outstanding, so repeated calls do nothing. Clearing _service
     * turns every forwarding method back to its fallback.
     */
    public void shutDown() {
        if (_bindRequested) {
            _bindRequested = false;
            _context.unbindService(this);
            _bound = false;
            _service = null;
        }
    }

    public void startDownload(String downloadItemId) {
        final DownloaderService service = _service;
        if (service != null) {
            service.startDownload(downloadItemId);
        }
    }

    public void cancelDownload(String downloadItemId) {
        final DownloaderService service = _service;
        if (service != null) {
            service.cancelDownload(downloadItemId);
        }
    }

    public boolean isDownloadScheduled(String downloadItemId) {
        final DownloaderService service = _service;
        if (service != null) {
            return service.isDownloadScheduled(downloadItemId);
        }
        return false;
    }

    public boolean isDownloadInProgress(String downloadItemId) {
        final DownloaderService service = _service;
        if (service != null) {
            return service.isDownloadInProgress(downloadItemId);
        }
        return false;
    }

    public int getTotalGameFolderSize(DownloadItem downloadItem) {
        final DownloaderService service = _service;
        if (service != null) {
            return service.getTotalGameFolderSize(downloadItem);
        }
        // -2 is the no-service marker; GameDownloader.handleInternalErrors maps it to UNKNOWN and
        // throws DownloadError.
        return -2;
    }

    public int getDownloadSize(DownloadItem downloadItem) {
        final DownloaderService service = _service;
        if (service != null) {
            return service.getDownloadSize(downloadItem);
        }
        return -2;
    }

    public boolean isOnline() {
        final DownloaderService service = _service;
        if (service != null) {
            return service.isOnline();
        }
        return false;
    }

    /**
     * Unlike the other queries, this one still answers without a service, using DownloaderBase's
     * static check.
     */
    public boolean isPackageDownloaded(DownloadItem item) {
        final DownloaderService service = _service;
        if (service != null) {
            return service.isPackageDownloaded(item);
        } else {
            return DownloaderBase.isAnyVersionOfPackageAvailable(item);
        }
    }

    /**
     * Pause and resume map onto the service's background and foreground modes.
     */
    public void onPause() {
        final DownloaderService service = _service;
        if (service != null) {
            service.initializeBackgroundActivity();
        }
    }

    public void onResume() {
        final DownloaderService service = _service;
        if (service != null) {
            service.resumeForegroundActivity();
        }
    }

    /**
     * Restores the service's saved download state. GameDownloader.onEnter calls it, and it is
     * skipped before the service connects.
     */
    public void loadLastDownloadState() {
        final DownloaderService service = _service;
        if (service != null) {
            service.loadLastDownloadState();
        }
    }

    public void startAllDownloads() {
        final DownloaderService service = _service;
        if (service != null) {
            service.startAllDownloads();
        }
    }

    public void cancelAllDownloads() {
        final DownloaderService service = _service;
        if (service != null) {
            service.cancelAllDownloads();
        }
    }

}
