/*
 * Adapts a NativeGameDownloader for the app. It keeps a per-game item table and a per-game size
 * table, forwards lifecycle and download calls to the downloader, and, as the downloader's item
 * listener, turns the downloader's callbacks into app listener events. initialize resets both
 * tables, creates one item per game and passes the ids to the downloader. Only a later
 * finished-download callback fills the size table, and download and size queries fail until then
 * because checkPreconditions needs both tables non-empty.
 */
package com.rennonex.app.util;

import android.content.Context;

import com.rennonex.app.android.native_downloader.base.NativeDownloadItem;
import com.rennonex.app.android.native_downloader.base.NativeDownloaderBase;
import com.rennonex.app.android.native_downloader.game.INativeItemDownloadListener;
import com.rennonex.app.android.native_downloader.game.NativeDownloaderNotificationInterface;
import com.rennonex.app.android.native_downloader.game.NativeGameDownloader;
import com.rennonex.app.core.android.shared.IActivityProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * Download handler for games. Download state changes are pushed to the given listener.
 */
public class NativeGameDownloadHandler implements INativeItemDownloadListener, INativeGameDownloadHandler, ILifeCycleHandler {

    /**
     * Per-item states; in this class only isDownloadNeeded reads them.
     */
    private enum ItemStatus {READY_TO_PLAY, NEED_DOWNLOAD, NEED_UPDATE, DOWNLOADING}

    /**
     * Item record handed to the downloader; it counts as bundled only when its config flag is set
     * and the shared downloader also confirms the package.
     */
    private class GameDownloadItem implements NativeDownloadItem {

        private String _gameId;
        private ItemStatus _itemStatus;
        private boolean _bundledConfigVal;
        private NativeGameDownloader _downloader;

        public GameDownloadItem(String gameId, boolean isBundled, NativeGameDownloader downloader) {
            _gameId = gameId;
            _downloader = downloader;
            _bundledConfigVal = isBundled;

            // isBundled reads _downloader, so that field must be assigned before this line; a
            // bundled item starts ready to play.
            _itemStatus = isBundled() ? ItemStatus.READY_TO_PLAY : ItemStatus.NEED_DOWNLOAD;
        }

        @Override
        public String getId() {
            return _gameId;
        }

        public void updateStatus(ItemStatus status) {
            _itemStatus = status;
        }

        @Override
        public boolean isDownloadNeeded() {
            // Bundled items never need a download; otherwise only NEED_DOWNLOAD and NEED_UPDATE
            // ask for one, so DOWNLOADING and READY_TO_PLAY do not.
            return !isBundled() && (_itemStatus == ItemStatus.NEED_DOWNLOAD || _itemStatus == ItemStatus.NEED_UPDATE);
        }

        @Override
        public boolean isBundled() {
            return _bundledConfigVal && _downloader.isPackageBundled(_gameId);
        }
    }

    private final Hashtable<String, GameDownloadItem> _downloadItems = new Hashtable<>();
    /**
     * Maps game id to required size. It stays empty until a finished-download callback fills it,
     * and checkPreconditions treats an empty table as not ready.
     */
    private final Hashtable<String, Integer> _downloadItemSizes = new Hashtable<>();
    private final NativeGameDownloader _downloader;

    /**
     * Target of all outgoing events; every use null-checks it, and onShutdown clears it.
     */
    private INativeGameDownloadListener _appListener;
    private boolean _isInitialized;
    private ILifeCycleManager _lifeCycleManager;

    public NativeGameDownloadHandler(Context context, final IActivityProvider activityProvider, ILifeCycleManager lifeCycleManager) {
        // This handler is the downloader's item listener, so downloader callbacks arrive in the
        // INativeItemDownloadListener methods further down.
        _downloader = new NativeGameDownloader(context, activityProvider, this);

        _lifeCycleManager = lifeCycleManager;
        if (_lifeCycleManager != null) {
            _lifeCycleManager.registerHandler(this);
        }
    }

    public void onEnter() {
        _downloader.onEnter();
    }

    public void onPause() {
        _downloader.onPause();
    }

    public void onResume() {
        _downloader.onResume();
    }

    public void onDestroy() {
        // Only the downloader is shut down here; unlike onShutdown, this leaves the app listener
        // and the initialized flag unchanged.
        _downloader.onShutdown();
        if (_lifeCycleManager != null) {
            _lifeCycleManager.unregisterHandler(this);
        }
    }

    @Override
    public void initialize(Hashtable<String, String> itemsForPlay, INativeGameDownloadListener appListener) {

        _appListener = appListener;

        // Clearing both tables first drops ids from an earlier initialize before the refill.
        _downloadItems.clear();
        _downloadItemSizes.clear();

        initDownloadItems(itemsForPlay);

        // itemsForPlay must be non-null here, because keySet is called on it even though
        // initDownloadItems accepts null.
        _downloader.initialize(getDownloadItemIds(itemsForPlay.keySet()), itemsForPlay);
    }

