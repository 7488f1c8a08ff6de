/*
 * Downloads one native package archive, unpacks it, and records its install status, after checking
 * connectivity, that the remote package list defines the package, that its URL is valid and that
 * there is enough free storage. startPackageDownload drives the flow and hands the transfer to
 * NativeDownloadHelper.downloadPackage, which reports back through an anonymous
 * progress/pause/cancel/finish callback object and a Last-Modified holder. The finish callback
 * stores its outcome in _finishedResult, which the caller reads once the helper returns.
 * _finishedResult, _packageLastModified and _currentProgress are instance state shared between
 * those callbacks and the calling method, and they are reset at the start of each download. The
 * size and progress queries return -1 for a package the remote list does not define and -3 when
 * the remote list is not valid.
 */
package com.rennonex.app.android.native_downloader.base;

import android.content.Context;
import android.util.Log;

import com.rennonex.app.android.native_downloader.base.NativeDownloaderBase.DownloadResult.ErrorReason;
import com.rennonex.app.android.native_downloader.base.NativeDownloaderBase.DownloadResult.Status;
import com.rennonex.app.core.android.shared.DeviceInfo;
import com.rennonex.app.core.android.shared.FileFactory;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.network.NetworkHelper;
import com.rennonex.app.network.NetworkHelper.ConnectionType;
import com.rennonex.app.network.UrlConnectionHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class NativePackageDownloader extends NativeDownloaderBase {

	public NativePackageDownloader(DeviceInfo device_) {
		super(device_);
	}

	private static String LOG_TAG = "DOWNLOADER";

	/**
	 * Set only by the finish callback while downloadPackage runs; if it is still null after the
	 * helper returns, the transfer ended by pause, cancel or failure.
	 */
	private DownloadResult _finishedResult;
	/**
	 * Read from the stored status before the transfer, replaced through the header helper when the
	 * helper reports a new value, and written back with every updateStatus call.
	 */
	private String _packageLastModified;
	/**
	 * Last percentage posted; postProgressUpdate compares against it to drop repeats.
	 */
	private int _currentProgress;

	@Override public DownloadResult startPackageDownload(
			final Context thisContext, 
			final String thisPackageName, 
			final ICancelRequestHandler thisHandler) {

		// Captured once so that a later failure can tell whether the device moved from mobile to
		// wifi during the transfer.
		ConnectionType connectionType = NetworkHelper.getConnectionType(thisContext);		
		if (ConnectionType.NONE.equals(connectionType)) {
			postDownloadError(thisPackageName, ErrorReason.NETWORK_ERROR);
			return new DownloadResult(Status.ERROR, ErrorReason.NETWORK_ERROR);
		}

		// get remote package info
		this.ensureRemotePackageListIsLoaded();
		final NativePackageList.Package thisPackage = this.fetchPackage(thisPackageName);
		if (thisPackage == null) {
			postDownloadError(thisPackageName, ErrorReason.PACKAGE_NOT_DEFINED);
			return new DownloadResult(Status.ERROR, ErrorReason.PACKAGE_NOT_DEFINED);
		}

		URL thisTargetUrl;
		try {
			String baseUrl = thisPackage.getBaseUrl();
			thisTargetUrl = new URL(NetworkHelper.createUrl(new String[]{baseUrl, thisPackage.getZipFilename()}));
		} catch (MalformedURLException e) {
			postDownloadError(thisPackageName, ErrorReason.UNKNOWN);
			return new DownloadResult(Status.ERROR, ErrorReason.UNKNOWN);
		}

		// Only the bytes not yet on disk are checked; for example, with a 50 MB package and 20 MB
		// already saved, 30 MB must be free.
		int remainingDownloadSize = getPackageRemainingDownloadSize(thisContext, thisPackageName);
		long availableSpace = Storage.getAvailableStorageSpace();
		if ((remainingDownloadSize > availableSpace)) {
			postDownloadError(thisPackageName, ErrorReason.STORAGE_CHECK_FAILED);
			return new DownloadResult(Status.ERROR, ErrorReason.STORAGE_CHECK_FAILED);
		}

		// at this point, we check if an older version of the package exists, in which case we delete it
		String oldPackage = searchPackage(thisPackageName);
		// The installed copy is removed before the new transfer starts, so it is gone even if the
		// download later fails.
		if (oldPackage != null)
			Storage.deleteFolderRecursively(oldPackage);

		// ok, we have everything we need to (re)start the download
		_packageLastModified = getLastModified(thisContext, thisPackageName);
		// Marks the package as unfinished (flag false, file count 0) for as long as the transfer
		// runs.
		this.updateStatus(thisContext, thisPackageName, "DOWNLOAD IN PROGRESS", false, 0, _packageLastModified);
		final String packageUrl = thisTargetUrl.getFile();
		// This is the URL's last path segment, the same name getPackageDownloadTargetPath puts
		// under the external storage root, so the helper writes to packageTargetPath.
		String alternativeZipFileName = new File(packageUrl).getName();
		final File packageTargetPath = getPackageDownloadTargetPath(thisPackage, thisTargetUrl);
		// If a file of exactly the expected size is already on disk, the loop is skipped and only
		// unpacking and status recording run below.
		boolean downloadFinished = packageTargetPath != null && packageTargetPath.exists() && packageTargetPath.length() == thisPackage.size;

		_finishedResult = null;
    	int repeat = 0;
    	_currentProgress = 0;
    	final int byteLength = thisPackage.size;
    	final String thisRemoteHash = thisPackage.hash;
		while (!downloadFinished) {

			if (NativeDownloadHelper.downloadPackage(
					thisTargetUrl, 
					packageTargetPath.getParentFile(), 
					alternativeZipFileName, 
					new UrlConnectionHelper.IDownloadProgressUpdater() {

				@Override public void update(int readBytes) {
					// For example, 150000 of 600000 bytes gives 25; repeats are filtered in
					// postProgressUpdate.
					int progress = (int)(readBytes / (float)byteLength * 100);
					postProgressUpdate(thisPackageName, progress);
					Thread.yield(); // time to update the ui
				}

				@Override public boolean isCancelRequested() {
					return thisHandler != null && thisHandler.isCancelDownloadRequested();
				}

				@Override public boolean isPauseRequested() {
					return thisHandler != null && thisHandler.isPauseDownloadRequested();
				}

				@Override public void pause() {
					processPauseOrCancelRequest(true, thisContext, thisPackageName, thisRemoteHash);
				}

				@Override public void cancel() {
					processPauseOrCancelRequest(false, thisContext, thisPackageName, thisRemoteHash);
				}

				@Override public void finish() {
					// Runs inside downloadPackage before it returns, so _finishedResult is ready
					// when the loop breaks.
					_finishedResult = processFinishedDownload(thisContext, thisPackageName, thisRemoteHash, packageTargetPath);
				}
			},
			new UrlConnectionHelper.IRequestHeaderHelper() {

				// The helper reads the stored Last-Modified value through getLastModified and
				// passes a new one in here; the new value is what processFinishedDownload and
				// processPauseOrCancelRequest store.
				@Override public void setLastModified(String lastModified_) {
					_packageLastModified = lastModified_;
				}

				@Override public String getLastModified() {
					return _packageLastModified;
				}
			}
					)) {
				// A true return covers finish, pause and cancel alike; the checks below tell which
				// one it was.
				break;
			}

			// A failure is retried only if the download began on mobile data and wifi is now
			// active; repeat goes 0 to 1 on the first such failure (retry) and 1 to 2 on the
			// second (error), so there is at most one retry.
			if (ConnectionType.MOBILE.equals(connectionType) && ConnectionType.WIFI.equals(NetworkHelper.getConnectionType(thisContext))) {
				if (++repeat < 2) {
					Log.v(LOG_TAG, "** trying to switch from 3g download to wifi **");
				} else {
					postDownloadError(thisPackageName, ErrorReason.NETWORK_ERROR);
				    return new DownloadResult(Status.ERROR, ErrorReason.NETWORK_ERROR);
				}
			} else {
				postDownloadError(thisPackageName, ErrorReason.NETWORK_ERROR);
			    return new DownloadResult(Status.ERROR, ErrorReason.NETWORK_ERROR);
			}
		}

		// downloadFinished is never changed inside the loop, so this branch is the
		// already-complete file case.
		if (downloadFinished) {
			DownloadResult result = processFinishedDownload(thisContext, thisPackageName, thisRemoteHash, packageTargetPath);
			if (Status.FINISHED.equals(result.status)) {
				// The archive is deleted only after a successful finish, so a failed unpack leaves
				// it on disk.
				cleanup(packageTargetPath);
			}
			return result;
		}

		// the result is already available when downloadPackage returns
		if (_finishedResult != null) {
			if (Status.FINISHED.equals(_finishedResult.status)) {
				cleanup(packageTargetPath);
			}
			return _finishedResult;
		}
			
		// Pause is checked first, so if both pause and cancel are requested the result is PAUSED.
		if (thisHandler != null && (thisHandler.isCancelDownloadRequested() || thisHandler.isPauseDownloadRequested())) {
			if (thisHandler.isPauseDownloadRequested()) {
			    return new DownloadResult(Status.PAUSED, ErrorReason.NONE);
			} else {
			    return new DownloadResult(Status.CANCELLED, ErrorReason.NONE);
			}
		} else {
			postDownloadError(thisPackageName, ErrorReason.UNKNOWN);
			return new DownloadResult(Status.ERROR, ErrorReason.UNKNOWN);
		}
	}
	
	/**
	 * Unpacks the file when its name ends in .zip, with the progress indicator shown during the
	 * unpack, then stores the remote hash, a finished flag and the extracted file count, and posts
	 * the finished event.
	 */
	DownloadResult processFinishedDownload(
			final Context context,
			final String packageName,
			final String remoteHash,
			final File targetPath) {
		final boolean isZipFile = targetPath != null && targetPath.getName().endsWith(".zip");
		if (isZipFile) {
			postProgress(true);
			if (!NativeDownloadHelper.unzipFile(targetPath, false, packageName)) {
				postProgress(false);
				postDownloadError(packageName, ErrorReason.UNKNOWN);
	            return new DownloadResult(Status.ERROR, ErrorReason.UNKNOWN);
	        }
		}
		// searchPackage runs after unpacking so it finds the freshly extracted folder; the stored
		// file count is what isPackageUpToDate compares when fileCountCheckEnabled is set.
		this.updateStatus(context, packageName, remoteHash, true, Storage.getNumFilesRecursively(searchPackage(packageName)), _packageLastModified);
		if (isZipFile) {
			postProgress(false);
		}
		postDownloadFinished(packageName);
		return new DownloadResult(Status.FINISHED, ErrorReason.NONE);
	}

	/**
	 * Stores the remote hash with an unfinished flag and file count 0, so the package is not
	 * recorded as installed, then posts the event with isPause telling pause from cancel.
	 */
	private void processPauseOrCancelRequest(final boolean isPause,
			final Context context,
			final String packageName,
			final String remoteHash) {
		String reason = "Download of " + packageName + " " + (isPause ? "paused" : "cancelled");
		Log.v(LOG_TAG, reason);
		this.updateStatus(context, packageName, remoteHash, false, 0, _packageLastModified);
		postDownloadCancelled(packageName, isPause);
	}

	/**
	 * Deletes only an existing file whose name ends in .zip.
	 */
	private void cleanup(File zipFile) {
		if (zipFile != null && zipFile.getName().endsWith(".zip") && zipFile.exists()) {
			zipFile.delete();
		}
	}

	/**
	 * With a null URL the download URL is rebuilt from the package's base URL and zip name; the
	 * target is the URL's last path segment under the external storage root, or null if the URL is
	 * malformed.
	 */
	private File getPackageDownloadTargetPath(NativePackageList.Package remotePackage, URL thisTargetUrl) {
        URL zipUrl = null;
		try {
			zipUrl = thisTargetUrl == null ? new URL(NetworkHelper.createUrl(new String[]{remotePackage.getBaseUrl(), remotePackage.getZipFilename()})) : thisTargetUrl;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		String filename = new File(zipUrl.getFile()).getName();
		return new File(Storage.getExternalStorageRoot(), filename);
	}

	/**
	 * Returns the path storage finds for the package name, or null when there is none, and logs
	 * either outcome.
	 */
	private static String searchPackage(String packageName) {
		String packagePath = Storage.searchPathRecursively(packageName);
		Log.v(LOG_TAG, String.format("%s", packagePath != null ? "found " + packageName + " at " + packagePath : "cannot find " + packageName));
		
		return packagePath;
		
	}

	// public interface methods ------------------------------------------------

	@Override public int getPackageRemainingDownloadSize(Context context, String packageName) {
		// Bytes still to fetch: the full size if no partial file exists, otherwise size minus
		// bytes on disk, for example 1000 minus 400 gives 600.
		NativePackageList.Package remotePackage;
		try {
			remotePackage = getRemoteContent(packageName);
		} catch (DownloaderNetworkError e) {
			return -3;
		}
		if (remotePackage != null) {
			File file = getPackageDownloadTargetPath(remotePackage, null);
			if (file != null && file.exists()) {
				int restSize = remotePackage.size - (int)file.length();
				// A partial file larger than the package size is deleted and the whole package is
				// counted as remaining.
				if (restSize < 0) { // TODO: this case should not happen
					file.delete();
					restSize = remotePackage.size;
				}
				return restSize;
			} else {
				return remotePackage.size;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Returns the archive size from the remote list, -3 if the list is not valid, or -1 if the
	 * package is unknown.
	 */
	@Override public int getPackageFullDownloadSize(Context context, String packageName) {
		NativePackageList.Package remotePackage;
		try {
			remotePackage = getRemoteContent(packageName);
		} catch (DownloaderNetworkError e) {
			return -3;
		}
		if (remotePackage != null) {
			return remotePackage.size;
		} else {
			return -1;
		}
	}

	/**
	 * fullsize stays 0 unless the properties file contained a full-size line, so the result can be
	 * 0 for a defined package.
	 */
	@Override public int getPackageRequiredSize(Context context, String packageName) {
		NativePackageList.Package remotePackage;
		try {
			remotePackage = getRemoteContent(packageName);
		} catch (DownloaderNetworkError e) {
			return -3;
		}
		if (remotePackage != null) {
			return remotePackage.fullsize;
		} else {
			return -1;
		}
	}

	/**
	 * An installed package reports 100 if up to date and 0 otherwise, without looking at any
	 * partial file.
	 */
	@Override public int getPackageDownloadProgress(Context context, String packageName) {
		NativePackageList.Package remotePackage;
		try {
			if (isAnyVersionOfPackageAvailable(context, packageName)) {
				boolean upToDate = isPackageUpToDate(context, packageName);
				return upToDate ? 100 : 0;
			}

			remotePackage = getRemoteContent(packageName);
		} catch (DownloaderNetworkError e) {
			return -3;
		}
		if (remotePackage != null) {
			int remainingSize = getPackageRemainingDownloadSize(context, packageName);
			if (remainingSize < 0) {
				return remainingSize;
			} else {
				int totalSize = remotePackage.size;
				int downloadedSize = totalSize - remainingSize;
				// The percentage is rounded up and capped at 100; for example, total 1000 with 995
				// remaining gives 0.5, which becomes 1.
				return Math.min(100, (int)Math.ceil(downloadedSize / (float)totalSize * 100));
			}
		} else {
			return -1;
		}
	}

	/**
	 * Loads the remote list if needed and throws DownloaderNetworkError when it is not valid; the
	 * callers above turn that into -3.
	 */
	private NativePackageList.Package getRemoteContent(String packageName) throws DownloaderNetworkError {
		ensureRemotePackageListIsLoaded();					
		if (!remotePackageList.isValid()) {
			throw new DownloaderNetworkError();
		}
		return this.fetchPackage(packageName);
	}

	@Override protected void postProgressUpdate(String packageName, int progress) {
		// Because _currentProgress is reset to 0 at the start of a download, an update of 0 is
		// never posted.
		if (progress == _currentProgress) return; // dont repost same progress again. this also prevents flooding the game.
		_currentProgress = progress;
		super.postProgressUpdate(packageName, progress);
	}

	/**
	 * Needs a local copy; if file counting is on, the stored count must match what is on disk;
	 * then the package counts as current when the remote list is not valid, when the package is
	 * missing from it, or when the local and remote hashes match.
	 */
	@Override public boolean isPackageUpToDate(Context context, String packageName) {
		if (isAnyVersionOfPackageAvailable(context, packageName)) {

			String path = searchPackage(packageName);
			
			if (path != null) {

				if (fileCountCheckEnabled) {
					int numFiles = getNumFiles(context, packageName);
					if (numFiles != Storage.getNumFilesRecursively(path)) {
						// On a file count mismatch the status is overwritten with a placeholder
						// hash and an unfinished flag before returning false.
						updateStatus(context, packageName, "DUMMY HASH", false, 0, null);
						return false;
					}
				}
				
				// Without remote information the local copy is taken as current.
				if (!remotePackageList.isValid())
					return true;

                NativePackageList.Package remotePackage = this.fetchPackage(packageName);
                if (remotePackage == null) return true;

                String hash = getHash(context, packageName);
				if (hash == null) {
					try {
						// Falls back to the checksum in the package's .hash file; on IOException
						// the hash stays null and the result is false.
						hash = NativeChecksumFile.getChecksum(FileFactory.openStream(packageName + ".hash", false));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Log.v(LOG_TAG, "Game hash for " + packageName + ": remote=" + remotePackage.hash + ", local=" + hash);
				if (hash != null && remotePackage.hash != null && remotePackage.hash.equals(hash)) {
                    return true;
                }
			}
		}
		return false;
	}
}
