/*
 * Downloads one icon zip archive on a background thread, unpacks it into a folder under external
 * storage, deletes the zip, and then reports completion or failure to the action handler. The
 * public entry points parse the URL and start the thread. downloadAndUnZipFile does the work
 * through downloadZip, while an inner progress updater passes byte counts on to the listener. Each
 * call starts its own thread, so several archives can download at once and the listener may
 * receive callbacks from several threads together.
 */
package com.ixledor.gta.gameicon;

import com.ixledor.gta.app.states.startupsequence.StartupSequence;
import com.ixledor.gta.app.states.startupsequence.StartupSequenceStates;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.network.UrlConnectionHelper;
import com.rennonex.downloader.base.UnZipper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AndroidGameIconAssetDownloader implements IGameIconAssetDownloader {

    @Override
    public void downloadGameIcons(final IComponentActionHandler handler, final IGameIconDownloadListener updateHandler,
            final String url, final long downloadContentLength, final String targetZipFileName, final String targetFolderName, final boolean ignoreDownloadErrors) {
        // Uses callback ID 0, so callers of this overload cannot tell concurrent downloads apart
        // by ID.
        downloadGameIcons(0, handler, updateHandler, url, downloadContentLength, targetZipFileName, targetFolderName, ignoreDownloadErrors);
    }

    /**
     * Returns at once, and the result arrives later on the worker thread. With
     * ignoreDownloadErrors set, a failed download still reports completion, so the startup
     * sequence goes on without that archive.
     */
    public void downloadGameIcons(final int callbackID, final IComponentActionHandler handler,
            final IGameIconDownloadListener updateHandler, final String url, final long downloadContentLength, final String targetZipFileName, final String targetFolderName, final boolean ignoreDownloadErrors) {
        Logger.log("[GI] downloading and unzipping game icons");

        final URL finalFileURL = getGameIconZipFileURL(url);
        new Thread(new Runnable() {
                public void run() {
                    if (downloadAndUnZipFile(finalFileURL, downloadContentLength, targetZipFileName, targetFolderName, updateHandler)) {
                        Logger.log("[GI] downloadIconFile -> downloadAndUnZipFile TRUE ");
                        handler.onActionComplete(callbackID, null);
                    } else if (ignoreDownloadErrors) {
                        handler.onActionComplete(callbackID, null);
                    } else {
                        // Failure is reported against the startup sequence's icon-download state
                        // rather than the callback ID.
                        handler.onActionFailed(StartupSequence.ACTION_STARTUP_SEQUENCE, StartupSequenceStates.DOWNLOAD_GAME_ICONS, null);
                    }
                }
            }).start();
    }

    /**
     * Prints the stack trace and returns null when the string is not a valid URL.
     */
    private URL getGameIconZipFileURL(final String urlString) {
        URL finalURL = null;
        try {
            finalURL = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return finalURL;
    }

    /**
     * Returns true once the download succeeded, even if every unzip attempt failed. Returns false
     * when the download threw, or when the expected length is zero or negative, in which case no
     * request is made.
     */
    private boolean downloadAndUnZipFile(final URL url, final long downloadContentLength, final String targetZipFileName, final String targetFolderName, final IGameIconDownloadListener updateHandler) {
        Logger.log("[GI] downloadAndUnZipFile . -. - . - . - . - . - . - . - . ");
        Logger.log("[GI] downloadAndUnZipFile requestedFileLength : " + String.valueOf(downloadContentLength));

        // Adapter for UrlConnectionHelper that never asks to cancel or pause and only relays byte
        // counts to the listener, tagged with this zip name and the expected length.
        UrlConnectionHelper.IDownloadProgressUpdater progressUpdater = new UrlConnectionHelper.IDownloadProgressUpdater() {

            @Override
            public void update(final int currentBytesRead) {
                if (updateHandler != null) {
                    Logger.log("[GI] downloadAndUnZipFile update bytesRead " + String.valueOf(currentBytesRead));
                    updateHandler.onBytesRead(targetZipFileName, currentBytesRead, downloadContentLength);
                }
            }

            @Override
            public void finish() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void pause() {
            }

            @Override
            public boolean isCancelRequested() {
                return false;
            }

            @Override
            public boolean isPauseRequested() {
                return false;
            }
        };

        final File root = Storage.getExternalStorageRoot();

        Logger.log("[GI] downloadAndUnZipFile downloadZip starting . . . .");

        int retries = 0;
        // The length check comes first, so a planned size of 0 skips the download entirely.
        if (downloadContentLength > 0 && downloadZip(url.toString(), targetZipFileName, root, progressUpdater, updateHandler)) {
            String targetFolder = new File(Storage.getExternalStorageRoot(), targetFolderName).getPath();

            // unzip with up to two retries; the download counts as successful either way
            outer:
            while (true) {
                try {
                    if (updateHandler != null)
                        updateHandler.onExtractingArchives(targetZipFileName);
                    UnZipper.unzip(Storage.openStream(targetZipFileName), targetFolder);
                    Logger.log("[GI] unzipping targetZipFileName: " + targetZipFileName + " to targetFolder: " + targetFolder);

                    break outer;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Three attempts in total, the first plus two retries, each retry after a 500
                    // ms pause; the listener gets onExtractingArchives on every attempt.
                    if (retries < 2) {
                        retries++;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break outer;
                    }
                }

            }

            // The zip is removed whether or not unpacking succeeded.
            File zipFile = Storage.getFile(targetZipFileName);
            if (zipFile != null) {
                if (zipFile.exists()) {
                    Logger.log("[GI] delete zip: " + targetZipFileName);
                    zipFile.delete();
                }
            }
            return true;
        }
        Logger.err("[GI] error downloading zip");
        return false;
    }

    private int tryGetFileSize(URL url) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setRequestMethod("HEAD");
            urlConnection.setConnectTimeout(5000); //5 Sekunden Timeout
            urlConnection.setReadTimeout(5000);
            // triggers the connection
            urlConnection.getInputStream();
            return urlConnection.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Writes the archive under the storage root with the given file name. On IOException it
     * notifies the listener, passing the file name as both the zip name and the destination, and
     * returns false; other exceptions are not caught here.
     */
    private boolean downloadZip(final String urlString, String fileName, File root, UrlConnectionHelper.IDownloadProgressUpdater progressUpdater, final IGameIconDownloadListener updateHandler) {
        try {
            Logger.err("[GI] downloadZip : " + fileName);
            UrlConnectionHelper.downloadToFile(new URL(urlString), root, fileName, progressUpdater, null);
            return true;
        } catch (IOException exceptionIO) {
            if (updateHandler != null) {
                updateHandler.onNetworkError(fileName, 10, urlString, fileName, exceptionIO.getMessage());
            }
            Logger.err("[GI] AndroidGameIconDownloader IOException message: " + exceptionIO.getMessage());
        }
        return false;
    }
}