    @Override
    public boolean isInitialized() {
        return _isInitialized;
    }

    public void setFileCountCheck(boolean enabled) {
        _downloader.setFileCountCheck(enabled);
    }

    private void initDownloadItems(Hashtable<String, String> items) {

        if (items != null) {

            for (String gameId : items.keySet()) {
                if (gameId != null) {
                    _downloadItems.put(gameId, new GameDownloadItem(gameId, false, _downloader));
                }
            }
        }
    }

    /**
     * A DownloadError from any item stops the loop with the table partly filled; onDownloadProgess
     * then clears the table, so the next finished callback retries.
     */
    private void initDownloadItemSizes() throws NativeDownloaderBase.DownloadError {
        for (NativeDownloadItem item : _downloadItems.values()) {
            _downloadItemSizes.put(item.getId(), _downloader.getRequiredSize(item.getId()));
        }
    }

    private ArrayList<String> getDownloadItemIds(Set<String> itemsForPlay) {
        final ArrayList<String> ids = new ArrayList<>();

        if (itemsForPlay != null) {

            for (String id : itemsForPlay) {
                if (id != null) {
                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * Ids not in the item table are ignored.
     */
    private void updateItemStatus(String gameId, ItemStatus status) {
        final GameDownloadItem item = _downloadItems.get(gameId);
        if (item != null) {
            item.updateStatus(status);
        }
    }

    private void delegateError(final String gameId, NativeDownloaderBase.DownloadResult.ErrorReason errorReason) {
        if (_appListener != null) {
            _appListener.onDownloadError(gameId, getError(errorReason));
        }
    }

    /**
     * Four reasons map by name; any other reason, including UNKNOWN, becomes UNKNOWN.
     */
    private NativeGameDownloadErrorReason getError(NativeDownloaderBase.DownloadResult.ErrorReason errorReason) {

        switch (errorReason) {

            case NETWORK_ERROR:
                return NativeGameDownloadErrorReason.NETWORK_ERROR;
            case HASH_CHECK_FAILED:
                return NativeGameDownloadErrorReason.HASH_CHECK_FAILED;
            case STORAGE_CHECK_FAILED:
                return NativeGameDownloadErrorReason.STORAGE_CHECK_FAILED;
            case PACKAGE_NOT_DEFINED:
                return NativeGameDownloadErrorReason.PACKAGE_NOT_DEFINED;
            default:
                return NativeGameDownloadErrorReason.UNKNOWN;

        }
    }

    /**
     * A failure is logged and turned into false. The downloader has already reported it to the
     * app listener (NativeGameDownloader.handleInternalErrors).
     */
    private boolean checkNetworkStatus(String gameId) {
        try {
            _downloader.checkConnectivity(gameId);
            return true;

        } catch (NativeDownloaderBase.DownloadError error) {
            error.printStackTrace();
            return false;
        }
    }

    private boolean checkStorage(String gameId) {
        try {
            _downloader.checkStorage(gameId);

            return true;

        } catch (NativeDownloaderBase.DownloadError error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * Fails until the size table has been filled. Each failure also sends an UNKNOWN error to the
     * app listener, so failed starts and size queries emit error events.
     */
    private boolean checkPreconditions(String gameId) {

        if ((!_downloadItems.isEmpty() && !_downloadItemSizes.isEmpty())) {
            return true;
        } else {
            delegateError(gameId, NativeDownloaderBase.DownloadResult.ErrorReason.UNKNOWN);
            return false;
        }
    }

    @Override
    public void startDownload(final String gameId) {

        // The checks short-circuit in this order. Each failed check notifies the listener.
        if (checkPreconditions(gameId) && checkNetworkStatus(gameId) && checkStorage(gameId)) {

            // The status becomes DOWNLOADING only when the downloader runs this callback, not when
            // the call is made.
            _downloader.startDownload(gameId, new Runnable() {
                @Override
                public void run() {
                    updateItemStatus(gameId, ItemStatus.DOWNLOADING);
                }
            });
        }
    }

    @Override
    public void cancelDownload(final String gameId) {
        _downloader.cancelDownload(gameId, new Runnable() {
            @Override
            public void run() {
                // A cancelled game returns to NEED_DOWNLOAD even if it needed an update before.
                updateItemStatus(gameId, ItemStatus.NEED_DOWNLOAD);
            }
        });
    }

    @Override
    public void pauseAllDownloads() {
        // Pausing is done by cancelling every download.
        _downloader.cancelAllDownloads();
    }

    @Override
    public void deleteGame(String gameId) {
        cancelDownload(gameId);
        _downloader.deletePackage(gameId);
    }

    @Override
    public boolean isDownloadScheduled(String gameId) {
        return _downloader.isDownloadScheduled(gameId);
    }

    @Override
    public boolean isDownloadInProgress(String gameId) {
        return _downloader.isDownloadInProgress(gameId);
    }

    @Override
    public boolean isReadyToPlay(String gameId) {
        return isBundled(gameId) || _downloader.isPackageDownloaded(gameId);
    }

    @Override
    public boolean isBundled(String gameId) {
        final NativeDownloadItem item = _downloadItems.get(gameId);

        return item != null ? item.isBundled() : false;
    }

    @Override
    public boolean isUpdateAvailable(String gameId) {
        // True only when some version of the package is available and the game is neither bundled
        // nor downloaded.
        return _downloader.isAnyVersionOfPackageAvailable(gameId) && !isReadyToPlay(gameId);
    }

    @Override
    public Integer getRemainingDownloadSize(String gameId) {

        if (checkPreconditions(gameId) && checkNetworkStatus(gameId)) {

            try {

                // Ready games report 0 without asking the downloader.
                if (isReadyToPlay(gameId)) {
                    return 0;
                }
                return _downloader.getRemainingDownloadSize(gameId);

            } catch (NativeDownloaderBase.DownloadError error) {
                // Any failure, here or in the checks above, returns null, so null means the size
                // is unknown.
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Integer getFullDownloadSize(String gameId) {

        if (checkPreconditions(gameId) && checkNetworkStatus(gameId)) {

            try {
                return _downloader.getFullDownloadSize(gameId);

            } catch (NativeDownloaderBase.DownloadError error) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Integer getRequiredSize(String gameId) {
        if (checkPreconditions(gameId) && checkNetworkStatus(gameId)) {

            try {
                return _downloader.getRequiredSize(gameId);

            } catch (NativeDownloaderBase.DownloadError error) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public Hashtable<String, Integer> getDownloadItemSizes() {
        // Returns the live table itself; it is empty until a finished-download callback fills it.
        return _downloadItemSizes;
    }

    @Override
    public NativeDownloadItem findItemById(String itemId) {

        // Hashtable.get throws on a null key, so null is screened out here.
        if (itemId != null) {
            return _downloadItems.get(itemId);
        } else {
            return null;
        }
    }

    @Override
    public void onDownloadItemsChanged() {

        // For each item, ready takes precedence over update; when neither holds, the item keeps
        // its previous status.
        for (GameDownloadItem downloadItem : _downloadItems.values()) {

            final boolean packageDownloaded = isReadyToPlay(downloadItem.getId());
            final boolean updateAvailable = !packageDownloaded && _downloader.isAnyVersionOfPackageAvailable(downloadItem.getId());

            if (packageDownloaded) {

                downloadItem.updateStatus(ItemStatus.READY_TO_PLAY);

            } else if (updateAvailable) {

                downloadItem.updateStatus(ItemStatus.NEED_UPDATE);
            }
        }
    }

    @Override
    public void onDownloadError(final String itemId, NativeDownloaderBase.DownloadResult.ErrorReason type, Object object) {
        delegateError(itemId, type);
    }

    @Override
    public void onDownloadProgess(final String itemId, int progressInPercent, boolean isDownloadFinished) {
        if (_appListener != null) {
            if (isDownloadFinished) {

                // The size table is filled on the first finished download, and only a successful
                // fill sets _isInitialized.
                if (_downloadItemSizes.isEmpty()) {
                    try {
                        initDownloadItemSizes();
                        _isInitialized = true;

                    } catch (NativeDownloaderBase.DownloadError error) {

                        // On failure the app listener gets no onDownloadFinished for this item,
                        // and the next finished callback tries the fill again.
                        _isInitialized = false;
                        _downloadItemSizes.clear();
                        return;
                    }
                }

                _appListener.onDownloadFinished(itemId);

            } else {
                _appListener.onDownloadProgress(itemId, progressInPercent);
            }
        }
    }

    @Override
    public void onDownloadCancelled(String gameId) {
        if (_appListener != null) {
            _appListener.onDownloadCancelled(gameId);
        }
    }

    @Override
    public void onProgress(boolean inProgress) {
        if (_appListener != null) {
            _appListener.onIndicateActivity(inProgress);
        }
    }

    @Override
    public void onRestart() {
        // Only items are cleared. With an empty item table checkPreconditions fails, so downloads
        // and size queries stop until initialize runs again.
        _downloadItems.clear();
    }

    @Override
    public void onShutdown() {
        // Because the listener is cleared first, any callbacks caused by the cancellations below
        // reach no app listener.
        _appListener = null;
        _isInitialized = false;
        pauseAllDownloads();
        _downloader.onShutdown();
    }

    @Override
    public NativeDownloaderNotificationInterface.IDownloaderNotificationService getNotificationService() {
        // No notification service is supplied to the downloader.
        return null;
    }
}
