/*
 * Adapts a GameDownloader to the app. It wraps each Game in a GameDownloadItem keyed by
 * lower-cased client name, hands that map to the downloader, and forwards lifecycle calls to it.
 * It relays the downloader's progress, cancellation, activity and error callbacks to the
 * IGameDownloadListener given at initialize. Downloads and size queries report UNKNOWN until
 * initialize has filled the map. Item status is set from the game directory and update flag at
 * creation, then changed by download callbacks and onDownloadItemsChanged; callbacks arriving
 * while the listener is null are dropped.
 */
package com.rennonex.downloader;

import android.content.Context;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.app.util.ILifeCycleHandler;
import com.rennonex.app.util.ILifeCycleManager;
import com.rennonex.downloader.base.DownloadItem;
import com.rennonex.downloader.base.DownloaderBase;
import com.rennonex.downloader.game.DownloaderNotificationInterface;
import com.rennonex.downloader.game.GameDownloader;
import com.rennonex.downloader.game.IItemDownloadListener;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class AndroidGameDownloadHandler implements IItemDownloadListener, IGameDownloadHandler, ILifeCycleHandler {  

	/**
	 * Stored state of a game's files; within this class it is read only by isDownloadNeeded.
	 */
	private enum ItemStatus {
		READY_TO_PLAY,
		NEED_DOWNLOAD,
		NEED_UPDATE,
		DOWNLOADING
	}

	/**
	 * DownloadItem view of a Game: id, version, URL and filename come straight from the Game,
	 * while status is tracked locally.
	 */
	private class GameDownloadItem implements DownloadItem {

		private Game _game;
		private ItemStatus _itemStatus;

		public GameDownloadItem(Game game) {
			_game = game;
			// _game must already be set because isUpdateAvailable reads it. A directory with a
			// pending update gives NEED_UPDATE, a directory alone gives READY_TO_PLAY, and no
			// directory gives NEED_DOWNLOAD; an item never starts as DOWNLOADING.
			if (isDownloadeDirectoryAvailable()) {
				if (isUpdateAvailable()) {
					_itemStatus = ItemStatus.NEED_UPDATE;
				} else {
					_itemStatus = ItemStatus.READY_TO_PLAY;
				}
			} else {
				_itemStatus = ItemStatus.NEED_DOWNLOAD;
			}
		}

		@Override
		public String getShortId() {
			return _game.getClientName();
		}

		@Override
		public String getVersion() {
			return _game.getVersion();
		}

		public void updateStatus(ItemStatus itemStatus) {
			_itemStatus = itemStatus;
		}

		@Override
		public boolean isDownloadNeeded() {
			// True only when the directory is absent and the status asks for a download or update,
			// so NEED_UPDATE with an existing directory returns false.
			if (!isDownloadeDirectoryAvailable() && (_itemStatus == ItemStatus.NEED_DOWNLOAD || _itemStatus == ItemStatus.NEED_UPDATE)) {
				return true;
			}
			return false;
		}

		public boolean isDownloadeDirectoryAvailable() {
			String downloadedGameDirectoryPath = GameDownloader.getGameDirectoryFileName(getShortId());
			File gameDirectory = new File(downloadedGameDirectoryPath);
			// A regular file at the game path counts as absent because isDirectory is false for
			// it.
			if (!gameDirectory.isDirectory()) {
				return false;
			}
			return gameDirectory.exists();
		}

		@Override
		public boolean isUpdateAvailable() {
			return _game.isUpdateAvailable();
		}

		/**
		 * Writes the flag through to the Game and recomputes status. True forces NEED_UPDATE even
		 * with no directory; false falls back to the directory check.
		 */
		@Override
		public void setUpdateAvailable(boolean available) {
			_game.setUpdateAvailable(available);
			if (available) {
				_itemStatus = ItemStatus.NEED_UPDATE;
			} else {
				if (isDownloadeDirectoryAvailable()) {
					_itemStatus = ItemStatus.READY_TO_PLAY;
				} else {
					_itemStatus = ItemStatus.NEED_DOWNLOAD;
				}
			}
		}

		@Override
		public String getDownloadUrl() {
			return _game.getGameStartUrl();
		}

		@Override
		public String getFilename() {
			return _game.getDownloadFilename();
		}
	}

	private ILifeCycleManager _lifeCycleManager;
	private IGameDownloadListener _appListener;
	private final GameDownloader _downloader;
	private boolean _isInitialized;
	/**
	 * Items keyed by lower-cased short id; this map object is what initialize passes to the
	 * downloader.
	 */
	private final Hashtable<String, DownloadItem> _downloadItems = new Hashtable<String, DownloadItem>();

	/**
	 * Passes this handler to the downloader as its item listener. It registers with the lifecycle
	 * manager only when one is given.
	 */
	public AndroidGameDownloadHandler(Context context, 
			IActivityProvider activityProvider, ILifeCycleManager lifeCycleManager, IFileSystem fileSystem) {
		_downloader = new GameDownloader(context, activityProvider, this, fileSystem);
		_lifeCycleManager = lifeCycleManager;
		if (lifeCycleManager != null) {
			lifeCycleManager.registerHandler(this);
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
		// The downloader is shut down before the handler unregisters from the lifecycle manager.
		_downloader.onShutdown();
		if (_lifeCycleManager != null) {
			_lifeCycleManager.unregisterHandler(this);
		}
	}

	/**
	 * A null list leaves the map empty. Games whose client names differ only in case share one
	 * key, so the later game wins.
	 */
	private void initDownloadItems(List <Game> games) {
		if (games == null) {
			return;
		}
		for (Game game: games) {
			String shortId = game.getClientName();
			// Keys are lower-cased here, and lookups lower-case the id the same way.
			_downloadItems.put (shortId.toLowerCase(), new GameDownloadItem(game));
		}

	}

	private void updateItemStatus(String shortId, ItemStatus status) {
		// A null or unknown id is ignored; the cast holds because initDownloadItems is the only
		// place that puts values here.
		GameDownloadItem item = shortId == null ? null : (GameDownloadItem) _downloadItems.get(shortId.toLowerCase());
		if (item != null) { 
			item.updateStatus(status);
		}
	}

	private void delegateError(String gameId, GameDownloadErrorReason reason) {
		if (_appListener != null) { 
			_appListener.onDownloadError(gameId, reason);
		}
	}

	/**
	 * Turns a DownloadError from checkConnectivity into false; the error is printed but not
	 * reported to the app listener.
	 */
	private boolean checkNetworkStatus(String shortId) {
		boolean isConnected = false;
		try {
			_downloader.checkConnectivity(shortId);
			isConnected = true;
		} catch (DownloaderBase.DownloadError e) {
			e.printStackTrace();
		}
		return isConnected;
	}

	/**
	 * Only guards against an empty map and reports UNKNOWN for the requested id; it does not check
	 * that the id itself is known.
	 */
	private boolean checkPreconditions(String shortId) {
		if (_downloadItems.isEmpty()) {
			delegateError(shortId, GameDownloadErrorReason.UNKNOWN);            
			return false;
		}
		return true;
	}

	private GameDownloadItem findGameDownloadItemByShortId(String id) {
		DownloadItem item = findItemById(id);
		if (item instanceof GameDownloadItem) {
			return (GameDownloadItem) item;
		} else {
			delegateError(id, GameDownloadErrorReason.UNKNOWN);
		}
		return null;
	}

	@Override
	public void initialize(List<Game> games, IGameDownloadListener appListener) {
		// The map is rebuilt before the downloader sees it. The listener is set last, so callbacks
		// made while the downloader initializes still see the previous listener, or none.
		_downloadItems.clear();
		initDownloadItems(games);
		_isInitialized = _downloader.initialize(_downloadItems);
		_appListener = appListener;
	}

	@Override
	public boolean isInitialized() {
		return _isInitialized;
	}

	@Override
	public boolean startDownload(final String shortId) {
		// Both checks always run, so an empty map still triggers a connectivity check; only the
		// empty map is reported to the listener.
		boolean preconditionsMet = checkPreconditions(shortId);
		boolean networkStatus = checkNetworkStatus(shortId);
		if (preconditionsMet && networkStatus) {
			Runnable downloadStartedCallback = new Runnable() {
				@Override
				public void run() {
					// Status becomes DOWNLOADING only when the downloader runs this callback;
					// returning true means the request was handed over.
					updateItemStatus(shortId, ItemStatus.DOWNLOADING);
				}
			};
			_downloader.startDownload(shortId, downloadStartedCallback);
			return true;
		}
		return false;
	}
	@Override
	public void cancelDownload(final String shortId) {
		Runnable downloadCancelledCallback = new Runnable() {
			@Override
			public void run() {
				// On confirmed cancellation the item returns to NEED_DOWNLOAD and the downloader
				// is asked to delete its package.
				updateItemStatus(shortId, ItemStatus.NEED_DOWNLOAD);
				DownloadItem item = findItemById(shortId);
				if (item != null) {
					_downloader.deletePackage(item);
				}
			}
		};
		_downloader.cancelDownload(shortId, downloadCancelledCallback);
	}

	@Override
	public void pauseAllDownloads() {
		_downloader.cancelAllDownloads();
	}

	@Override
	public void deleteGame(String shortId) {
		// cancel download if required, no check
		cancelDownload(shortId);
	}

	@Override
	public boolean isDownloadScheduled(String shortId) {
		return _downloader.isDownloadScheduled(shortId);
	}

	@Override
	public boolean isDownloadInProgress(String shortId) {
		return _downloader.isDownloadInProgress(shortId);
	}

	@Override
	public boolean isReadyToPlay(String id) {
		DownloadItem item = findItemById(id);
		if (item == null) {
			return false;
		}
		// Ready means a package is downloaded and no update is flagged. A downloaded game with the
		// flag set returns false here and true from isUpdateAvailable if any package version is
		// found.
		return _downloader.isPackageDownloaded(item) && !item.isUpdateAvailable();
	}

	@Override
	public boolean isUpdateAvailable(String id) {
		DownloadItem item = findItemById(id);
		if (item == null) {
			return false;
		}
		return _downloader.isAnyVersionOfPackageAvailable(item) && item.isUpdateAvailable();
	}

	@Override
	public Integer getTotalGameFolderSize(String id) {
		Integer size = null;
		// Needs a non-empty map and a connection; any failure, including a DownloadError, yields
		// null rather than an exception.
		if (checkPreconditions(id) && checkNetworkStatus(id)) {
			try {
				DownloadItem item = findItemById(id);
				if (item != null) {
					size = _downloader.getTotalGameFolderSize(item);
				}
			} catch (DownloaderBase.DownloadError e) {
				// ignore
			}
		}
		return size;
	}

	@Override
	public Integer getDownloadSize(String id) {
		Integer size = null;
		// Same gating and null-on-failure as getTotalGameFolderSize.
		if (checkPreconditions(id) && checkNetworkStatus(id)) {
			try {
				DownloadItem item = findItemById(id);
				if (item != null) {
					size = _downloader.getDownloadSize(item);
				}
			} catch (DownloaderBase.DownloadError e) {
				// ignore
			}
		}
		return size;
	}

	@Override
	public DownloadItem findItemById(String id) {
		// Lookup is case-insensitive because keys were stored lower-cased; a null id yields null.
		if (_downloadItems != null && id != null) {
            return _downloadItems.get(id.toLowerCase());
		}
		return null;
	}

	@Override
	public DownloaderNotificationInterface.IDownloaderNotificationService getNotificationService() {
		return null;
	}

	@Override
	public void onDownloadItemsChanged() {
		for(DownloadItem item : _downloadItems.values()) {
			// Ready wins, otherwise any available package version means NEED_UPDATE, otherwise
			// NEED_DOWNLOAD. An older package with the update flag set lands on NEED_UPDATE, and
			// DOWNLOADING is overwritten as well.
			boolean isReadyToPlay = isReadyToPlay(item.getShortId());
			boolean isUpdateAvailable = !isReadyToPlay && _downloader.isAnyVersionOfPackageAvailable(item);
			if (item instanceof GameDownloadItem) {
				if (isReadyToPlay) {
					((GameDownloadItem) item).updateStatus(ItemStatus.READY_TO_PLAY);
				} else if (isUpdateAvailable){
					((GameDownloadItem) item).updateStatus(ItemStatus.NEED_UPDATE);
				} else {
					((GameDownloadItem) item).updateStatus(ItemStatus.NEED_DOWNLOAD);
				}
			}
		}
	}

	@Override
	public void onDownloadError(String shortId, GameDownloadErrorReason reason, Object o) {
		delegateError(shortId, reason);
	}

	@Override
	public void onDownloadProgess(String shortId, int percentage, boolean isDownloadCompleted) {
		if (_appListener != null) {
			// Completion is reported only as onDownloadFinished, with no final percentage, and
			// item status is not changed here.
			if (isDownloadCompleted) {
				_appListener.onDownloadFinished(shortId);
			} else {
				_appListener.onDownloadProgress(shortId, percentage);
			}
		}
	}

	@Override
	public void onDownloadCancelled(String shortId) {
		if (_appListener != null) { 
			_appListener.onDownloadCancelled(shortId);
		}
	}

	@Override
	public void onProgress(String shortId, boolean isProgress) {
		if (_appListener != null) {
			_appListener.onIndicateActivity(shortId, isProgress);
		}
	}

	@Override
	public void onRestart() {
		// Only empties the map; until initialize runs again, lookups return null and start or size
		// requests report UNKNOWN.
		_downloadItems.clear();
	}

	@Override
	public void onShutdown() {
		// The listener is cleared first, so callbacks raised while downloads are cancelled below
		// are not relayed.
		_appListener = null;
		_isInitialized = false;
		pauseAllDownloads();
		_downloader.onShutdown();
	}
}
