package com.rennonex.downloader.base;

import android.content.Context;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.rennonex.app.core.TLSSocketFactory;
import com.rennonex.app.core.android.shared.DeviceInfo;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.network.NetworkHelper;
import com.rennonex.app.network.NetworkHelper.ConnectionType;
import com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater;
import com.rennonex.app.network.UrlConnectionHelper.IRequestHeaderHelper;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.downloader.GameDownloadErrorReason;
import com.rennonex.downloader.base.DownloadHelper.UnzipResult;
import com.rennonex.downloader.base.DownloaderBase.DownloadResult.Status;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Handles package downloads, as well as unpacking of zip downloads.
 */
public class PackageDownloader extends DownloaderBase {

	/**
	 * One client shared by every instance, created on first use with the custom TLS socket
	 * factory. Later constructors reuse it rather than rebuilding it.
	 */
	private static OkHttpClient sClient = null;

	private int _overallByteLength;
	private int _currentProgress;
	private String _packageLastModified;

	private IFileSystem _fileSystem;

	private DownloadResult _finishedResult;

	private final static String LOG_TAG = "DOWNLOADER";

	public PackageDownloader(DeviceInfo deviceInfo, IFileSystem fileSystem) {
		super(deviceInfo);
		sClient = getHttpClientInstance();
		_fileSystem = fileSystem;
	}

	private OkHttpClient getHttpClientInstance() {
		if (sClient == null)
			sClient = TLSSocketFactory.setCustomTLSSocketFactory(new OkHttpClient.Builder()).build();
		return sClient;
	}

	/**
	 * Copies the body in 1024-byte chunks. Progress is reported as a running total that starts at
	 * currentOverallSizeDownloaded, so a resumed file continues from the bytes already on disk.
	 * Cancel and pause are only checked when an updater is given.
	 */
	private static void download(InputStream in, OutputStream out, IDownloadProgressUpdater updater, int currentOverallSizeDownloaded) throws IOException {
		// a buffer for reading
		byte buf[] = new byte[1024];
		int overallReadSize = currentOverallSizeDownloaded;
		// Cancel is checked before pause, and both return without calling finish(). So finish()
		// runs only when the stream reaches its end.
		do {
			int numRead = in.read(buf);
			if (numRead != -1) {
				out.write(buf, 0, numRead);
				// update progress
				if (updater != null) {
					overallReadSize += numRead;
					updater.update(overallReadSize);
					// check cancel request
					if (updater.isCancelRequested()) {
						updater.cancel();
						Log.v(LOG_TAG, "download(): cancel requested: read " + overallReadSize+" bytes");
						return;
					} else if (updater.isPauseRequested()) {
						// pause was requested, just stop this thread..
						updater.pause();
						Log.v(LOG_TAG, "download(): pause requested: read " + overallReadSize+" bytes");
						return;
					}
				}
			} else {
				break;
			}
		} while (true);

		if (updater != null)
			updater.finish();

		Log.v(LOG_TAG, "download(): finished: read " + overallReadSize+" bytes");
	}

	/**
	 * Downloads the given url and writes its content to the file passed as a
	 * parameter
	 */
	private void downloadToFile(URL url, File baseDirectory, String filename, IDownloadProgressUpdater updater, IRequestHeaderHelper requestHelper)
			throws IOException {
		baseDirectory.mkdirs();
		File thisTarget = new File(baseDirectory, filename);

		// check if file exists AND if it's bigger than 0 bytes
		boolean fileExists = thisTarget.exists();
		// length() is 0 for a file that does not exist, so a missing file and an empty file both
		// count as a new download.
		long currentSize = thisTarget.length();
		boolean isNew = currentSize == 0;

		// create request...
		Request.Builder request = new Request.Builder().url(url).addHeader("Accept-Encoding", "identity");
		if (!isNew) {
			// Asks only for the missing tail. For example, 4096 bytes on disk gives "bytes=4096-".
			request.addHeader("Range", "bytes=" + currentSize + "-");
			// if we only want the missing part of the download, sending this header prevents the
			// server sending the whole file in case the server version was changed in the mean time
			if (requestHelper != null) {
				String lastModified = requestHelper.getLastModified();
				if (lastModified != null)
					request.addHeader("If-Range", lastModified);
			}
		}
		Call call = getHttpClientInstance().newCall(request.build());
		Response response = FirebasePerfOkHttpClient.execute(call);
		if (!response.isSuccessful()) {
			response.close();
			// 416: the file on disk already reaches the end, so the next try starts from scratch.
			if (response.code() == 416)
				thisTarget.delete();
			throw new IOException("Unexpected response code " + response.code());
		}

		// Resuming depends on the server answering 206. Any other status, such as 200 after an
		// If-Range mismatch, carries the whole file, so the local copy is rewritten.
		boolean isDownloadResumed = fileExists && response.code() == HttpURLConnection.HTTP_PARTIAL;
		// Last-Modified is stored whenever the whole file is sent. A later If-Range then refers to
		// the version whose first bytes are on disk.
		if (requestHelper != null && (isNew || !isDownloadResumed)) {
			String lastModificationDate = response.header("Last-Modified");
			if (lastModificationDate != null) {
				requestHelper.setLastModified(lastModificationDate);
			}
		}

		// Stays 0 when the header is missing or not a number. Progress then reports 0 percent.
		_overallByteLength = 0;
		// get content length
		String contentLengthString = response.header("Content-Length");
		if (contentLengthString != null) {
			try {
				int contentLength = Integer.parseInt(contentLengthString);
				int currentSize2 = 0;
				if(isDownloadResumed){
					currentSize2 = (int)thisTarget.length();
				}
				// On a resume Content-Length covers only the remainder. For example, 6000
				// remaining plus 4000 on disk gives a total of 10000.
				_overallByteLength = contentLength+currentSize2;

			} catch (NumberFormatException nfe) {
				Log.v(LOG_TAG, "Could not parse content length");
			}
		}

		// Removes the old partial file so its bytes are not kept in front of a full response.
		if (fileExists && !isDownloadResumed) {
			thisTarget.delete();
		}
		InputStream in = null;
		OutputStream out =null;
		try {
			// Create output file streams
			out = new FileOutputStream(thisTarget, isDownloadResumed);
			// Create input stream
			ResponseBody responseBody = response.body();
			InputStream byteStream = null;
			if(responseBody!=null){
				byteStream = responseBody.byteStream();
			}

			if (byteStream != null) {
				in = new BufferedInputStream(byteStream);
				// copy stream contents
				int bytesRead= (int) thisTarget.length();
				download(in, out, updater, bytesRead);
			}
		} finally {
			if(in!=null){
				in.close();
			}
			closeQuietly(out);
			response.close();
		}
	}
	/**
	 * Flushes and closes the output stream. Failures are logged and never thrown to the caller.
	 */
	private void closeQuietly(OutputStream out){
		try {
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Closing file failed: " + e.getCause());
			Log.e(LOG_TAG, "This error won't be forwarded. -close Quietly ");
			e.printStackTrace();
		}
	}



	/**
	 * Returns false only on an IOException. A cancelled or paused transfer also returns true, so
	 * the caller tells these apart through _finishedResult and the cancel handler.
	 */
	public boolean downloadPackage(URL url, File baseDirectory, String filename, IDownloadProgressUpdater updater, IRequestHeaderHelper requestHelper) {
		try {
			downloadToFile(url, baseDirectory, filename, updater, requestHelper);
		} catch (IOException e) {
			e.printStackTrace();

			Log.v(LOG_TAG, "Error closing streams");
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennonex.downloader.base.DownloaderBase#startPackageDownload(android.content.Context, com.rennonex.downloader.base.DownloadItem,
	 * com.rennonex.downloader.base.DownloaderBase.ICancelRequestHandler)
	 */
	@Override
	public DownloadResult startPackageDownload(final Context context, DownloadItem thisItem, ICancelRequestHandler thisHandler) {

		final String clientName = thisItem.getShortId();
		ConnectionType connectionType = NetworkHelper.getConnectionType(context);
		if (ConnectionType.NONE.equals(connectionType)) {
			postDownloadError(clientName, GameDownloadErrorReason.NETWORK_ERROR);
			return new DownloadResult(Status.ERROR, GameDownloadErrorReason.NETWORK_ERROR);
		}

		final String fileName = thisItem.getFilename();

		URL url;
		try {
			url = new URL(thisItem.getDownloadUrl());
		} catch (MalformedURLException mue) {
			postDownloadError(clientName, GameDownloadErrorReason.UNKNOWN);
			return new DownloadResult(Status.ERROR, GameDownloadErrorReason.UNKNOWN);
		}

        // get the actual size for the gamefile
        int downloadFileSize = getRemotePackageDownloadSize(url);

		// A size of -1 from a failed HEAD request never exceeds the free space. It falls through
		// to the next check.
		if (downloadFileSize > Storage.getAvailableStorageSpace()) {
			postDownloadError(clientName, GameDownloadErrorReason.STORAGE_CHECK_FAILED);
			return new DownloadResult(Status.ERROR, GameDownloadErrorReason.STORAGE_CHECK_FAILED);
		} else if (downloadFileSize <= 0) {
			// did not receive a valid size from the server, nothing to do
			postDownloadError(clientName, GameDownloadErrorReason.UNKNOWN);
			return new DownloadResult(Status.ERROR, GameDownloadErrorReason.UNKNOWN);
		}

		// get server file name
		String serverFileName = new File(url.getFile()).getName();

		final File thisTargetPath = Storage.getExternalStorageRoot();
		if (thisTargetPath != null && !thisTargetPath.exists()) {
			// external storage is unavailable
			postDownloadError(clientName, GameDownloadErrorReason.NETWORK_ERROR);
			return new DownloadResult(Status.ERROR, GameDownloadErrorReason.NETWORK_ERROR);
		}

		// These fields live on the instance and would carry over from an earlier package, so they
		// are reset for each call.
		_finishedResult = null;
		_currentProgress = 0;


		_overallByteLength = 0;

		// Retries only when the download started on mobile and the device is now on wifi. A second
		// such switch ends with a network error. Any other failure leaves the loop with
		// isDownloadSucessful false.
		boolean continueAndroid3gSwitchLoop=true;
        boolean isDownloadSucessful = true;
		int reconnectCounter=0;
		// the loop ends as soon as a download attempt succeeds, or fails without a switch to wifi
		while (continueAndroid3gSwitchLoop && isDownloadSucessful) {

			isDownloadSucessful = downloadPackage(url, thisTargetPath, serverFileName, new IDownloadProgressUpdater() {

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater#update(int)
				 */
				@Override
				public void update(int bytesRead) {
					// update progress
					int percentageDownloaded = _overallByteLength > 0 ? (int) (((float) bytesRead / (float) _overallByteLength) * 100f) : 0;
					postProgressUpdate(clientName, percentageDownloaded);

					// give way for other downloads
					Thread.yield();
				}

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater#isCancelRequested()
				 */
				@Override
				public boolean isCancelRequested() {
					return thisHandler != null && thisHandler.isCancelDownloadRequested();
				}

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater#isPauseRequested()
				 */
				@Override
				public boolean isPauseRequested() {
					return thisHandler != null && thisHandler.isPauseDownloadRequested();
				}

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater#pause()
				 */
				@Override
				public void pause() {
					processPauseOrCancelRequest(true, clientName);
				}

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater#cancel()
				 */
				@Override
				public void cancel() {
					processPauseOrCancelRequest(false, clientName);
				}

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IDownloadProgressUpdater#finish()
				 */
				@Override
				public void finish() {
					// Reached only when the body was read to the end without a cancel or pause.
					_finishedResult = processFinishedDownload(clientName, thisTargetPath, fileName);
				}
			}, new IRequestHeaderHelper() {

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IRequestHeaderHelper#setLastModified(java.lang.String)
				 */
				@Override
				public void setLastModified(String lastModified) {
					_packageLastModified = lastModified;
				}

				/*
				 * (non-Javadoc)
				 *
				 * @see com.rennonex.app.network.UrlConnectionHelper.IRequestHeaderHelper#getLastModified()
				 */
				@Override
				public String getLastModified() {
					return _packageLastModified;
				}
			});

			if (!isDownloadSucessful) {
				if (ConnectionType.MOBILE.equals(connectionType)) {
					// check if the connection switched from mobile to wifi
					ConnectionType newConnectionType = NetworkHelper.getConnectionType(context);
					if (ConnectionType.WIFI.equals(newConnectionType)) {
						reconnectCounter++;
						if(reconnectCounter>=2){
							postDownloadError(clientName, GameDownloadErrorReason.NETWORK_ERROR);
							return new DownloadResult(Status.ERROR, GameDownloadErrorReason.NETWORK_ERROR);
						}else{
							Log.v(LOG_TAG, "** trying to switch from 3g download to wifi **");
							isDownloadSucessful = true;
							continue;
						}
					}
				}

				// no connection left
				if(NetworkHelper.getConnectionType(context).equals(ConnectionType.NONE)) {
					postDownloadError(clientName, GameDownloadErrorReason.NETWORK_ERROR);
					return new DownloadResult(Status.ERROR, GameDownloadErrorReason.NETWORK_ERROR);
				}

				if(thisTargetPath != null){
					if(thisTargetPath.getUsableSpace()==0){
						postDownloadError(clientName, GameDownloadErrorReason.STORAGE_CHECK_FAILED);
						return new DownloadResult(Status.ERROR, GameDownloadErrorReason.STORAGE_CHECK_FAILED);
					}
				}
			} else {
				continueAndroid3gSwitchLoop = false;
			}
		}

		// download unusuccesful (non recoverable)
		if (!isDownloadSucessful) {
			postDownloadError(clientName, GameDownloadErrorReason.UNKNOWN);
			return new DownloadResult(Status.ERROR, GameDownloadErrorReason.UNKNOWN);
		}



		if (_finishedResult == null && thisTargetPath != null && new File(thisTargetPath, serverFileName).exists() && (new File(thisTargetPath, serverFileName).length() == _overallByteLength)) {
			_finishedResult = processFinishedDownload(clientName, thisTargetPath, fileName);
		}

		if (_finishedResult != null) {
			// zipped files are cleaned up in case of success
			if (Status.FINISHED.equals(_finishedResult.status))
				cleanup(thisTargetPath != null ? new File(thisTargetPath, fileName) : null);
			return _finishedResult;
		} else if (thisHandler != null && (thisHandler.isCancelDownloadRequested() || thisHandler.isPauseDownloadRequested())) {
			// download was cancel/paused
			return new DownloadResult(thisHandler.isPauseDownloadRequested() ? Status.PAUSED : Status.CANCELLED, GameDownloadErrorReason.NONE);		}
		// neither finished nor cancelled/paused
		postDownloadError(clientName, GameDownloadErrorReason.UNKNOWN);
		return new DownloadResult(Status.ERROR, GameDownloadErrorReason.UNKNOWN);
	}

	/**
	 * Retrieves from the network the file size for a given package. This method blocks the caller.
	 * 
	 * @param url
	 *            the url, where the package is located
	 * @return -1, if the url is not reachable or the file size is unknown, the file size otherwise
	 */
	private int getRemotePackageDownloadSize(URL url) {
		// try to connect
		int packageSize = -1;
		// A HEAD request with identity encoding, so Content-Length is the raw byte count of the
		// package.
		Request.Builder request = new Request.Builder().url(url)
				.method("HEAD", null)
				.addHeader("Accept-Encoding", "identity");
        try {
			Call call = getHttpClientInstance().newCall(request.build());
			Response response = FirebasePerfOkHttpClient.execute(call);
			// just look for the content length header; an error page is no package
			String contentLengthString = response.header("Content-Length");
			if (contentLengthString != null && response.isSuccessful()) {
				try {
					// A value beyond int range fails to parse and leaves the result at -1.
					packageSize = Integer.parseInt(contentLengthString);
				} catch (NumberFormatException e) {
					Log.v(LOG_TAG, "Could not parse content length");
				}
			}
		} catch (IOException e) {
			Log.v(LOG_TAG, "Could not find " + url);
		}
		return packageSize;
	}

	/**
	 * Simplifies process of marking the current download as finished. 
	 */
	private DownloadResult processFinishedDownload(String clientName, File thisTargetPath, String fileName) {
		// Unpacks only when a target path exists and the name ends in ".zip" (case-sensitive).
		boolean shouldUnzipThisFile = thisTargetPath != null ? fileName.endsWith(".zip") : false;
		if (shouldUnzipThisFile) {
			// post progress for unzipping
			postProgress(clientName, true);
			String zipFilename = thisTargetPath + "/" + fileName;
			UnzipResult unzipResult = DownloadHelper.unzipGame(new File(zipFilename), true, clientName);
			if (unzipResult.equals(UnzipResult.FAILED)) {
				// unsuccessful
				postProgress(clientName, false);
				postDownloadError(clientName, GameDownloadErrorReason.UNKNOWN);
				return new DownloadResult(Status.ERROR, GameDownloadErrorReason.UNKNOWN);
			} else if (unzipResult.equals(UnzipResult.INSUFFICIENT_STORAGE)) {
				postProgress(clientName, false);
				postDownloadError(clientName, GameDownloadErrorReason.STORAGE_CHECK_FAILED);
				return new DownloadResult(Status.ERROR, GameDownloadErrorReason.STORAGE_CHECK_FAILED);
			}
		}
		if (shouldUnzipThisFile) {
			postProgress(clientName, false);
		}

		// update item and register event
		postDownloadFinished(clientName);
		return new DownloadResult(Status.FINISHED, GameDownloadErrorReason.NONE);
	}

	/**
	 * Reports the given parameters to status listeners.
	 * 
	 * @param isPause
	 *            true: pause request, false cancel request
	 */
	private void processPauseOrCancelRequest(boolean isPause, final String clientName) {
		Log.v(LOG_TAG, "Download of " + clientName + " " + (isPause ? "paused" : "cancelled"));
		postDownloadCancelled(clientName, isPause);
	}

	/**
	 * Handles removal of helper files after successful download and unpacking, e.g. zip archives.
	 */
	private void cleanup(File zipFilePath) {
		// Only a path whose own name ends in ".zip" is deleted. Anything else is left untouched.
		if (zipFilePath == null || !zipFilePath.getName().endsWith(".zip"))
			return;

		if (zipFilePath.exists()) {
			zipFilePath.delete();
		}
	}

	@Override
	public int getPackageTotalGameFolderSize(final Context context, DownloadItem thisItem) {
		// The folder size is narrowed to int.
		return (int) _fileSystem.getFolderSize(thisItem.getShortId());
	}

	@Override
	public int getDownloadSize(Context context, DownloadItem thisItem) {
		try {
			return getRemotePackageDownloadSize(new URL(thisItem.getDownloadUrl()));
		} catch (MalformedURLException e) {
			return -1;
		}
	}

	@Override
	protected void postProgressUpdate(String clientName, int percentage) {
		// Skips repeats of the same percentage. _currentProgress is reset to 0 for each download,
		// so a first update of 0 is not posted.
		if (percentage == _currentProgress)
			return;
		_currentProgress = percentage;
		super.postProgressUpdate(clientName, percentage);
	}

}
